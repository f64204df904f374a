/*
 * Abstracts how executor services are built: a fixed pool by size, or pools made with a given
 * ThreadFactory and integer settings.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

public interface ExecutorFactory {
    ExecutorService createFixedPool(int i);

    ExecutorService createPool(int i, ThreadFactory threadFactory, int i2);

    ExecutorService createPoolWithFactory(ThreadFactory threadFactory, int i);
}
