/*
 * Robolectric tests for the app's Wi-Fi and TCP links. The Wi-Fi connectors are driven by taking
 * their one registered network callback from the shadow ConnectivityManager, firing it by hand and
 * idling the main looper before checking the outcomes list. The TCP test runs a one-connection
 * loopback server on a background thread that answers one line and then hangs up, and polls for
 * the listener's events with a bounded wait.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest
{
    final Context context = RuntimeEnvironment.getApplication();
    final ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
    final WifiManager wifi = context.getSystemService(WifiManager.class);
    final List<String> outcomes = new ArrayList<>();

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the SSID the shadow WifiManager reports as the current connection, which the test
     * expects the controller to compare with the requested name.
     */
    void onWifi(String ssid)
    {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /**
     * Fails unless exactly one network callback is registered, then returns it so the test can
     * fire onAvailable or onUnavailable itself.
     */
    ConnectivityManager.NetworkCallback request()
    {
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
        return shadowOf(connectivity).getNetworkCallbacks().iterator().next();
    }

    @Test
    public void controllerJoinsTheRobotsWifiOrReportsFailure()
    {
        ConnectionController controller = new ConnectionController(context);
        onWifi("Robot");
        controller.connect(() -> outcomes.add("joined"), () -> outcomes.add("failed"), "Robot", "secret123");
        Network network = ShadowNetwork.newInstance(7);
        // Network 7 becomes available; after idling, the controller is expected to report success
        // and bind the process to it.
        request().onAvailable(network);
        idle();
        assertEquals(Arrays.asList("joined"), outcomes);
        assertEquals(network, connectivity.getBoundNetworkForProcess());

        // Disconnect is expected to undo both: no bound network and no registered callback, so the
        // next request() sees only the new one.
        controller.disconnect();
        assertNull(connectivity.getBoundNetworkForProcess());
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());

        // A network with another SSID, even one holding the robot's name, is a failure.
        onWifi("Robot-5G");
        controller.connect(() -> outcomes.add("joined"), () -> outcomes.add("failed"), "Robot", "secret123");
        request().onAvailable(network);
        idle();
        assertEquals(Arrays.asList("joined", "failed"), outcomes);
        assertNull(connectivity.getBoundNetworkForProcess());
    }

    @Test
    public void olderSdksSaveTheNetworkOrCannotConnect()
    {
        ConnectionCallbacks callbacks = new ConnectionCallbacks()
        {
            public void onAvailable() { outcomes.add("joined"); }
            public void onUnavailable() { outcomes.add("failed"); }
        };
        // A saved network whose name only holds the robot's is left alone.
        WifiConfiguration other = new WifiConfiguration();
        // WifiConfiguration keeps the SSID wrapped in double quotes, as the asserts below expect
        // of the connector's entry too.
        other.SSID = "\"Robot-5G\"";
        // Added first, this entry is index 0, so the connector's own entry is expected at index 1.
        wifi.addNetwork(other);
        // For SDK 26 the connector is expected to save and enable a configuration and then
        // register one network callback.
        NetworkConnector legacy = ConnectorFactory.createForSdk(context, 26);
        legacy.connect(callbacks, "Robot", "secret123");
        assertEquals("\"Robot\"", wifi.getConfiguredNetworks().get(1).SSID);
        assertEquals("\"secret123\"", wifi.getConfiguredNetworks().get(1).preSharedKey);
        assertTrue(shadowOf(wifi).isNetworkEnabled(wifi.getConfiguredNetworks().get(1).networkId));
        assertTrue(legacy.isConnecting());
        request().onUnavailable();
        assertEquals(Arrays.asList("failed"), outcomes);

        // For SDK 23 failure is expected at once: outcomes grows without any callback being fired
        // or the looper idled.
        ConnectorFactory.createForSdk(context, 23).connect(callbacks, "Robot", "secret123");
        assertEquals(Arrays.asList("failed", "failed"), outcomes);
    }

    /** Idles the main looper until the condition holds, for at most five seconds. */
    static void await(BooleanSupplier condition) throws InterruptedException
    {
        // 500 rounds of a 10 ms sleep and an idle give the five seconds; the condition is checked
        // before each round.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
        {
            Thread.sleep(10);
            idle();
        }
        // Checked once more after the loop, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void tcpLinesAreAnsweredOrRetriedThreeTimes() throws Exception
    {
        List<String> events = new ArrayList<>();
        TcpSocketConnection connection = new TcpSocketConnection(new ConnectionListener()
        {
            public void onResponse(Frame frame) { events.add("response " + new String(frame.getResponse())); }
            public void onRetriesExhausted(Frame frame) { events.add("exhausted " + new String(frame.getRequest()).trim()); }
        });
        SocketAddress closed;
        // Port 0 takes any free port; the server listens only on the loopback address with a queue
        // of one.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            // Kept so the test can connect again after the server is closed, when nothing listens
            // there.
            closed = server.getLocalSocketAddress();
            Thread robot = new Thread(() ->
            {
                try (Socket socket = server.accept())
                {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    OutputStream out = socket.getOutputStream();
                    // Answers the first line with "done " and the line, so "move" yields "done
                    // move".
                    out.write(("done " + in.readLine() + "\n").getBytes());
                    // Waits for the second line, then closes the socket without replying, which
                    // the test expects to use up the retries.
                    in.readLine();
                }
                catch (Exception ignored)
                {
                }
            });
            robot.start();
            connection.connect(server.getLocalSocketAddress());
            connection.sendLine("move");
            await(() -> events.size() == 1);
            assertEquals("response done move", events.get(0));
            assertTrue(connection.isConnected());

            // The robot hangs up without answering: three attempts, then the frame is given up.
            connection.sendLine("turn");
            await(() -> events.size() == 2);
            assertEquals("exhausted turn", events.get(1));
            assertFalse(connection.isConnected());
            robot.join(5000);
        }
        connection.disconnect();

        // Nothing listens on the closed server's port: the connect is refused.
        connection.connect(closed);
        // The latch task is posted to worker after the connect, so once it has run the refused
        // attempt queued before it is expected to be over.
        CountDownLatch tried = new CountDownLatch(1);
        connection.worker.post(tried::countDown);
        assertTrue(tried.await(5, TimeUnit.SECONDS));
        assertFalse(connection.isConnected());
        connection.disconnect();
    }
}
