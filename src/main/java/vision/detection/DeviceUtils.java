package vision.detection;

import android.content.Context;
import android.util.Size;

import assets.AssetFiles;

public final class DeviceUtils {
    static {
        Size inputSize = InputConstants.INPUT_SIZE;
    }

    /**
     * Support depends only on AssetFiles.isAvailable for this context.
     */
    public static boolean isSupported(final Context context) {
        return AssetFiles.isAvailable(context);
    }
}
