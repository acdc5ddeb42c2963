/*
 * Holds one TextToSpeech for its whole life. The init listener reports only failure. Each progress
 * event is reposted through the main-looper handler before it reaches the callback. speak queues
 * behind anything already playing and tags each utterance with a fresh id. shutdown releases the
 * engine, and later calls have nothing to speak with.
 */
package com.belvalio.alvinai.b;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

/**
 * Speaks Alvin's answers while enabled. Progress reaches the TtsCallback on the main thread after
 * speak has returned, never inside it.
 */
public class TtsEngine
{
    private final TextToSpeech tts;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean enabled = true;
    /**
     * Grows only when speech is actually queued, so the ids run as the fixed prefix plus 0, 1, 2
     * in call order, with no gaps while disabled.
     */
    private int utteranceCount = 0;

    public TtsEngine(Context context, final TtsCallback callback)
    {
        tts = new TextToSpeech(context, status ->
        {
            // A successful init posts nothing, so callers see success only as later onStart
            // events.
            if (status != TextToSpeech.SUCCESS)
            {
                handler.post(callback::onInitError);
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener()
        {
            @Override
            public void onStart(String utteranceId)
            {
                handler.post(() -> callback.onStart(utteranceId));
            }

            @Override
            public void onDone(String utteranceId)
            {
                handler.post(() -> callback.onDone(utteranceId));
            }

            @Override
            public void onError(String utteranceId)
            {
                // The one-argument form is routed to the two-argument form with the generic ERROR
                // code, so the callback has a single error path.
                onError(utteranceId, TextToSpeech.ERROR);
            }

            @Override
            public void onError(String utteranceId, int errorCode)
            {
                handler.post(() -> callback.onError(utteranceId, errorCode));
            }
        });
    }

    public static Intent getCheckDataIntent()
    {
        return new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
    }

    public static Intent getInstallDataIntent()
    {
        return new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
    }

    /** True for the result of the data check when the voice data is installed. */
    public static boolean isDataAvailable(int resultCode)
    {
        return resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS;
    }

    public void setEnabled(boolean enabled)
    {
        // Speech already queued keeps playing. Disabling only turns later speak calls into no-ops.
        this.enabled = enabled;
    }

    public void speak(String text)
    {
        if (enabled)
        {
            // QUEUE_ADD appends instead of cutting off the current utterance. The post-increment
            // gives this call the old count, so the first id ends in 0.
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, "alvin" + utteranceCount++);
        }
    }

    public boolean isSpeaking()
    {
        return tts.isSpeaking();
    }

    public void shutdown()
    {
        tts.shutdown();
    }
}
