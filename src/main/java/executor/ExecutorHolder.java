package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Holds the process-wide executor factory; callers read it through getFactory so a replacement
 * takes effect for executors created afterwards.
 */
public abstract class ExecutorHolder {
    public static final ExecutorFactory defaultFactory = new DefaultExecutorFactory();

    /**
     * Volatile so a factory swapped on one thread is seen by others without locking; executors
     * already created keep their old configuration.
     */
    public static volatile ExecutorFactory factory = defaultFactory;

    public static ExecutorFactory getFactory() {
        return factory;
    }

    public static class DefaultExecutorFactory implements ExecutorFactory {
        public DefaultExecutorFactory() {}

        public ExecutorService createExecutor(int cores,
                                              ThreadFactory threadFactory,
                                              PowerMode mode) {
            // Core and max sizes are equal and the queue is unbounded, so the pool never grows
            // past cores; extra tasks wait in the queue instead.
            final ThreadPoolExecutor executor = new ThreadPoolExecutor(cores, cores, 60,
                    TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    threadFactory);
            // Lets even core threads exit after 60 idle seconds, so an unused pool holds no
            // threads.
            executor.allowCoreThreadTimeOut(true);
            // The wrapper hides ThreadPoolExecutor setters, so callers cannot resize the pool
            // after creation.
            return Executors.unconfigurableExecutorService(executor);
        }

        @Override
        public ExecutorService createSingleThreadExecutor(ThreadFactory threadFactory,
                                                          PowerMode mode) {
            // A one-thread pool runs tasks in submission order; mode is passed through but unused
            // by this factory.
            return createExecutor(1, threadFactory, mode);
        }
    }
}
