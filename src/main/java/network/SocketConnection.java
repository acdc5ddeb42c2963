/*
 * Sends byte requests over a connection of type T on a background worker and reports each outcome
 * on the main thread. send queues processBytes on the worker, which runs the subclass's exchange
 * and posts the frame back; handleFrame then delivers a response, resends until three attempts are
 * made, or marks the connection down and reports exhaustion. Subclasses set the shared state
 * through setConnection.
 */
package network;

import android.os.Handler;
import android.os.Looper;

import app.assistant.BackgroundHandler;

import java.io.IOException;
import java.net.SocketAddress;

public abstract class SocketConnection<T>
{
	private final ConnectionListener listener;
	protected volatile T connection;
	protected volatile BackgroundHandler worker = null;
	protected volatile SocketAddress address = null;
	protected volatile boolean connected = false;
	protected final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Shared across instances and increased by subclasses to name their workers.
	 */
	protected static int connectionCount;

	protected SocketConnection(ConnectionListener listener)
	{
		this.listener = listener;
	}

	private void deliverFrame(Frame frame, int attempts)
	{
		handleFrame(frame, attempts);
	}

	private void processInBackground(byte[] bytes, int attempts)
	{
		processBytes(bytes, attempts);
	}

	private void sendBytes(byte[] bytes, int attempts)
	{
		// Sending is silently dropped unless worker, connection and address are all set.
		if ((this.worker != null) && (this.connection != null) && (this.address != null))
			this.worker.post(() -> processInBackground(bytes, attempts));
	}

	public abstract void connect(SocketAddress address);

	public abstract void disconnect();

	protected abstract byte[] exchange(byte[] request)
			throws IOException;

	/**
	 * attempts counts attempts made so far. Without a connection it jumps to 3, so the frame ends
	 * at once. An IOException leaves the response null, which counts as a failed attempt.
	 */
	protected void processBytes(byte[] bytes, int attempts)
	{
		Frame frame = new Frame(bytes, null);
		if (this.connection != null)
		{
			try
			{
				frame.setResponse(exchange(bytes));
			}
			catch (IOException ignored)
			{
			}
		}
		else
		{
			attempts = 3;
		}
		// Example: a first try fails with attempts 0, so 1 is delivered and handleFrame resends;
		// the third failure delivers 3, which ends the frame.
		int attemptsMade = attempts + 1;
		this.handler.post(() -> deliverFrame(frame, attemptsMade));
	}

	public boolean isConnected()
	{
		return this.connected;
	}

	public void sendLine(String line)
	{
		send(String.format("%s\n", line).getBytes());
	}

	public void send(byte[] bytes)
	{
		sendBytes(bytes, 0);
	}

	protected void handleFrame(Frame frame, int attempts)
	{
		if (frame.getResponse() != null)
		{
			this.listener.onResponse(frame);
		}
		else if (attempts < 3)
		{
			sendBytes(frame.getRequest(), attempts);
		}
		else
		{
			this.connected = false;
			this.listener.onRetriesExhausted(frame);
		}
	}

	protected void setConnection(T connection, BackgroundHandler worker, SocketAddress address, boolean connected)
	{
		this.worker = worker;
		this.address = address;
		this.connected = connected;
		this.connection = connection;
	}
}
