package com.belvalio.alvinai;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.belvalio.alvinai.a.ChatViewModel;
import com.belvalio.alvinai.listeditor.ChatMessage;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * Starts Alvin in Robolectric, its host here, and types each line of the file named by the
 * system property alvin.input into the chat, printing the chat rows and toasts. It is the start,
 * not a test: Surefire's default patterns leave it out, and the README's start command names it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlvinStart
{
    private int rowsShown = 0;
    private int toastsShown = 0;

    @Test
    public void run() throws IOException
    {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlvinAI activity = Robolectric.buildActivity(AlvinAI.class).setup().get();
        ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        shadowOf(Looper.getMainLooper()).idle();
        print(activity);

        EditText input = activity.findViewById(R.id.alvinai_chatinput);
        TextInputLayout layout = activity.findViewById(R.id.alvin_ai_textinput_layout);
        View send = layout.findViewById(com.google.android.material.R.id.text_input_end_icon);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("alvin.input"))))
        {
            input.setText(line);
            send.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            print(activity);
        }
    }

    /** Prints the rows and toasts that are new since the last call. */
    private void print(AlvinAI activity)
    {
        List<ChatMessage> rows = new ViewModelProvider(activity).get(ChatViewModel.class).getMessages().getValue();
        for (; rowsShown < rows.size(); rowsShown++)
        {
            ChatMessage row = rows.get(rowsShown);
            System.out.println((row.getType() == 2 ? "You:   " : "Alvin: ") + row.getText());
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++)
        {
            System.out.println("Toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsShown)), "text"));
        }
    }
}
