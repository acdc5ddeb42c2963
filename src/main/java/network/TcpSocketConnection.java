package network;

import android.net.TrafficStats;

import app.assistant.BackgroundHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketAddress;

public class TcpSocketConnection extends SocketConnection<Socket>
{
	public TcpSocketConnection(ConnectionListener paramConnectionListener)
	{
		super(paramConnectionListener);
	}

	@Override
	public void disconnect()
	{
		// Tears down only a fully set-up connection, but always resets the state afterwards.
		if ((this.worker != null) && (this.connection != null) && (this.address != null))
		{
			this.worker.stop();
			try
			{
				((Socket) this.connection).close();
			}
			catch (IOException localIOException)
			{
			}
		}
		setConnection(null, null, null, false);
	}

	@Override
	protected byte[] exchange(byte[] paramArrayOfByte)
			throws IOException
	{
		int i = paramArrayOfByte.length;
		OutputStream localOutputStream = ((Socket) this.connection).getOutputStream();
		BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader(((Socket) this.connection).getInputStream()));
		localOutputStream.write(paramArrayOfByte);
		// A response is one line up to the newline. End of stream gives null, which is handled as
		// a failed attempt.
		String localString = localBufferedReader.readLine();
		if (localString != null)
			return localString.getBytes();
		return null;
	}

	@Override
	public void connect(SocketAddress paramSocketAddress)
	{
		// Starts only from the fully reset state. Further calls are ignored until disconnect().
		if ((this.worker == null) && (this.connection == null) && (this.address == null))
		{
			Socket localSocket = new Socket();
			// The counter goes up on each connect, so worker threads get distinct names such as
			// DeviceConnection0 and DeviceConnection1.
			BackgroundHandler localBackgroundHandler = new BackgroundHandler("DeviceConnection" + connectionCount++);
			setConnection(localSocket, localBackgroundHandler, paramSocketAddress, false);
			this.worker.start();
			this.worker.post(this::connectInBackground);
		}
	}

	/**
	 * Runs on the worker thread, which blocks here until the connect finishes or times out.
	 */
	void connectInBackground()
	{
		if (this.connection != null)
		{
			try
			{
				// Traffic is tagged with the shared counter and Nagle is turned off before
				// connecting. The connect waits at most 1000 ms.
				TrafficStats.setThreadStatsTag(connectionCount);
				((Socket) this.connection).setTcpNoDelay(true);
				((Socket) this.connection).connect(this.address, 1000);
				((Socket) this.connection).getLocalSocketAddress();
				((Socket) this.connection).getLocalAddress();
				this.connected = true;
			}
			catch (IOException localIOException)
			{
				this.connected = false;
			}
		}
	}
}
