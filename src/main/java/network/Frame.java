package network;

/**
 * Request bytes paired with their response. The response stays null when the exchange failed or
 * there was no connection.
 */
public class Frame
{
	private byte[] request;
	private byte[] response;

	Frame(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2)
	{
		this.request = paramArrayOfByte1;
		this.response = paramArrayOfByte2;
	}

	public byte[] getResponse()
	{
		return this.response;
	}

	public byte[] getRequest()
	{
		return this.request;
	}

	void setResponse(byte[] paramArrayOfByte)
	{
		this.response = paramArrayOfByte;
	}
}
