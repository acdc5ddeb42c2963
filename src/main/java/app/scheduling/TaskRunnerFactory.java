/*
 * Builds TaskRunner instances for Dagger from four providers: an Executor, a Dispatcher, a
 * TaskListener and a Storage. create wraps the providers, get resolves them, and newInstance
 * passes the resolved values to the TaskRunner constructor in that fixed order.
 */
package app.scheduling;

import app.dispatch.Dispatcher;
import app.storage.Storage;
import dagger.internal.Factory;
import java.util.concurrent.Executor;
import javax.inject.Provider;

public final class TaskRunnerFactory implements Factory<TaskRunner>
{
    /**
     * The providers are only stored here; none is resolved until get is called.
     */
    private final Provider<Executor> executorProvider;
    private final Provider<Dispatcher> dispatcherProvider;
    private final Provider<TaskListener> listenerProvider;
    private final Provider<Storage> storageProvider;

    public TaskRunnerFactory(Provider<Executor> executorProvider,
                             Provider<Dispatcher> dispatcherProvider,
                             Provider<TaskListener> listenerProvider,
                             Provider<Storage> storageProvider)
    {
        this.executorProvider = executorProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.listenerProvider = listenerProvider;
        this.storageProvider = storageProvider;
    }

    public static TaskRunnerFactory create(Provider<Executor> executor,
                                           Provider<Dispatcher> dispatcher,
                                           Provider<TaskListener> listener,
                                           Provider<Storage> storage) {
        return new TaskRunnerFactory(executor, dispatcher, listener, storage);
    }

    /**
     * Builds a runner directly from already-resolved dependencies, with no provider lookup in
     * between.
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
