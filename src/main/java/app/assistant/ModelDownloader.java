/*
 * Fetches the model files listed by AssetFiles with the system DownloadManager, then moves them
 * into internal storage once every one has finished. startModelDownload removes any downloads
 * recorded earlier, queues one request per path, and stores the queued ids in the default
 * SharedPreferences. The receiver removes each completed id from that stored set; when the set
 * becomes empty, it runs ModelCopyTask. That task copies the downloaded tree into the files
 * directory and then deletes it. The constructor registers the receiver, so unregister must be
 * called to stop listening.
 */
package app.assistant;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import androidx.preference.PreferenceManager;

import com.belvalio.alvinai.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.util.HashSet;
import java.util.Set;

import app.model.AssetFiles;
import app.task.BackgroundTask;

public class ModelDownloader
{
    private static class ModelCopyTask
            extends BackgroundTask<Void>
    {
        private final WeakReference<Context> contextRef;

        ModelCopyTask(Context context)
        {
            contextRef = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            final Context context = contextRef.get();
            if(context != null)
            {
                final File tflitepath = new File (
                        context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                        File.separator + "tflite");
                // copyRecursively adds the source name, so Downloads/tflite/a/b.bin lands at
                // tflite/a/b.bin in the files directory. The downloaded tree is removed only when
                // the whole copy worked.
                if (ModelDownloader.copyRecursively(tflitepath, context.getFilesDir()))
                    AssetFiles.delete(tflitepath);
            }
            return null;
        }
    }

    private static long enqueueDownload(
            DownloadManager downloadManager, Context context, String baseURL, String path)
    {
        // For a path "a/b.bin", the request fetches the base URL plus "/a/b.bin"; File.separator
        // is "/" on Android, so it also serves as the URL separator.
        final DownloadManager.Request request =
                new DownloadManager.Request(Uri.parse(baseURL + File.separator + path));
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                "tflite" + File.separator + path);
        request.setTitle(context.getString(R.string.alvinai_downloading_title));
        return downloadManager.enqueue(request);
    }

    private static void copyFile(File sourceFile, File destFile)
            throws IOException
    {
        // Creates missing parent directories so nested model paths can be written;
        // FileOutputStream then truncates any existing destination before transferFrom copies
        // source.size() bytes starting at offset 0.
        if(!destFile.getParentFile().exists()) destFile.getParentFile().mkdirs();
        if(!destFile.exists()) destFile.createNewFile();
        try (FileChannel source = new FileInputStream(sourceFile).getChannel())
        {
            try (FileChannel destination = new FileOutputStream(destFile).getChannel())
            {
                destination.transferFrom(source, 0, source.size());
            }
        }
    }

    /**
     * Copies source to dest/<source name>. Any failure, including listFiles returning null, ends
     * that branch and makes the result false.
     */
    private static boolean copyRecursively(File source, File dest)
    {
        try
        {
            final File nestedDest = new File(dest, source.getName());
            boolean copied = true;
            if (source.isDirectory())
            for(File sourceChild : source.listFiles())
                copied &= copyRecursively(sourceChild, nestedDest);
            else copyFile(source, nestedDest);
            return copied;
        }
        catch (Exception ignored)
        {
            return false;
        }
    }

    private static Set<Long> loadOngoingDownloads(SharedPreferences sharedPreferences)
    {
        // Returns null when no set is stored, which callers treat as no download in progress; ids
        // that don't parse as longs are skipped.
        Set<String> ids = sharedPreferences.getStringSet("key_ongoing_downloads", null);
        if(ids != null)
        {
            Set<Long> numIds = new HashSet<>();
            for(String id : ids)
            {
                try { numIds.add(Long.parseLong(id)); }
                catch (NumberFormatException ignored) { }
            }
            return numIds;
        }
        return null;
    }

    private static void saveOngoingDownloads(SharedPreferences sharedPreferences, Set<Long> ids)
    {
        SharedPreferences.Editor editor;
        // An empty set removes the key rather than storing it, so after the last completion, later
        // broadcasts find null and do not start the copy again.
        if(ids.isEmpty())
        {
            editor = sharedPreferences.edit().remove("key_ongoing_downloads");
        }
        else
        {
            Set<String> idStrings = new HashSet<>();
            for(long id : ids) idStrings.add(Long.toString(id));
            editor = sharedPreferences.edit().putStringSet("key_ongoing_downloads", idStrings);
        }
        editor.apply();
    }

    private final Context context;
    private final DownloadManager downloadManager;
    private final BroadcastReceiver downloadReceiver =
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // A missing extra gives -1, which matches no stored id; the removal then changes
                // nothing, but the set is still saved back.
                final long id = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                final SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                Set<Long> ids = loadOngoingDownloads(sharedPreferences);
                if(ids != null)
                {
                    ids.remove(id);
                    saveOngoingDownloads(sharedPreferences, ids);
                    // Once every queued file is done, move them into internal storage.
                    if(ids.isEmpty()) new ModelCopyTask(context).execute();
                }
            }
        };

    public ModelDownloader(Context context)
    {
        this(context, context.getSystemService(DownloadManager.class));
    }

    ModelDownloader(Context context, DownloadManager downloadManager)
    {
        this.context = context;
        this.downloadManager = downloadManager;
        // Completions are received from here until unregister; an instance dropped without calling
        // unregister leaves the receiver registered with the context.
        context.registerReceiver(downloadReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void unregister()
    {
        context.unregisterReceiver(downloadReceiver);
    }

    public void startModelDownload()
    {
        final SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
        // Clean up previous downloads if there's any.
        final Set<Long> oldIds = loadOngoingDownloads(sharedPreferences);
        if(oldIds !=null)
        {
            // DownloadManager.remove stops each earlier download and deletes its file, whether
            // partial or complete, so stale files don't mix with the new batch.
            for(long id : oldIds) downloadManager.remove(id);
        }
        final Set<Long> newIds = new HashSet<>();
        AssetFiles.prepare(context);
        final String baseURL = context.getString(R.string.alvin_files_base_uri);
        for(String path : AssetFiles.paths)
            newIds.add(enqueueDownload(downloadManager, context, baseURL, path));
        // If AssetFiles.paths is empty, nothing is queued and the key is removed, so no copy ever
        // runs.
        saveOngoingDownloads(sharedPreferences, newIds);
    }

    public boolean isModelMissing()
    {
        return !AssetFiles.exist(context);
    }
}
