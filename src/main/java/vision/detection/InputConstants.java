/*
 * Declares a fixed 640-by-480 size as a shared constant.
 */
package vision.detection;

import android.util.Size;

public interface InputConstants {
    Size INPUT_SIZE = new Size(640, 480);
}
