/*
 * Connects on Q and later by building a WifiNetworkSpecifier from the SSID and WPA2 passphrase and
 * handing it to the shared request path, so the system joins the network itself.
 */
package network;

import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;

import app.assistant.AppUtils;

class SpecifierWifiConnector extends BaseWifiConnector
{
	SpecifierWifiConnector(ConnectivityManager connectivityManager, WifiManager wifiManager)
	{
		super(connectivityManager, wifiManager);
	}

	@Override
	public void connect(ConnectionCallbacks connectionCallbacks, String ssid, String passphrase)
	{
		if (!isCallbackIdle())
			return;
		if (AppUtils.isEmulator())
		{
			// On an emulator, the given credentials are replaced by a fixed SSID with an empty
			// passphrase.
			ssid = "AndroidWifi";
			passphrase = "";
		}
		requestWithSpecifier(new WifiNetworkSpecifier.Builder(), connectionCallbacks, ssid, passphrase);
	}

	void requestWithSpecifier(WifiNetworkSpecifier.Builder specifierBuilder, ConnectionCallbacks connectionCallbacks, String ssid, String passphrase)
	{
		NetworkRequest.Builder requestBuilder = createWifiRequestBuilder();
		// A null builder sends a plain Wi-Fi request with no specifier.
		if (specifierBuilder != null)
			requestBuilder.setNetworkSpecifier(specifierBuilder.setSsid(ssid).setWpa2Passphrase(passphrase).build());
		requestNetwork(connectionCallbacks, requestBuilder, ssid);
	}
}
