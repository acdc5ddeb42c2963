/*
 * Shared Wi-Fi connection logic: subclasses build a Wi-Fi NetworkRequest and pass it to
 * requestNetwork, which keeps at most one WifiNetworkCallback registered with ConnectivityManager.
 * That callback binds the process to the network once it appears, so binding state is read back
 * from ConnectivityManager rather than stored here. The stored callback's failed flag, together
 * with the binding, decides whether a connect is in progress and whether a new request may start.
 */
package network;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

abstract class BaseWifiConnector implements NetworkConnector
{
	protected final ConnectivityManager connectivityManager;
	protected final WifiManager wifiManager;
	/**
	 * The single registered request callback; null when none exists, replaced by registerCallback
	 * and cleared only by disconnect.
	 */
	private WifiNetworkCallback callback;

	BaseWifiConnector(ConnectivityManager connectivityManager, WifiManager wifiManager)
	{
		this.connectivityManager = connectivityManager;
		this.wifiManager = wifiManager;
	}

	protected static NetworkRequest.Builder createWifiRequestBuilder()
	{
		NetworkRequest.Builder builder = new NetworkRequest.Builder();
		builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
		return builder;
	}

	// The reported SSID may be wrapped in quotes
	static boolean isConnectedToSsid(WifiInfo wifiInfo, String ssid)
	{
		boolean connected = false;
		if ((wifiInfo != null) && (wifiInfo.getSSID() != null))
		{
			String reportedSsid = wifiInfo.getSSID();
			if (reportedSsid.startsWith("\""))
				reportedSsid = reportedSsid.substring(1);
			if (reportedSsid.endsWith("\""))
				reportedSsid = reportedSsid.substring(0, reportedSsid.length() - 1);
			// The whole name must match once the quotes are stripped, so an expected "Lab" rejects a
			// reported "\"Lab-5G\"". A null info or SSID gives false.
			connected = reportedSsid.equals(ssid);
		}
		return connected;
	}

	@Override
	public boolean isBoundToNetwork()
	{
		return this.connectivityManager.getBoundNetworkForProcess() != null;
	}

	@Override
	public boolean isConnecting()
	{
		boolean bound = isBoundToNetwork();
		// A failed callback stays stored until it is replaced, so it counts as idle rather than
		// connecting.
		return !bound && (this.callback != null) && !this.callback.hasFailed();
	}

	@Override
	public void disconnect()
	{
		this.connectivityManager.bindProcessToNetwork(null);
		if (this.callback != null)
		{
			this.connectivityManager.unregisterNetworkCallback(this.callback);
			this.callback = null;
		}
	}

	protected boolean isCallbackIdle()
	{
		boolean idle = false;
		if (this.callback == null)
			idle = true;
		if (!idle)
		{
			idle = this.callback.hasFailed();
		}
		return idle;
	}

	protected void requestNetwork(ConnectionCallbacks connectionCallbacks, NetworkRequest.Builder builder, String ssid)
	{
		// A live, unfailed callback blocks a second request, so repeated calls made while
		// connecting are ignored.
		if (isCallbackIdle())
		{
			WifiNetworkCallback networkCallback = new WifiNetworkCallback(connectionCallbacks, this.connectivityManager, this.wifiManager, ssid);
			registerCallback(networkCallback, builder);
		}
	}

	void registerCallback(WifiNetworkCallback networkCallback, NetworkRequest.Builder builder)
	{
		// Unregistering the old callback first leaves only one outstanding request; a failed
		// callback stays registered until this point.
		if (this.callback != null)
			this.connectivityManager.unregisterNetworkCallback(this.callback);
		this.callback = networkCallback;
		this.connectivityManager.requestNetwork(builder.build(), this.callback);
	}
}
