package app.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground on a worker thread and hands its result to onPostExecute on the main
 * thread. Tasks run one after another, in the order execute was called.
 */
public abstract class BackgroundTask<T>
{
    private static final Executor executor = Executors.newSingleThreadExecutor(runnable ->
    {
        Thread thread = new Thread(runnable, "BackgroundTask");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler handler = new Handler(Looper.getMainLooper());

    protected abstract T doInBackground(Void... params);

    protected void onPostExecute(T result)
    {
    }

    public void execute()
    {
        executor.execute(() ->
        {
            final T result = doInBackground();
            handler.post(() -> onPostExecute(result));
        });
    }
}
