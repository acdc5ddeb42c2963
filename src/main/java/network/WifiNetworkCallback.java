/*
 * Watches one network request: when a network appears and the process is unbound, it binds only if
 * the current Wi-Fi SSID matches, and otherwise unbinds and reports failure. Loss or
 * unavailability also unbind and report failure. BaseWifiConnector reads the failed flag to decide
 * whether a new request may start.
 */
package network;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.WifiManager;

class WifiNetworkCallback extends ConnectivityManager.NetworkCallback
{
	private final ConnectionCallbacks callback;
	private final ConnectivityManager connectivityManager;
	private final String ssid;
	private final WifiManager wifiManager;
	private boolean failed = false;

	WifiNetworkCallback(ConnectionCallbacks callback, ConnectivityManager connectivityManager, WifiManager wifiManager, String ssid)
	{
		this.callback = callback;
		this.connectivityManager = connectivityManager;
		this.wifiManager = wifiManager;
		this.ssid = ssid;
	}

	private void unbindAndFail()
	{
		this.connectivityManager.bindProcessToNetwork(null);
		this.failed = true;
		this.callback.onUnavailable();
	}

	boolean hasFailed()
	{
		return this.failed;
	}

	@Override
	public void onAvailable(Network network)
	{
		super.onAvailable(network);
		// Later onAvailable calls are ignored while any network is already bound.
		if (this.connectivityManager.getBoundNetworkForProcess() == null)
		{
			if (BaseWifiConnector.isConnectedToSsid(this.wifiManager.getConnectionInfo(), this.ssid))
			{
				// A failed bind still reports onAvailable but marks the callback failed.
				this.failed = !this.connectivityManager.bindProcessToNetwork(network);
				this.callback.onAvailable();
			}
			else
			{
				unbindAndFail();
			}
		}
	}

	@Override
	public void onLost(Network network)
	{
		super.onLost(network);
		unbindAndFail();
	}

	@Override
	public void onUnavailable()
	{
		super.onUnavailable();
		unbindAndFail();
	}
}
