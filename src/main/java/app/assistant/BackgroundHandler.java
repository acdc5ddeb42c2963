package app.assistant;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Owns one HandlerThread between start and stop. The two calls must alternate, or an
 * AssertionError is thrown.
 */
public class BackgroundHandler
{
    private final String threadName;
    private HandlerThread handlerThread;
    private Handler handler;

    public BackgroundHandler(String threadName)
    {
        this.threadName = threadName;
    }

    /**
     * Null before start and after stop.
     */
    public Handler getHandler()
    {
        return handler;
    }

    /**
     * Runnables posted while stopped are dropped without notice.
     */
    public synchronized void post(Runnable r)
    {
        if(handler != null)
            handler.post(r);
    }

    public void start()
    {
        if(handler != null || handlerThread != null)
            throw new AssertionError("Invalid state for start!");
        handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        // getLooper blocks until the started thread has prepared its looper, so start must come
        // first.
        handler = new Handler(handlerThread.getLooper());
    }

    public synchronized void stop()
    {
        if(handlerThread == null || handler == null)
            throw new AssertionError("Invalid state for stop!");
        // quitSafely lets messages that are already due run before the loop ends; later delayed
        // ones are discarded.
        handlerThread.quitSafely();
        try {
            // Wait for the thread to actually terminate.
            handlerThread.join();
        }
        catch (InterruptedException e) {
            // The caller keeps its interrupt; the thread is quitting, so the fields are cleared.
            Thread.currentThread().interrupt();
        }
        handlerThread = null;
        handler = null;
    }
}
