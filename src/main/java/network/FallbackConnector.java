package network;

/**
 * Below API 24 no wifi network can be requested, so every connect reports onUnavailable.
 */
class FallbackConnector implements NetworkConnector
{
	@Override
	public void connect(ConnectionCallbacks connectionCallbacks, String ssid, String passphrase)
	{
		connectionCallbacks.onUnavailable();
	}

	@Override
	public void disconnect()
	{
	}

	@Override
	public boolean isBoundToNetwork()
	{
		return false;
	}

	@Override
	public boolean isConnecting()
	{
		return false;
	}
}
