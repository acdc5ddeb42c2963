/*
 * Pairs a sent request with its response bytes; response stays null until an exchange succeeds,
 * and only package code can set it.
 */
package network;

public class Frame
{
	private byte[] request;
	private byte[] response;

	Frame(byte[] request, byte[] response)
	{
		this.request = request;
		this.response = response;
	}

	public byte[] getResponse()
	{
		return this.response;
	}

	public byte[] getRequest()
	{
		return this.request;
	}

	void setResponse(byte[] response)
	{
		this.response = response;
	}
}
