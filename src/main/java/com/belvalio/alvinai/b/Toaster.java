package com.belvalio.alvinai.b;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/** Toasts, runtime permissions and file paths for the screen. */
public final class Toaster
{
    private Toaster()
    {
    }

    public static void showLongToast(Context context, String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, String message)
    {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean hasPermission(Context context, String permission)
    {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the permission is already granted. Otherwise it is asked for, and the answer
     * arrives in the activity's onRequestPermissionsResult with requestCode.
     */
    public static boolean requestPermission(Activity activity, String permission, int requestCode)
    {
        if (hasPermission(activity, permission))
        {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);
        return false;
    }

    /** False for an empty answer, which is how a cancelled request arrives. */
    public static boolean allGranted(int[] grantResults)
    {
        if (grantResults.length == 0)
        {
            return false;
        }
        for (int result : grantResults)
        {
            if (result != PackageManager.PERMISSION_GRANTED)
            {
                return false;
            }
        }
        return true;
    }

    /** The file path of a file URI, or of a media content URI; null when there is none. */
    public static String getPathFromUri(ContentResolver resolver, Uri uri)
    {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()))
        {
            return uri.getPath();
        }
        String path = null;
        try (Cursor cursor = resolver.query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null))
        {
            if (cursor != null && cursor.moveToFirst())
            {
                path = cursor.getString(0);
            }
        }
        return path;
    }
}
