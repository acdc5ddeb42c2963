/*
 * Picks a NetworkConnector by API level: Q and later use the specifier-based connector, N up to Q
 * use the saved-configuration connector, and anything older gets FallbackConnector.
 */
package network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;

public final class ConnectorFactory
{
	public static NetworkConnector create(Context context)
	{
		return createForSdk(context, Build.VERSION.SDK_INT);
	}

	/**
	 * The Wi-Fi manager is taken from the application context and the connectivity manager from
	 * the context as given.
	 */
	@SuppressLint({"NewApi"})
	static NetworkConnector createForSdk(Context context, int sdkInt)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (sdkInt >= Build.VERSION_CODES.Q)
			return new SpecifierWifiConnector(connectivityManager, wifiManager);
		if (sdkInt >= Build.VERSION_CODES.N)
			return new LegacyWifiConnector(connectivityManager, wifiManager);
		return new FallbackConnector();
	}
}
