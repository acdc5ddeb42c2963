package network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds one pending pair of outcome runnables and posts them to the main thread. Whichever of
 * onAvailable or onUnavailable comes first clears both, so each pair runs at most once.
 */
public class ConnectionController
		implements ConnectionCallbacks
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final NetworkConnector connector;
	private Runnable onSuccess;
	private Runnable onFailure;

	public ConnectionController(Context paramContext)
	{
		this(ConnectorFactory.create(paramContext));
	}

	ConnectionController(NetworkConnector paramNetworkConnector)
	{
		this.connector = paramNetworkConnector;
	}

	@Override
	public void onUnavailable()
	{
		this.connector.disconnect();
		if (this.onFailure != null)
		{
			Handler localHandler = this.handler;
			Runnable localRunnable = this.onFailure;
			localHandler.post(localRunnable);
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

	public void connect(Runnable paramRunnable1, Runnable paramRunnable2, String paramString1, String paramString2)
	{
		// While bound or connecting, the pending runnables are kept and no request starts. Success
		// is posted at once only if bound with no earlier success pending. The new failure
		// runnable is dropped.
		if ((this.connector.isBoundToNetwork()) || (this.connector.isConnecting()))
		{
			if ((this.connector.isBoundToNetwork()) && (this.onSuccess == null))
				this.handler.post(paramRunnable1);
		}
		else
		{
			this.onSuccess = paramRunnable1;
			this.onFailure = paramRunnable2;
			// Clears any old binding and callback before the new request.
			this.connector.disconnect();
			this.connector.connect(this, paramString1, paramString2);
		}
	}

	public void disconnect()
	{
		this.connector.disconnect();
		this.onFailure = null;
		this.onSuccess = null;
	}
}
