/*
 * Reports pointer coordinates and speech state; @Keep protects these member names from code
 * shrinking.
 */
package com.belvalio.alvinai.hap;

import androidx.annotation.Keep;

@Keep
public interface IHapCallback {

    int[] getPointerXYZ();

    void changeTTSState(boolean on);

    boolean isSpeaking();

}
