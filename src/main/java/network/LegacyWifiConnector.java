package network;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.BitSet;
import java.util.Collection;

class LegacyWifiConnector extends BaseWifiConnector
{
	LegacyWifiConnector(ConnectivityManager paramConnectivityManager, WifiManager paramWifiManager)
	{
		super(paramConnectivityManager, paramWifiManager);
	}

	@SuppressLint({"MissingPermission"})
	private void connectLegacy(String paramString1, String paramString2)
	{
		WifiConfiguration localWifiConfiguration = findConfiguredNetwork(paramString1);
		if (localWifiConfiguration == null)
			localWifiConfiguration = addNetworkConfig(paramString1, paramString2);
		enableAndReconnect(localWifiConfiguration, paramString1);
	}

	@Override
	public void connect(ConnectionCallbacks paramConnectionCallbacks, String paramString1, String paramString2)
	{
		// Returns while a request is in flight, so the saved configuration is not changed again.
		if (!isCallbackIdle())
			return;
		connectLegacy(paramString1, paramString2);
		requestNetwork(paramConnectionCallbacks, createWifiRequestBuilder(), paramString1);
	}

	WifiConfiguration addNetworkConfig(String paramString1, String paramString2)
	{
		WifiConfiguration localWifiConfiguration1 = new WifiConfiguration();
		// Saved SSIDs and passphrases are quoted, so MyNet is stored as "MyNet".
		localWifiConfiguration1.SSID = String.format("\"%s\"", new Object[]{paramString1});
		// An empty or null password leaves preSharedKey unset.
		if (!TextUtils.isEmpty(paramString2))
			localWifiConfiguration1.preSharedKey = String.format("\"%s\"", new Object[]{paramString2});
		if (localWifiConfiguration1.allowedAuthAlgorithms == null)
			localWifiConfiguration1.allowedAuthAlgorithms = new BitSet();
		// Bit 0 is WifiConfiguration.AuthAlgorithm.OPEN.
		localWifiConfiguration1.allowedAuthAlgorithms.set(0);
		int i = this.wifiManager.addNetwork(localWifiConfiguration1);
		// addNetwork returns -1 on failure, and then this method returns null.
		if (i != -1)
		{
			localWifiConfiguration1.networkId = i;
			return localWifiConfiguration1;
		}
		return null;
	}

	boolean enableAndReconnect(WifiConfiguration paramWifiConfiguration, String paramString)
	{
		boolean bool1 = false;
		if (paramWifiConfiguration != null)
		{
			// Disconnects only when on a different SSID. Already being on the target counts as
			// success for this step.
			boolean bool4 = !isConnectedToSsid(this.wifiManager.getConnectionInfo(), paramString) ? this.wifiManager.disconnect() : true;
			boolean bool2 = this.wifiManager.enableNetwork(paramWifiConfiguration.networkId, true);
			boolean bool3 = this.wifiManager.reconnect();
			// True only when disconnect, enable and reconnect all succeed.
			if ((bool4) && (bool2) && (bool3))
				bool1 = true;
		}
		return bool1;
	}

	WifiConfiguration findConfiguredNetwork(String paramString)
	{
		Collection localCollection = this.wifiManager.getConfiguredNetworks();
		if (localCollection != null)
		{
			for (WifiConfiguration localWifiConfiguration : (Collection<WifiConfiguration>) localCollection)
			{
				String str = localWifiConfiguration.SSID;
				// Saved SSIDs carry quotes, so the bare name is matched in quotes.
				if (localWifiConfiguration.SSID.equals("\"" + paramString + "\""))
					return localWifiConfiguration;
			}
		}
		return null;
	}
}
