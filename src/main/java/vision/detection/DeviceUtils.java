/*
 * Reports device support as whether the required asset files are available.
 */
package vision.detection;

import android.content.Context;

import assets.AssetFiles;

public final class DeviceUtils {
    public static boolean isSupported(final Context context) {
        return AssetFiles.isAvailable(context);
    }
}
