/*
 * Reads and writes the app's user settings in a SharedPreferences store. The preference keys and
 * default values come from string and boolean resources, and are resolved once in the constructor.
 * Getters fall back to those defaults when a key has no stored value. resetToDefaults writes the
 * defaults back for every setting except the eso file path. Writes go through apply(), which
 * updates the in-memory values at once and saves to disk later, so a getter called right after a
 * setter already sees the new value.
 */
package app.assistant;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.belvalio.alvinai.R;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public class AppSettings
{
    /**
     * Either the app's default preferences or the store given to the package-private constructor;
     * every getter and setter reads or writes through it.
     */
    private final SharedPreferences sp;
    private final String wifiSsidKey, wifiPasswordKey;
    private final String robotAddressKey, robotPortKey;
    private final String autosaveKey, bypassModeKey, debugModeKey;
    private final String esoFileKey;
    private final boolean defaultAutosave, defaultBypassMode, defaultDebugMode;
    private final String defaultWifiSsid, defaultWifiPassword;
    private final String defaultRobotAddress, defaultRobotPort;

    public AppSettings(Context context)
    {
        this(PreferenceManager.getDefaultSharedPreferences(context), context);
    }

    /**
     * The Context is used only here and is not kept; if a key resource changes, values stored
     * under the old key are no longer found.
     */
    AppSettings(SharedPreferences sharedPreferences, Context context)
    {
        this.sp = sharedPreferences;
        autosaveKey = context.getString(R.string.key_settings_autosave);
        robotAddressKey = context.getString(R.string.key_settings_robotaddress);
        robotPortKey = context.getString(R.string.key_settings_robotport);
        bypassModeKey = context.getString(R.string.key_settings_robotbypassmode);
        wifiSsidKey = context.getString(R.string.key_settings_robotwifissid);
        wifiPasswordKey = context.getString(R.string.key_settings_robotwifipwd);
        debugModeKey = context.getString(R.string.key_settings_debugmode);
        esoFileKey = context.getString(R.string.key_settings_esofile);
        defaultAutosave = context.getResources().getBoolean(
                R.bool.defval_settings_autosave);
        defaultRobotAddress = context.getString(
                R.string.defval_settings_robotaddress);
        defaultRobotPort = context.getString(
                R.string.defval_settings_robotport);
        defaultBypassMode = context.getResources().getBoolean(
                R.bool.defval_settings_robotbypassmode);
        defaultWifiSsid = context.getString(
                R.string.defval_settings_robotwifissid);
        defaultWifiPassword = context.getString(
                R.string.defval_settings_robotwifipwd);
        defaultDebugMode = context.getResources().getBoolean(
                R.bool.defval_settings_debugmode);

    }

    public boolean isAutosaveEnabled()
    {
        return sp.getBoolean(autosaveKey, defaultAutosave);
    }

    public boolean isBypassModeEnabled()
    {
        return sp.getBoolean(bypassModeKey, defaultBypassMode);
    }

    public boolean isDebugModeEnabled()
    {
        return sp.getBoolean(debugModeKey, defaultDebugMode);
    }

    /**
     *
     * @return InetSocketAddress
     */
    public SocketAddress getRobotSocketAddress()
    {
        final String address = sp.getString(robotAddressKey, defaultRobotAddress);
        // The port is kept as a string, so "8080" becomes 8080, while a non-numeric value makes
        // parseInt throw NumberFormatException.
        final int port = Integer.parseInt(sp.getString(robotPortKey, defaultRobotPort));
        // InetSocketAddress throws IllegalArgumentException for a port outside 0 to 65535, and
        // tries to resolve the address as a host name.
        return new InetSocketAddress(address, port);
    }

    public String getWifiPassword()
    {
        final String value = sp.getString(wifiPasswordKey, defaultWifiPassword);
        // A missing value with a null default becomes the empty string; getWifiSsid has no such
        // fallback and can return null.
        return value != null ? value : "";
    }

    public String getWifiSsid()
    {
        return sp.getString(wifiSsidKey, defaultWifiSsid);
    }

    /**
     * The eso file key is left alone, so a chosen file survives a reset.
     */
    public void resetToDefaults()
    {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(autosaveKey, defaultAutosave);
        editor.putBoolean(bypassModeKey, defaultBypassMode);
        editor.putBoolean(debugModeKey, defaultDebugMode);
        editor.putString(wifiSsidKey, defaultWifiSsid);
        editor.putString(robotAddressKey, defaultRobotAddress);
        editor.putString(robotPortKey, defaultRobotPort);
        editor.putString(wifiPasswordKey, defaultWifiPassword);
        editor.apply();
    }

    /**
     * The eso file chosen for Alvin's memory, or null when none is.
     */
    public String getEsoFilePath()
    {
        return sp.getString(esoFileKey, null);
    }

    /**
     * Null forgets the chosen file.
     */
    public void setEsoFilePath(String path)
    {
        SharedPreferences.Editor editor = sp.edit();
        // Under the SharedPreferences contract, putting null removes the key, which is why
        // getEsoFilePath then returns null.
        editor.putString(esoFileKey, path);
        editor.apply();
    }

    public void setWifiPassword(String password)
    {
        SharedPreferences.Editor editor = sp.edit();
        // As with the eso file, null removes the key, so the next read returns the resource
        // default.
        editor.putString(wifiPasswordKey, password);
        editor.apply();
    }

    public void setWifiSsid(String ssid)
    {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(wifiSsidKey, ssid);
        editor.apply();
    }
}
