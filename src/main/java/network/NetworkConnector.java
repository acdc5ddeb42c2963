package network;

/**
 * Connects the process to a wifi network by SSID and passphrase, and reports the outcome through
 * ConnectionCallbacks.
 */
public abstract interface NetworkConnector
{
	public abstract void connect(ConnectionCallbacks paramConnectionCallbacks, String paramString1, String paramString2);

	public abstract void disconnect();

	public abstract boolean isBoundToNetwork();

	public abstract boolean isConnecting();
}
