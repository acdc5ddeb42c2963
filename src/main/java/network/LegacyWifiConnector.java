/*
 * Connects on older API levels by reusing or adding a saved WifiConfiguration, enabling it and
 * reconnecting through WifiManager, then registering a plain Wi-Fi request so the shared callback
 * can confirm the SSID and bind the process. connect does nothing while an unfailed request is
 * pending.
 */
package network;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.BitSet;
import java.util.List;

class LegacyWifiConnector extends BaseWifiConnector
{
	LegacyWifiConnector(ConnectivityManager connectivityManager, WifiManager wifiManager)
	{
		super(connectivityManager, wifiManager);
	}

	@SuppressLint({"MissingPermission"})
	private void connectLegacy(String ssid, String passphrase)
	{
		WifiConfiguration configuration = findConfiguredNetwork(ssid);
		if (configuration == null)
			configuration = addNetworkConfig(ssid, passphrase);
		// If both lookup and adding fail, configuration is null and enableAndReconnect does
		// nothing, yet the network request is still registered.
		enableAndReconnect(configuration, ssid);
	}

	@Override
	public void connect(ConnectionCallbacks connectionCallbacks, String ssid, String passphrase)
	{
		if (!isCallbackIdle())
			return;
		connectLegacy(ssid, passphrase);
		requestNetwork(connectionCallbacks, createWifiRequestBuilder(), ssid);
	}

	WifiConfiguration addNetworkConfig(String ssid, String passphrase)
	{
		WifiConfiguration configuration = new WifiConfiguration();
		configuration.SSID = String.format("\"%s\"", ssid);
		// A null or empty passphrase leaves preSharedKey unset, so only the open auth algorithm is
		// configured; both values are wrapped in quotes for WifiConfiguration.
		if (!TextUtils.isEmpty(passphrase))
			configuration.preSharedKey = String.format("\"%s\"", passphrase);
		if (configuration.allowedAuthAlgorithms == null)
			configuration.allowedAuthAlgorithms = new BitSet();
		configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		int networkId = this.wifiManager.addNetwork(configuration);
		// addNetwork returns -1 on failure, which becomes a null result.
		if (networkId != -1)
		{
			configuration.networkId = networkId;
			return configuration;
		}
		return null;
	}

	boolean enableAndReconnect(WifiConfiguration configuration, String ssid)
	{
		boolean reconnected = false;
		if (configuration != null)
		{
			// The disconnect is skipped and counted as success when already on the target SSID;
			// all three calls run regardless of earlier results, and the result is true only if
			// each of them succeeded.
			boolean disconnected = !isConnectedToSsid(this.wifiManager.getConnectionInfo(), ssid) ? this.wifiManager.disconnect() : true;
			boolean enabled = this.wifiManager.enableNetwork(configuration.networkId, true);
			boolean reconnecting = this.wifiManager.reconnect();
			if (disconnected && enabled && reconnecting)
				reconnected = true;
		}
		return reconnected;
	}

	WifiConfiguration findConfiguredNetwork(String ssid)
	{
		List<WifiConfiguration> configurations = this.wifiManager.getConfiguredNetworks();
		if (configurations != null)
		{
			for (WifiConfiguration configuration : configurations)
			{
				// Saved SSIDs carry quotes, so the bare name is matched in quotes.
				if (configuration.SSID.equals("\"" + ssid + "\""))
					return configuration;
			}
		}
		return null;
	}
}
