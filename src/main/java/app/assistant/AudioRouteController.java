/*
 * Wraps the system AudioManager so callers can end a Bluetooth SCO audio link.
 */
package app.assistant;

import android.content.Context;
import android.media.AudioManager;

import java.util.Objects;

public class AudioRouteController
{
    private final AudioManager audioManager;

    public AudioRouteController(Context context)
    {
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // Fails at construction with NullPointerException when the audio service is unavailable.
        Objects.requireNonNull(audioManager);
    }

    public void stopBluetoothSco()
    {
        audioManager.stopBluetoothSco();
    }
}
