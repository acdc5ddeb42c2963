package network;

/**
 * Outcome of one connect request. A lost network also arrives as onUnavailable.
 */
abstract interface ConnectionCallbacks
{
	public abstract void onAvailable();

	public abstract void onUnavailable();
}
