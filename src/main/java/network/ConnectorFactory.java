package network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;

public final class ConnectorFactory
{
	public static NetworkConnector create(Context paramContext)
	{
		return createForSdk(paramContext, Build.VERSION.SDK_INT);
	}

	@SuppressLint({"NewApi"})
	static NetworkConnector createForSdk(Context paramContext, int paramInt)
	{
		ConnectivityManager localConnectivityManager = (ConnectivityManager)paramContext.getSystemService("connectivity");
		WifiManager localWifiManager = (WifiManager)paramContext.getApplicationContext().getSystemService("wifi");
		// API 29 and up uses WifiNetworkSpecifier, and 24 to 28 use a saved WifiConfiguration.
		// Anything lower gets FallbackConnector.
		if (paramInt >= 29)
			return new SpecifierWifiConnector(localConnectivityManager, localWifiManager);
		if (paramInt >= 24)
			return new LegacyWifiConnector(localConnectivityManager, localWifiManager);
		return new FallbackConnector();
	}
}
