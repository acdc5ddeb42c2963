/*
 * Sets its flag from the recording configurations active at construction, then registers itself so
 * each later change sets the flag again. Because any active configuration counts, one recording
 * makes isMicrophoneAvailable false. After release the flag is no longer updated.
 */
package com.belvalio.alvinai.b;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;

import java.util.List;

/** Follows whether another app is recording, until release. */
public class MicrophoneMonitor extends AudioManager.AudioRecordingCallback
{
    private final AudioManager audioManager;
    private boolean recording;

    public MicrophoneMonitor(Context context)
    {
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        recording = !audioManager.getActiveRecordingConfigurations().isEmpty();
        // With a null handler the platform delivers these callbacks on the main looper.
        audioManager.registerAudioRecordingCallback(this, null);
    }

    @Override
    public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs)
    {
        recording = !configs.isEmpty();
    }

    public boolean isMicrophoneAvailable()
    {
        return !recording;
    }

    public void release()
    {
        audioManager.unregisterAudioRecordingCallback(this);
    }
}
