package com.belvalio.alvinai.b;

/** What TtsEngine reports, on the main thread. */
public interface TtsCallback
{
    void onInitError();

    void onStart(String utteranceId);

    void onDone(String utteranceId);

    void onError(String utteranceId, int errorCode);
}
