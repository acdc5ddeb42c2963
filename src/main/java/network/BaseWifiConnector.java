package network;

import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Holds at most one registered network callback. Registering a new one unregisters the previous
 * one first.
 */
abstract class BaseWifiConnector implements NetworkConnector
{
	protected final ConnectivityManager connectivityManager;
	protected final WifiManager wifiManager;
	private WifiNetworkCallback callback;

	BaseWifiConnector(ConnectivityManager paramConnectivityManager, WifiManager paramWifiManager)
	{
		this.connectivityManager = paramConnectivityManager;
		this.wifiManager = paramWifiManager;
	}

	protected static NetworkRequest.Builder createWifiRequestBuilder()
	{
		NetworkRequest.Builder localBuilder = new NetworkRequest.Builder();
		// Transport type 1 is NetworkCapabilities.TRANSPORT_WIFI.
		localBuilder.addTransportType(1);
		return localBuilder;
	}

	// The reported SSID may be wrapped in quotes
	static boolean isConnectedToSsid(WifiInfo paramWifiInfo, String paramString)
	{
		boolean bool = false;
		if ((paramWifiInfo != null) && (paramWifiInfo.getSSID() != null))
		{
			String str = paramWifiInfo.getSSID();
			if (str.startsWith("\""))
				str = str.substring(1);
			if (str.endsWith("\""))
				str = str.substring(0, -1 + str.length());
			// The whole name must match once the quotes are stripped, so an expected "Lab" rejects a
			// reported "\"Lab-5G\"". A null info or SSID gives false.
			bool = str.equals(paramString);
		}
		return bool;
	}

	@Override
	public boolean isBoundToNetwork()
	{
		return this.connectivityManager.getBoundNetworkForProcess() != null;
	}

	@Override
	public boolean isConnecting()
	{
		boolean bool1 = isBoundToNetwork();
		// Connecting means not yet bound, a callback is registered, and that callback has not
		// reported failure.
		return !bool1 && (this.callback != null) && !this.callback.hasFailed();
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

	/**
	 * Idle when there is no callback or the current one has failed. Only then may a new request
	 * start.
	 */
	protected boolean isCallbackIdle()
	{
		boolean bool = false;
		if (this.callback == null)
			bool = true;
		if (!bool)
		{
			boolean bool2 = this.callback.hasFailed();
			bool = bool2;
		}
		return bool;
	}

	protected void requestNetwork(ConnectionCallbacks paramConnectionCallbacks, NetworkRequest.Builder paramBuilder, String paramString)
	{
		if (isCallbackIdle())
		{
			WifiNetworkCallback localWifiNetworkCallback = new WifiNetworkCallback(paramConnectionCallbacks, this.connectivityManager, this.wifiManager, paramString);
			registerCallback(localWifiNetworkCallback, paramBuilder);
		}
	}

	void registerCallback(WifiNetworkCallback paramWifiNetworkCallback, NetworkRequest.Builder paramBuilder)
	{
		if (this.callback != null)
			this.connectivityManager.unregisterNetworkCallback(this.callback);
		this.callback = paramWifiNetworkCallback;
		this.connectivityManager.requestNetwork(paramBuilder.build(), this.callback);
	}
}
