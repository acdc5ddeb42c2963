/*
 * Holds a Wi-Fi network name and password; isValid needs a non-empty SSID but accepts an empty
 * password.
 */
package app.assistant;

import android.text.TextUtils;

public class QrWifi
{
    public String ssid;
    public String password;

    public boolean isValid()
    {
        return !TextUtils.isEmpty(ssid) && password != null;
    }

    @Override
    public String toString()
    {
        return "QrWifi{" +
                "mSsid='" + ssid + '\'' +
                ", mPassword='" + password + '\'' +
                '}';
    }
}
