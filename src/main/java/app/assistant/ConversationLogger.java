/*
 * Appends timestamped conversation lines to a single text file in the app's internal files
 * directory, and builds an intent that shares that file through a FileProvider content URI. A
 * writer is held between open and close. log writes only while that writer is open, and drops the
 * message otherwise or when an I/O error occurs. clearLog closes the writer before deleting the
 * file, so nothing is logged until open is called again.
 */
package app.assistant;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.belvalio.alvinai.R;

public class ConversationLogger
{
    private final Context context;
    private Writer writer;
    /**
     * Static, so every instance shares it. Local time with milliseconds and a numeric zone offset,
     * formatted with the US locale so the digits don't depend on the device language.
     */
    private static final SimpleDateFormat timestampFormat =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

    private static File getLogFile(Context context)
    {
        File dir = new File(context.getFilesDir(), "logs");
        // Creates the logs directory on demand, so both FileWriter and FileProvider have an
        // existing parent.
        if(!dir.exists()) dir.mkdirs();
        return new File(dir, "alvin-conversation.txt");
    }

    public static Intent createShareIntent(Context context)
    {
        final File logFile = getLogFile(context);
        final Uri fileUri = FileProvider.getUriForFile(context,
                "com.belvalio.alvinai.fileprovider", logFile);
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setDataAndType(fileUri, "text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                context.getString(R.string.alvin_logshare_subject));
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        // Lets the app receiving the intent read the content URI without needing access to the
        // file path itself.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return shareIntent;
    }

    public void clearLog()
    {
        close();
        final File logFile = getLogFile(context);
        logFile.delete();
    }

    void setWriter(Writer writer)
    {
        this.writer = writer;
    }

    public ConversationLogger(Context context)
    {
        this.context = context;
        writer = null;
    }

    public boolean open()
    {
        if(writer == null)
        {
            try
            {
                // Append mode keeps the lines written in earlier sessions.
                setWriter(new FileWriter(getLogFile(context), true));
            }
            catch(Exception ex)
            {
                setWriter(null);
                return false;
            }
        }
        return true;
    }

    public boolean close()
    {
        boolean okay = true;
        if(writer != null)
        {
            try
            {
                writer.close();
            }
            catch(Exception ex)
            {
                okay = false;
            }
            finally
            {
                // The writer is dropped even when close fails, so a later open creates a fresh
                // one.
                setWriter(null);
            }
        }
        return okay;
    }

    public void log(String message)
    {
        if(writer != null)
        {
            try
            {
                writer.write(String.format("%s\t%s",
                        timestampFormat.format(new Date()), message));
                writer.flush();
            }
            catch(Exception ignored) {}
        }
    }
}
