/*
 * Builds each assistant helper straight on the Robolectric Application and checks only its visible
 * effects: stored preferences, the thread a post runs on, the lines in the log file, the fields of
 * an intent, and parser output. Within a test, preferences and files persist in that Application
 * between steps, so later assertions see earlier writes.
 */
package app.assistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.PreferenceManager;

import com.belvalio.alvinai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AssistantPartsTest
{
    /**
     * Robolectric gives each test a fresh Application, so the preferences and files written here
     * don't carry into other tests.
     */
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsReadTheirDefaultsKeepValuesAndReset()
    {
        AppSettings settings = new AppSettings(context);
        assertTrue(settings.isAutosaveEnabled());
        assertFalse(settings.isBypassModeEnabled());
        assertFalse(settings.isDebugModeEnabled());
        // These values appear while nothing is stored: autosave on, bypass and debug off, the
        // robot address, the wifi name and an empty password.
        assertEquals(new InetSocketAddress("127.0.0.1", 9000), settings.getRobotSocketAddress());
        assertEquals("AlvinRobot", settings.getWifiSsid());
        assertEquals("", settings.getWifiPassword());

        settings.setWifiSsid("Lab");
        settings.setWifiPassword("secret123");
        // Writing the raw keys straight into the default preferences shows AppSettings reads them
        // on each call rather than caching. The port is stored as a string and parsed on read, so
        // a non-numeric value throws NumberFormatException from the getter.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.key_settings_debugmode), true)
                .putString(context.getString(R.string.key_settings_robotport), "port").commit();
        assertEquals("Lab", settings.getWifiSsid());
        assertEquals("secret123", settings.getWifiPassword());
        assertTrue(settings.isDebugModeEnabled());
        assertThrows(NumberFormatException.class, settings::getRobotSocketAddress);
        // A null password reads back as the empty string.
        settings.setWifiPassword(null);
        assertEquals("", settings.getWifiPassword());

        // After the reset every getter falls back to its default, even the port that failed to
        // parse.
        settings.resetToDefaults();
        assertFalse(settings.isDebugModeEnabled());
        assertEquals("AlvinRobot", settings.getWifiSsid());
        assertEquals(new InetSocketAddress("127.0.0.1", 9000), settings.getRobotSocketAddress());
    }

    @Test
    public void backgroundHandlerRunsPostsOnItsNamedThread() throws InterruptedException
    {
        BackgroundHandler worker = new BackgroundHandler("worker");
        // stop before start and a second start both throw AssertionError, so calls must alternate
        // start, stop, start.
        assertThrows(AssertionError.class, worker::stop);
        worker.start();
        assertThrows(AssertionError.class, worker::start);

        AtomicReference<String> thread = new AtomicReference<>();
        CountDownLatch ran = new CountDownLatch(1);
        worker.post(() ->
        {
            thread.set(Thread.currentThread().getName());
            ran.countDown();
        });
        // The latch allows up to 5 seconds for the post to run. The name check proves the post ran
        // on the thread named in the constructor.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertEquals("worker", thread.get());

        worker.stop();
        // Once stopped, the handler is gone and post drops its work without running it, so the
        // reference keeps the worker's name.
        assertNull(worker.getHandler());
        worker.post(() -> thread.set("dropped"));
        assertEquals("worker", thread.get());
        // A stopped worker can be started and stopped again.
        worker.start();
        worker.stop();
    }

    @Test
    public void conversationLogAppendsClearsAndIsShared() throws IOException
    {
        ConversationLogger logger = new ConversationLogger(context);
        // Logging before open writes nothing. The file ends with only the three lines logged while
        // it was open.
        logger.log("not open\n");
        assertTrue(logger.open());
        logger.log("Hello.\n");
        logger.log("Hi.\n");
        assertTrue(logger.close());
        // Reopening appends instead of truncating, which is why the reopened line is third.
        assertTrue(logger.open());
        logger.log("Again.\n");
        logger.close();

        File log = new File(context.getFilesDir(), "logs/alvin-conversation.txt");
        List<String> lines = Files.readAllLines(log.toPath());
        assertEquals(3, lines.size());
        // Each line is a timestamp with an offset, a tab, then the text without its trailing
        // newline.
        assertTrue(lines.get(0).matches("\\d{4}-\\d\\d-\\d\\dT[0-9:.+-]+\tHello\\."));
        assertTrue(lines.get(2).endsWith("\tAgain."));
        // clearLog removes the file itself, not only its contents.
        logger.clearLog();
        assertFalse(log.exists());

        // The share goes out as a content URI from the app's FileProvider authority, set both as
        // EXTRA_STREAM and as the intent data, with the subject from resources.
        Intent share = ConversationLogger.createShareIntent(context);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.belvalio.alvinai.fileprovider", uri.getAuthority());
        assertEquals(uri, share.getData());
        assertEquals(context.getString(R.string.alvin_logshare_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void voiceCommandsAreParsedWithTheirArguments()
    {
        VoiceCommandParser parser = new VoiceCommandParser();
        // Each row holds the sentence, the command name and its single argument or null. parse
        // returns exactly those two elements.
        String[][] commands = {
                {"Select an image from the gallery. ", "loadImageFromGallery", null},
                {"Take a picture. ", "takePicture", null},
                {"Show the settings. ", "showSettings", null},
                {"Show the image in the file path \"a.png\" of the image. ", "showImage", "a.png"},
                {"Open the application with the package name \"a.b\". ", "openApplication", "a.b"},
                {"Call the person to the phone number \"555\". ", "callPhoneNumber", "555"},
                {"Register a mechanical model for the robotic arm. ", "registerMechanicalModel", null},
                {"Move the robotic arm to the ball. ", "moveRoboticArmTo", "ball"},
                {"Start moving the robotic arm. ", "startMovingRoboticArm", null},
        };
        for (String[] command : commands)
        {
            assertArrayEquals(command[0], new String[] {command[1], command[2]}, parser.parse(command[0]));
        }
        // The coordinate command yields three elements, and both word orders map to the same
        // result.
        String[] coordinate = {"whatIsNthCoordinateOfThing", "x", "ball"};
        assertArrayEquals(coordinate, parser.parse("What is the x coordinate of the position of the ball? "));
        assertArrayEquals(coordinate, parser.parse("What is the coordinate x of the position of the ball? "));
        // Matching is strict about form: without the trailing space, with a lowercase start, or
        // for an unknown sentence, parse gives null.
        assertNull(parser.parse("Take a picture."));
        assertNull(parser.parse("take a picture. "));
        assertNull(parser.parse("Hello there. "));
    }

    @Test
    public void qrWifiNeedsAnSsidAndAPassword()
    {
        // Valid needs a non-empty ssid and a non-null password. An empty password still passes.
        QrWifi wifi = new QrWifi();
        wifi.ssid = "Robot";
        wifi.password = "";
        assertTrue(wifi.isValid());
        wifi.password = null;
        assertFalse(wifi.isValid());
        wifi.ssid = "";
        wifi.password = "secret";
        assertFalse(wifi.isValid());
    }

    @Test
    public void audioRouteStopsBluetoothSco()
    {
        // Checks only that stopping SCO that was never started doesn't throw.
        new AudioRouteController(context).stopBluetoothSco();
    }
}
