package com.belvalio.alvinai;

import androidx.annotation.Keep;

/**
 * Receive callback notifications from native.
 */
@Keep
public interface IHapCallback
{
    /**
     * AlvinAI's implementations assert the main thread, so native code must call these only from
     * Hap calls made on the UI thread.
     */
    void callPhoneNumber(String phoneNumber);

    void changeTTSState(boolean enable);

    int getPointerX();

    int getPointerY();

    int getPointerZ();

    /** Determine if Text-to-speech is busy. */
    boolean isSpeaking();

    /** Pick an image from the gallery. */
    void loadImagefromGallery(int actor);

    /** Launch the application with the given package name. */
    void openApplication(String packageName);

   /** Set the background image from the specified file path. */
    void setBackgroundImage(String path);

    /** Take a photo with the camera. */
    void takePicture(int actor);
}
