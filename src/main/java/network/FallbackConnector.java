package network;

/**
 * Below API 24 no wifi network can be requested, so every connect reports onUnavailable.
 */
class FallbackConnector implements NetworkConnector
{
	@Override
	public void connect(ConnectionCallbacks paramConnectionCallbacks, String paramString1, String paramString2)
	{
		paramConnectionCallbacks.onUnavailable();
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
