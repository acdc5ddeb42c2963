/*
 * Contract each Wi-Fi connector meets for starting, tearing down and querying a connection.
 */
package network;

public interface NetworkConnector
{
	void connect(ConnectionCallbacks connectionCallbacks, String ssid, String passphrase);

	void disconnect();

	boolean isBoundToNetwork();

	boolean isConnecting();
}
