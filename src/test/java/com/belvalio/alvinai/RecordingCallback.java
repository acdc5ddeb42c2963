/*
 * Test double for IHapCallback: each action method appends one entry to calls, naming the action
 * and its argument, so a test can compare the list with the expected order, while the test sets
 * speaking directly.
 */
package com.belvalio.alvinai;

import java.util.ArrayList;
import java.util.List;

/** Records what Hap calls back, one entry a call, with a fixed pointer at 10, 20, 0. */
class RecordingCallback implements IHapCallback
{
    final List<String> calls = new ArrayList<>();
    /**
     * While this is true, ShadowHap's simulate returns 4 and leaves its queued input untouched.
     */
    boolean speaking;

    public void callPhoneNumber(String phoneNumber) { calls.add("call " + phoneNumber); }
    public void changeTTSState(boolean enable) { calls.add("tts " + enable); }
    public int getPointerX() { return 10; }
    public int getPointerY() { return 20; }
    public int getPointerZ() { return 0; }
    public boolean isSpeaking() { return speaking; }
    public void loadImagefromGallery(int actor) { calls.add("gallery"); }
    public void openApplication(String packageName) { calls.add("open " + packageName); }
    public void setBackgroundImage(String path) { calls.add("image " + path); }
    public void takePicture(int actor) { calls.add("picture"); }
}
