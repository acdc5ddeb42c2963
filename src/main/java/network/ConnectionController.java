/*
 * Starts a Wi-Fi connection through a NetworkConnector and turns its callbacks into one-shot
 * success or failure Runnables posted on the main thread. connect stores the pair only when a new
 * attempt starts, and onAvailable or onUnavailable consumes and clears both, so each pair fires at
 * most once.
 */
package network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConnectionController
		implements ConnectionCallbacks
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final NetworkConnector connector;
	private Runnable onSuccess;
	private Runnable onFailure;

	public ConnectionController(Context context)
	{
		this(ConnectorFactory.create(context));
	}

	ConnectionController(NetworkConnector connector)
	{
		this.connector = connector;
	}

	@Override
	public void onUnavailable()
	{
		this.connector.disconnect();
		if (this.onFailure != null)
		{
			this.handler.post(this.onFailure);
		}
		this.onSuccess = null;
		this.onFailure = null;
	}

	@Override
	public void onAvailable()
	{
		if (this.onSuccess != null)
		{
			this.handler.post(this.onSuccess);
			this.onSuccess = null;
		}
		this.onFailure = null;
	}

	public void connect(Runnable onSuccess, Runnable onFailure, String ssid, String passphrase)
	{
		if ((this.connector.isBoundToNetwork()) || (this.connector.isConnecting()))
		{
			// When already bound with no pending success, the new success runs at once and its
			// failure Runnable is dropped; while connecting, the call is ignored.
			if ((this.connector.isBoundToNetwork()) && (this.onSuccess == null))
				this.handler.post(onSuccess);
		}
		else
		{
			this.onSuccess = onSuccess;
			this.onFailure = onFailure;
			// Clearing any old binding and callback first leaves the connector idle, so it accepts
			// the fresh request.
			this.connector.disconnect();
			this.connector.connect(this, ssid, passphrase);
		}
	}

	public void disconnect()
	{
		this.connector.disconnect();
		this.onFailure = null;
		this.onSuccess = null;
	}
}
