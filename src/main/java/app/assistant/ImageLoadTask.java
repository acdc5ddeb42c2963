/*
 * Decodes an image from a content URI into a bitmap sized for an ImageView, then shows it in that
 * view. The view's size is captured when the task is built. The view and the ContentResolver are
 * held only weakly, so a discarded view can be garbage-collected while the task is still running.
 */
package app.assistant;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;

import app.task.BackgroundTask;

public class ImageLoadTask extends BackgroundTask<Bitmap>
{
    private final WeakReference<ImageView> imageViewRef;
    private final WeakReference<ContentResolver> resolverRef;
    /**
     * Read once at construction; a view that is not laid out yet reports 0, and that 0 is what the
     * decoder receives.
     */
    private final int viewWidth;
    private final int viewHeight;
    private final Uri imageUri;

    public ImageLoadTask(ImageView imageView, ContentResolver resolver, Uri imageUri)
    {
        imageViewRef = new WeakReference<>(imageView);
        resolverRef = new WeakReference<>(resolver);
        viewWidth = imageView.getWidth();
        viewHeight = imageView.getHeight();
        this.imageUri = imageUri;
    }

    @Override
    protected Bitmap doInBackground(Void... params)
    {
        if(imageViewRef.get() != null && resolverRef.get() != null)
        {
            // try-with-resources closes the descriptor once decodeSampledBitmap returns or throws.
            try (ParcelFileDescriptor descriptor = resolverRef.get().openFileDescriptor(imageUri, "r"))
            {
                final FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
                return AppUtils.decodeSampledBitmap(fileDescriptor, viewWidth, viewHeight);
            }
            catch(IOException ex)
            {
                return null;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap resultBitmap)
    {
        // A null result, from a collected view or resolver or from a failed open, leaves the
        // view's current image unchanged.
        if(resultBitmap != null)
        {
            ImageView imageView = imageViewRef.get();
            if(imageView != null) imageView.setImageBitmap(resultBitmap);
        }
    }
}
