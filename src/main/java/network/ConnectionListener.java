/*
 * Receives each finished frame: one with a response, or one whose retries ran out.
 */
package network;

public interface ConnectionListener
{
	void onResponse(Frame frame);

	void onRetriesExhausted(Frame frame);
}
