/*
 * TCP version of SocketConnection: connect creates a socket and a started worker, then connects on
 * that worker with a one-second timeout, and each exchange writes the request and reads back a
 * single text line. disconnect stops the worker, closes the socket and clears all state, after
 * which connect works again.
 */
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
	public TcpSocketConnection(ConnectionListener listener)
	{
		super(listener);
	}

	@Override
	public void disconnect()
	{
		if ((this.worker != null) && (this.connection != null) && (this.address != null))
		{
			this.worker.stop();
			try
			{
				this.connection.close();
			}
			catch (IOException ignored)
			{
			}
		}
		setConnection(null, null, null, false);
	}

	@Override
	protected byte[] exchange(byte[] request)
			throws IOException
	{
		OutputStream outputStream = this.connection.getOutputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(this.connection.getInputStream()));
		outputStream.write(request);
		String line = reader.readLine();
		// The line comes back without its terminator; null at end of stream becomes a null
		// response, which counts as a failed attempt.
		if (line != null)
			return line.getBytes();
		return null;
	}

	@Override
	public void connect(SocketAddress address)
	{
		// Only one connection at a time: a second call before disconnect is ignored.
		if ((this.worker == null) && (this.connection == null) && (this.address == null))
		{
			Socket socket = new Socket();
			BackgroundHandler worker = new BackgroundHandler("DeviceConnection" + connectionCount++);
			setConnection(socket, worker, address, false);
			this.worker.start();
			this.worker.post(this::connectInBackground);
		}
	}

	void connectInBackground()
	{
		if (this.connection != null)
		{
			try
			{
				TrafficStats.setThreadStatsTag(connectionCount);
				this.connection.setTcpNoDelay(true);
				this.connection.connect(this.address, 1000);
				this.connected = true;
			}
			catch (IOException ex)
			{
				this.connected = false;
			}
		}
	}
}
