package network;

import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;

import app.assistant.AppUtils;

class SpecifierWifiConnector extends BaseWifiConnector
{
	SpecifierWifiConnector(ConnectivityManager paramConnectivityManager, WifiManager paramWifiManager)
	{
		super(paramConnectivityManager, paramWifiManager);
	}

	@Override
	public void connect(ConnectionCallbacks paramConnectionCallbacks, String paramString1, String paramString2)
	{
		if (!isCallbackIdle())
			return;
		String str = paramString1;
		// On an emulator, the SSID "AndroidWifi" and an empty passphrase replace the given values.
		if (AppUtils.isEmulator())
		{
			str = "AndroidWifi";
			paramString2 = "";
		}
		requestWithSpecifier(new WifiNetworkSpecifier.Builder(), paramConnectionCallbacks, str, paramString2);
	}

	/**
	 * With a null builder no specifier is set and any wifi network satisfies the request. The SSID
	 * is still checked when the network becomes available.
	 */
	void requestWithSpecifier(WifiNetworkSpecifier.Builder paramBuilder, ConnectionCallbacks paramConnectionCallbacks, String paramString1, String paramString2)
	{
		NetworkRequest.Builder localBuilder = createWifiRequestBuilder();
		if (paramBuilder != null)
			localBuilder.setNetworkSpecifier(paramBuilder.setSsid(paramString1).setWpa2Passphrase(paramString2).build());
		requestNetwork(paramConnectionCallbacks, localBuilder, paramString1);
	}
}
