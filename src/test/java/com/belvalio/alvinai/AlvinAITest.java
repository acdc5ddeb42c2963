/*
 * Drives the main AlvinAI screen end to end. Each test grants the storage and audio permissions
 * and registers a fake speech recognizer. It then builds the activity and answers its voice-data
 * check. From there it types, picks menu items, walks the file dialog or feeds activity results,
 * and checks the chat rows, toasts, started intents and files. The helpers share the controller
 * and activity fields, so start must run before any helper that reads activity. Posted work, such
 * as TtsEngine callbacks and BackgroundTask results, runs only when the main looper is idled,
 * which is why most helpers end with idle.
 */
package com.belvalio.alvinai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvalio.alvinai.a.ChatViewModel;
import com.belvalio.alvinai.listeditor.ChatMessage;
import com.belvalio.alvinai.listeditor.EditorMessageView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import app.assistant.AppSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlvinAITest
{
    Application app;
    File storage;
    /**
     * Set by start. A test that destroys the activity and starts again overwrites it, so later
     * helpers act on the newest screen.
     */
    ActivityController<AlvinAI> controller;
    AlvinAI activity;

    @Before
    public void grantAndOfferSpeech()
    {
        app = RuntimeEnvironment.getApplication();
        // Granting all three up front keeps the activity's permission chain from holding up
        // startup. A test that needs denial revokes them afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.serviceInfo = new ServiceInfo();
        recognizer.serviceInfo.packageName = "speech.service";
        recognizer.serviceInfo.name = "speech.service.Recognizer";
        // A resolvable service for the recognition interface makes speech recognition look
        // available. One test removes it again to see the warning.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
        // write, picture and FileDialog all start from this folder, so the names passed to choose
        // are relative to it.
        storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
    }

    static void idle()
    {
        // Runs every task already due on the main looper. A delayed task needs idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the screen and answers the TTS data check, as on a device with voice data. */
    AlvinAI start()
    {
        controller = Robolectric.buildActivity(AlvinAI.class).setup();
        activity = controller.get();
        ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
        // The voice-data check must be the first result-seeking intent, under request code 2.
        // Answering PASS lets startup go on, and permissionChainGoesOnWhenDenied shows the FAIL
        // case.
        assertEquals(2, check.requestCode);
        shadowOf(activity).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        // Drops anything else queued during startup, so a test's next getNextStarted call sees
        // only what the test itself caused.
        shadowOf(activity).clearNextStartedActivities();
        idle();
        return activity;
    }

    /** The chat rows, each as its type, a colon and its text. */
    List<String> rows()
    {
        List<String> rows = new ArrayList<>();
        // Reads the view model's list directly, so the rows reflect added messages whether or not
        // the RecyclerView has laid them out.
        for (ChatMessage message : new ViewModelProvider(activity).get(ChatViewModel.class).getMessages().getValue())
        {
            rows.add(message.getType() + ": " + message.getText());
        }
        return rows;
    }

    String lastRow()
    {
        List<String> rows = rows();
        // Throws when the chat is empty.
        return rows.get(rows.size() - 1);
    }

    /**
     * The reply comes from clicking the input layout's end icon after setting the text. The final
     * idle lets the posted reply land before the test asserts.
     */
    void type(String text)
    {
        ((EditText)activity.findViewById(R.id.alvinai_chatinput)).setText(text);
        TextInputLayout layout = activity.findViewById(R.id.alvin_ai_textinput_layout);
        layout.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        idle();
    }

    void menu(int id)
    {
        assertTrue(shadowOf(activity).clickMenuItem(id));
        idle();
    }

    /** Walks the file dialog through the entries and confirms it. */
    @SuppressWarnings("unchecked")
    void choose(String... entries)
    {
        // Works on the most recent dialog. The list is the layout's second child, after the name
        // field, which matches the order FileDialog adds them.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView)((ViewGroup)shadowOf(dialog).getView()).getChildAt(1);
        for (String entry : entries)
        {
            // getPosition matches on the displayed text, so a folder needs its trailing slash and
            // "../" its exact form. An unknown entry gives -1.
            list.performItemClick(null, ((ArrayAdapter<String>)list.getAdapter()).getPosition(entry), 0);
        }
        // With no entries clicked, the name field keeps its default path and the dialog confirms
        // in its starting folder.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Answers the pending permission request as the system's dialog would, for all it asks. */
    void answerPermissions(int requestCode, int result)
    {
        // Robolectric delivers a permission request as a started activity for result, so it is
        // read and answered as one, and every requested name gets the same result.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        idle();
    }

    File write(String name, String... lines) throws IOException
    {
        // Files.write ends each line with a separator, so the file ends in a newline too.
        File file = new File(storage, name);
        Files.write(file.toPath(), Arrays.asList(lines));
        return file;
    }

    File userMemory()
    {
        // The app-private copy of the memory that startup and Save write.
        return new File(app.getFilesDir(), "user_alvin.eso");
    }

    static String toast(int id, Object... args)
    {
        // Formats the resource with the same arguments the activity uses, so the text compares
        // equal to the toast.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    ImageView background()
    {
        return activity.findViewById(R.id.alvinai_bgimage);
    }

    Bitmap backgroundBitmap()
    {
        // Null until a drawable is set. A drawable other than a BitmapDrawable would fail the
        // cast.
        BitmapDrawable drawable = (BitmapDrawable)background().getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    /** Waits for the background image task, which decodes on a worker thread. */
    void awaitBackground() throws InterruptedException
    {
        // Polls up to 200 times at 10 ms, about 2 seconds. It idles each round so the decode's
        // main-thread post can apply the bitmap.
        for (int i = 0; i < 200 && backgroundBitmap() == null; i++)
        {
            Thread.sleep(10);
            idle();
        }
        assertNotNull(backgroundBitmap());
    }

    File picture() throws IOException
    {
        File file = new File(storage, "picture.png");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // An 8 by 8 PNG is enough to decode, and PNG ignores the quality argument.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void startLoadsTheAssetMemorySavesItAndBegins() throws IOException
    {
        start();
        // The saved memory starts with the asset's header line, so startup both read the asset and
        // saved it. A registered minute-tick receiver shows the engine began.
        assertEquals("ESO 5", Files.readAllLines(userMemory().toPath()).get(0));
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));
        type("What is your name?");
        assertEquals(Arrays.asList("2: What is your name?", "1: My name is Alvin."), rows());
    }

    @Test
    public void startPrefersTheChosenFileThenTheSavedMemory() throws IOException
    {
        // A previously saved memory is read first. After startup, that file holds its own
        // statement first and the asset's statement after it.
        Files.write(userMemory().toPath(), Arrays.asList("ESO 1", "The cat is black."));
        start();
        type("What is the cat?");
        assertEquals("1: The cat is black.", lastRow());
        // The asset's statements were merged in and saved.
        assertEquals(Arrays.asList("ESO 6", "The cat is black.", "My name is Alvin."),
                Files.readAllLines(userMemory().toPath()).subList(0, 3));
        controller.destroy();

        File chosen = write("chosen.eso", "ESO 1", "The dog is brown.");
        // A chosen path in settings wins over the saved memory. The cat statement is then unknown,
        // and the question is echoed back in short form.
        new AppSettings(app).setEsoFilePath(chosen.getPath());
        start();
        type("What is the dog?");
        assertEquals("1: The dog is brown.", lastRow());
        type("What is the cat?");
        assertEquals("1: What is cat?", lastRow());
        controller.destroy();

        // A chosen file that is gone is forgotten.
        chosen.delete();
        start();
        // When the chosen file is gone, startup clears the setting and falls back to the saved
        // memory, which still knows the cat.
        assertNull(new AppSettings(app).getEsoFilePath());
        type("What is the cat?");
        assertEquals("1: The cat is black.", lastRow());
    }

    @Test
    public void unreadableMemoryIsReportedAndHapDoesNotBegin() throws IOException
    {
        File chosen = write("bad.eso", "not memory");
        new AppSettings(app).setEsoFilePath(chosen.getPath());
        start();
        // A file without a valid header is reported by a toast with its path and a number. No
        // minute-tick receiver means the engine never began.
        assertEquals(toast(R.string.alvinai_toast_eso_read_error, chosen.getPath(), 3), ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));

        // A test run then fails on Hap's error rather than looping on it.
        write("pass.test", "U: What is your name?", "A: My name is Alvin.");
        menu(R.id.action_read_file);
        choose("pass.test");
        // The test run ends in the failure row instead of passing or looping.
        assertEquals("1: " + toast(R.string.alvinai_toast_hap_testing_failed), lastRow());
    }

    @Test
    public void permissionChainGoesOnWhenDenied()
    {
        // With all three denied, each request reaches the dialog in a fixed order: record audio,
        // then read, then write, each with its own request code and toast. A denial doesn't stop
        // the chain.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(AlvinAI.class).setup().get();
        int[][] chain = {{5, R.string.permission_need_recordaudio}, {1, R.string.permission_need_readstorage},
                {7, R.string.permission_need_writestorage}};
        for (int[] step : chain)
        {
            answerPermissions(step[0], PackageManager.PERMISSION_DENIED);
            assertEquals(toast(step[1]), ShadowToast.getTextOfLatestToast());
        }
        ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, check.requestCode);
        // Without voice data the installer is opened and Hap waits.
        shadowOf(activity).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));
    }

    @Test
    public void typedTextIsEchoedAnsweredAndSpoken()
    {
        start();
        // Input is echoed capitalised and ended with a period. The reply is added as a row and
        // spoken by the latest TextToSpeech instance.
        type("the sky is blue");
        assertEquals(Arrays.asList("2: The sky is blue.", "1: Alvin knows that the sky is blue."), rows());
        assertEquals("Alvin knows that the sky is blue.", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // Empty input adds no rows at all.
        type("");
        assertEquals(2, rows().size());

        // Multi-line input is answered one line a pass.
        type("Snow is white.\nCoal is black.");
        assertEquals(Arrays.asList("2: Snow is white.\nCoal is black.", "1: Alvin knows that snow is white.",
                "1: Alvin knows that coal is black."), rows().subList(2, 5));
    }

    @Test
    public void speechIsSentAndListeningFollowsAQuestion()
    {
        start();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Bundle results = new Bundle();
        // Only the first recognition result is used. Being a question, it is echoed with a
        // question mark.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("what is a banana", "what is a bandana")));
        shadowOf(recognizer).triggerOnResults(results);
        idle();
        // The reply is a question, so listening starts again, as the recognizer intent shows.
        assertEquals(Arrays.asList("2: What is a banana?", "1: What is banana?"), rows());
        // Alvin asked: once it has spoken, it listens for the answer.
        assertNotNull(shadowOf(recognizer).getLastRecognizerIntent());

        // End of speech only raises a toast.
        shadowOf(recognizer).triggerOnEndOfSpeech();
        assertEquals(toast(R.string.alvinai_toast_end_of_speech), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingRecognizerAndBusyMicrophoneAreToasted()
    {
        // Removing the recognition service and faking another app's active recording makes startup
        // show both warnings. showedToast searches every toast, not only the latest.
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), "speech.service");
        AudioManager audio = app.getSystemService(AudioManager.class);
        shadowOf(audio).setActiveRecordingConfigurations(
                Arrays.asList(shadowOf(audio).createActiveRecordingConfiguration(0, 1, "other.app")), true);
        start();
        assertTrue(ShadowToast.showedToast(toast(R.string.alvinai_toast_using_microphone)));
        assertTrue(ShadowToast.showedToast(toast(R.string.alvinai_toast_speech_recognition_missing)));
    }

    @Test
    public void longPressMovesThePointerAndATapListens()
    {
        start();
        EditorMessageView list = activity.findViewById(R.id.alvinai_message_list);
        long now = SystemClock.uptimeMillis();
        // A down held past the long-press timeout, then an up, sets the pointer to the touch
        // point. The engine then reports it with a third value of 0.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 40, 50, 0));
        assertEquals(40, activity.getPointerX());
        assertEquals(50, activity.getPointerY());
        type("Where is the pointer?");
        assertEquals("1: The pointer is at 40, 50, 0.", lastRow());

        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // The long press started no listening.
        assertNull(shadowOf(recognizer).getLastRecognizerIntent());
        now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart count as a tap, and the tap starts the recognizer.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        assertNotNull(shadowOf(recognizer).getLastRecognizerIntent());
    }

    @Test
    public void galleryPictureBecomesTheBackgroundAndHapIsTold() throws Exception
    {
        start();
        // The picker is an ACTION_PICK under request code 4. The test answers with a file URI to
        // the picture it wrote.
        menu(R.id.action_load_image);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(4, pick.requestCode);
        File picture = picture();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        awaitBackground();
        // Once the bitmap shows, the engine is told the picture's path as a statement.
        assertEquals("1: Alvin knows that the picture has a file path \"" + picture.getPath() + "\".", lastRow());

        // Hap asks for the gallery too; without read access only a toast is shown.
        type("Select an image from the gallery.");
        assertEquals(4, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Without read access the menu item starts nothing and only shows the read-storage toast.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        menu(R.id.action_load_image);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(toast(R.string.permission_need_readstorage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraPictureBecomesTheBackgroundAndIsScanned() throws Exception
    {
        // Registering a camera activity lets the capture intent resolve.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        start();
        menu(R.id.action_take_picture);
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, shot.requestCode);
        // The target comes from EXTRA_OUTPUT. The test writes a PNG there as a camera would, and
        // reads its path through Toaster's content-URI lookup for the later check.
        Uri target = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream out = app.getContentResolver().openOutputStream(target))
        {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String path = com.belvalio.alvinai.b.Toaster.getPathFromUri(app.getContentResolver(), target);
        // The result carries no data because the picture already sits at the target.
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
        idle();

        awaitBackground();
        // The first broadcast asks the media scanner to index the new file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals("1: Alvin knows that the picture has a file path \"" + path + "\".", lastRow());

        // Without write access the engine's camera command starts nothing and only toasts.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        type("Take a picture.");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(toast(R.string.permission_need_writestorage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openMakesTheChosenFileAlvinsMemory() throws IOException
    {
        write("other.eso", "ESO 1", "The moon is round.");
        start();
        // Open stores the chosen path in settings, and its statements answer at once.
        menu(R.id.action_open);
        choose("other.eso");
        assertEquals(new File(storage, "other.eso").getPath(), new AppSettings(app).getEsoFilePath());
        type("What is the moon?");
        assertEquals("1: The moon is round.", lastRow());
    }

    @Test
    public void readFileHandsEsToHapAndRunsTests() throws IOException
    {
        // Files are handled by extension: .es statements go to the engine, .test files are scripts
        // of U and A lines, .lst files list test files, and .txt files are ignored.
        write("facts.es", "The sun is hot.");
        write("pass.test", "U: What is your name?", "A: My name is Alvin.");
        write("fail.test", "U: What is your name?", "A: My name is Bob.");
        write("all.lst", "pass.test", "missing.test", "fail.test");
        write("notes.txt", "What is your name?");
        start();
        menu(R.id.action_read_file);
        choose("facts.es");
        // All of a statement file's replies are joined in one row.
        assertEquals("1: OK.\nAlvin knows that the sun is hot.", lastRow());

        menu(R.id.action_read_file);
        choose("pass.test");
        assertEquals("1: " + toast(R.string.alvinai_toast_hap_testing_passed), lastRow());

        menu(R.id.action_read_file);
        choose("all.lst");
        List<String> rows = rows();
        // A listed test that doesn't exist counts as failed. Results are two rows naming the tests
        // in list order.
        assertEquals(Arrays.asList("1: Passed tests are: pass.test.", "1: Failed tests are: missing.test, fail.test."),
                rows.subList(rows.size() - 2, rows.size()));

        menu(R.id.action_read_file);
        choose("notes.txt");
        // A file of an unhandled type adds no rows.
        assertEquals(rows, rows());
    }

    @Test
    public void resetStartsOverFromTheAsset() throws Exception
    {
        start();
        type("The tree is tall.");
        // A bitmap set by hand shows that reset clears the background too.
        background().setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Reset empties the chat, saves the asset memory again and forgets the statement typed
        // before it.
        menu(R.id.action_reset);
        assertEquals(0, rows().size());
        assertNull(backgroundBitmap());
        assertEquals("ESO 5", Files.readAllLines(userMemory().toPath()).get(0));
        type("What is the tree?");
        assertEquals("1: What is tree?", lastRow());
    }

    @Test
    public void saveSaveAsAndAutoSave() throws IOException
    {
        // Autosave is turned off before start, so a typed statement reaches the file only through
        // Save.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.key_settings_autosave), false).commit();
        start();
        type("The lake is deep.");
        assertFalse(Files.readAllLines(userMemory().toPath()).contains("The lake is deep."));
        menu(R.id.action_save);
        assertTrue(Files.readAllLines(userMemory().toPath()).contains("The lake is deep."));

        menu(R.id.action_save_as);
        // Confirming with no entry clicked saves under the default name in the starting folder,
        // and Save As also makes that file the chosen path.
        choose();
        File saved = new File(storage, "alvin.eso");
        assertEquals(Files.readAllLines(userMemory().toPath()), Files.readAllLines(saved.toPath()));
        assertEquals(saved.getPath(), new AppSettings(app).getEsoFilePath());

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.key_settings_autosave), true).commit();
        // With autosave back on, a typed statement goes to the chosen file straight away.
        type("The hill is green.");
        assertTrue(Files.readAllLines(saved.toPath()).contains("The hill is green."));

        new File(storage, "dir").mkdir();
        menu(R.id.action_save_as);
        // Entering the folder, going up and entering it again shows the dialog follows each folder
        // change before confirming.
        choose("dir/", "../", "dir/");
        assertEquals(new File(storage, "dir/alvin.eso").getPath(), new AppSettings(app).getEsoFilePath());
        assertTrue(new File(storage, "dir/alvin.eso").exists());
        // A file that can't be written is reported.
        new AppSettings(app).setEsoFilePath(new File(storage, "no/such.eso").getPath());
        menu(R.id.action_save);
        assertEquals(toast(R.string.alvinai_toast_eso_save_error, new File(storage, "no/such.eso").getPath(), 4),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsOpenAndTheListIsRedrawnOnReturn()
    {
        start();
        type("Hello.");
        menu(R.id.action_settings);
        // Settings open for a result under request code 8. Here a CANCELED return still redraws
        // the list.
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AlvinSettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(8, settings.requestCode);
        // A separate settings screen is built only to click the debug-mode preference, which
        // stores the value the chat adapter reads.
        AlvinSettingsActivity screen = Robolectric.buildActivity(AlvinSettingsActivity.class).setup().get();
        AlvinSettingsActivity.SettingsFragment fragment = (AlvinSettingsActivity.SettingsFragment)
                screen.getSupportFragmentManager().getFragments().get(0);
        fragment.findPreference(app.getString(R.string.key_settings_debugmode)).performClick();

        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        RecyclerView list = activity.findViewById(R.id.alvinai_message_list);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        // Binding row 1 after the return shows the type prefix that debug mode adds.
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals("1: Alvin knows that hello.", ((TextView)row.itemView).getText().toString());

        // An unknown request code only toasts an error carrying that code.
        activity.onActivityResult(99, Activity.RESULT_OK, null);
        assertEquals(toast(R.string.alvinai_toast_activity_error, 99), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callsWaitForThePhonePermission()
    {
        start();
        type("Call the person to the phone number \"5551234\".");
        // The engine acknowledges at once, and the call waits on the phone permission request.
        assertEquals("1: OK.", lastRow());
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Granting starts ACTION_CALL with a tel URI built from the quoted number.
        answerPermissions(6, PackageManager.PERMISSION_GRANTED);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:5551234"), call.getData());

        type("Call the person to the phone number \"5559876\".");
        // With the permission held, a later call starts without asking again.
        assertEquals(Uri.parse("tel:5559876"), shadowOf(activity).getNextStartedActivity().getData());

        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        type("Call the person to the phone number \"5550000\".");
        // On denial only the phone toast shows, and no started activity is a call.
        answerPermissions(6, PackageManager.PERMISSION_DENIED);
        assertEquals(toast(R.string.permission_need_phone), ShadowToast.getTextOfLatestToast());
        for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null; started = shadowOf(activity).getNextStartedActivity())
        {
            assertNotEquals(Intent.ACTION_CALL, started.getAction());
        }
    }

    @Test
    public void applicationsAndPicturesAreOpenedForHap() throws Exception
    {
        ComponentName launcher = new ComponentName("com.example.app", "com.example.app.Main");
        // A launcher activity for the package makes its launch intent resolve. The started intent
        // must carry NEW_TASK.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        start();
        type("Open the application with the package name \"com.example.app\".");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(launcher, opened.getComponent());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // An unknown package is toasted with its name.
        type("Open the application with the package name \"com.example.none\".");
        assertEquals(toast(R.string.alvinai_toast_start_app_error, "com.example.none"), ShadowToast.getTextOfLatestToast());

        // Showing a picture by path sets the background too, and awaitBackground asserts it.
        type("Show the picture in the file path \"" + picture().getPath() + "\".");
        awaitBackground();
    }

    @Test
    public void minuteTickRunsAPass()
    {
        start();
        // TTS is off, so nothing is spoken, and the typed pass answers only the first line.
        activity.changeTTSState(false);
        type("Snow is white.\nCoal is black.");
        assertEquals("1: Alvin knows that snow is white.", lastRow());
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // A minute-tick broadcast runs another pass, which answers the second line.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertEquals("1: Alvin knows that coal is black.", lastRow());
    }

    @Test
    public void destroyTearsItAllDown()
    {
        start();
        // Destroy shuts down TTS, unregisters the tick receiver and releases the engine, leaving
        // Hap.engine null.
        controller.destroy();
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));
        assertNull(Hap.engine);
    }
}
