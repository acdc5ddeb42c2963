package app.scheduling;

import app.dispatch.Dispatcher;
import app.storage.Storage;
import h2.b_2;
import java.util.concurrent.Executor;
import t5.a_2;

/**
 * Each get() call builds a new TaskRunner and reads all four providers again, in the order
 * executor, dispatcher, listener, storage.
 */
public final class TaskRunnerFactory implements b_2<TaskRunner>
{
    private final a_2<Executor> executorProvider;
    private final a_2<Dispatcher> dispatcherProvider;
    private final a_2<TaskListener> listenerProvider;
    private final a_2<Storage> storageProvider;

    /**
     * Only stores the providers; none of them is read until get() is called.
     */
    public TaskRunnerFactory(a_2<Executor> executorProvider,
                             a_2<Dispatcher> dispatcherProvider,
                             a_2<TaskListener> listenerProvider,
                             a_2<Storage> storageProvider)
    {
        this.executorProvider = executorProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.listenerProvider = listenerProvider;
        this.storageProvider = storageProvider;
    }

    public static TaskRunnerFactory create(a_2<Executor> executor,
                                           a_2<Dispatcher> dispatcher,
                                           a_2<TaskListener> listener,
                                           a_2<Storage> storage) {
        return new TaskRunnerFactory(executor, dispatcher, listener, storage);
    }

    /**
     * Builds from already-resolved values; get() routes through here, so both paths construct a
     * TaskRunner the same way.
     */
    public static TaskRunner newInstance(Executor executor,
                                         Dispatcher dispatcher,
                                         TaskListener listener,
                                         Storage storage) {
        return new TaskRunner(executor, dispatcher, listener, storage);
    }

    @Override
    public TaskRunner get() {
        return newInstance(executorProvider.get(), dispatcherProvider.get(), listenerProvider.get(),
                storageProvider.get());
    }
}
