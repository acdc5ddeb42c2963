package network;

import android.os.Handler;
import android.os.Looper;

import app.assistant.BackgroundHandler;

import java.io.IOException;
import java.net.SocketAddress;

/**
 * Exchanges run on the worker thread, while results and retries are handled on the main thread.
 */
public abstract class SocketConnection<T>
{
	private final ConnectionListener listener;
	protected volatile T connection;
	protected volatile BackgroundHandler worker = null;
	protected volatile SocketAddress address = null;
	protected volatile boolean connected = false;
	protected final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Shared by all instances. It names the worker threads and tags socket traffic.
	 */
	protected static int connectionCount;

	protected SocketConnection(ConnectionListener paramConnectionListener)
	{
		this.listener = paramConnectionListener;
	}

	private void deliverFrame(Frame paramFrame, int paramInt)
	{
		handleFrame(paramFrame, paramInt);
	}

	private void processInBackground(byte[] paramArrayOfByte, int paramInt)
	{
		processBytes(paramArrayOfByte, paramInt);
	}

	private void sendBytes(byte[] paramArrayOfByte, int paramInt)
	{
		if ((this.worker != null) && (this.connection != null) && (this.address != null))
			this.worker.post(() -> processInBackground(paramArrayOfByte, paramInt));
	}

	public abstract void connect(SocketAddress paramSocketAddress);

	public abstract void disconnect();

	protected abstract byte[] exchange(byte[] paramArrayOfByte)
			throws IOException;

	/**
	 * paramInt counts attempts made so far. Without a connection it jumps to 3, so the frame ends
	 * at once. An IOException leaves the response null, which counts as a failed attempt.
	 */
	protected void processBytes(byte[] paramArrayOfByte, int paramInt)
	{
		Frame localFrame = new Frame(paramArrayOfByte, null);
		if (this.connection != null)
		{
			try
			{
				localFrame.setResponse(exchange(paramArrayOfByte));
			}
			catch (IOException localIOException)
			{
			}
		}
		else
		{
			paramInt = 3;
		}
		// A first send passes 0 and is delivered as 1. Retries from 1 and 2 deliver 2 and 3, and 3
		// stops retrying, so there are three attempts in all.
		int i = paramInt + 1;
		this.handler.post(() -> deliverFrame(localFrame, i));
	}

	public boolean isConnected()
	{
		return this.connected;
	}

	public void sendLine(String paramString)
	{
		send(String.format("%s\n", new Object[]{paramString}).getBytes());
	}

	public void send(byte[] paramArrayOfByte)
	{
		sendBytes(paramArrayOfByte, 0);
	}

	protected void handleFrame(Frame paramFrame, int paramInt)
	{
		if (paramFrame.getResponse() != null)
		{
			this.listener.onResponse(paramFrame);
		}
		else if (paramInt < 3)
		{
			sendBytes(paramFrame.getRequest(), paramInt);
		}
		else
		{
			this.connected = false;
			this.listener.onRetriesExhausted(paramFrame);
		}
	}

	/**
	 * All four fields change together, and sendBytes needs worker, connection and address all
	 * non-null.
	 */
	protected void setConnection(T paramT, BackgroundHandler paramBackgroundHandler, SocketAddress paramSocketAddress, boolean paramBoolean)
	{
		this.worker = paramBackgroundHandler;
		this.address = paramSocketAddress;
		this.connected = paramBoolean;
		this.connection = paramT;
	}
}
