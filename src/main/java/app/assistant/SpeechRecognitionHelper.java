/*
 * Wraps an Android SpeechRecognizer for free-form speech input. initialize creates the recognizer
 * and attaches the listener only when recognition is available on the device. Until then, and
 * after destroy, startListening and cancel do nothing. The recognition intent is built once in the
 * constructor and reused for every startListening call.
 */
package app.assistant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;

import java.util.ArrayList;

public class SpeechRecognitionHelper
{
    private SpeechRecognizer recognizer;
    private final Intent intent;

    // Returns the first recognition result, or null if there is none or it is empty.
    public static String extractResult(Bundle bundle)
    {
        String bestResult = null;
        ArrayList<String> results =
                bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if(results != null && results.size() > 0)
        {
            bestResult = results.get(0);
        }
        return !TextUtils.isEmpty(bestResult) ? bestResult : null;
    }

    public SpeechRecognitionHelper(String callingPackage)
    {
        recognizer = null;
        intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
                callingPackage);
    }

    public void cancel()
    {
        if(recognizer != null) recognizer.cancel();
    }

    public void destroy()
    {
        if(recognizer != null)
        {
            recognizer.destroy();
            // Cleared so that a second destroy, or a later startListening or cancel, does nothing
            // until initialize runs again.
            recognizer = null;
        }
    }

    public boolean initialize(Context context, RecognitionListener listener)
    {
        if(SpeechRecognizer.isRecognitionAvailable(context))
        {
            setRecognizer(SpeechRecognizer.createSpeechRecognizer(context), listener);
            return true;
        }
        else
        {
            // No recognizer is created, so the null checks in the other methods turn them into
            // no-ops.
            return false;
        }
    }

    public void startListening()
    {
        if(recognizer != null) recognizer.startListening(intent);
    }

    /**
     * Package-private; initialize goes through it, and any recognizer passed in gets the listener
     * before listening can start.
     */
    void setRecognizer(SpeechRecognizer recognizer, RecognitionListener listener)
    {
        this.recognizer = recognizer;
        recognizer.setRecognitionListener(listener);
    }
}
