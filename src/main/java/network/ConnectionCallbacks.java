/*
 * Notifications a connector sends when the requested Wi-Fi network appears or fails.
 */
package network;

interface ConnectionCallbacks
{
	void onAvailable();

	void onUnavailable();
}
