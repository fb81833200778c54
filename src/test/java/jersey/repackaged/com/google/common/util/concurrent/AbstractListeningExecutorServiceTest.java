/*
 * Checks the ExecutorService methods that AbstractListeningExecutorService supplies, using
 * executors built by MoreExecutors. JUnit creates a new instance for each test, so every test gets
 * a fresh two-thread pool. tearDown then interrupts whatever is still running in that pool.
 */
package jersey.repackaged.com.google.common.util.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** Through jersey-guava's own MoreExecutors, whose executors extend the project's class at run time. */
public class AbstractListeningExecutorServiceTest {

    private final ListeningExecutorService pool = MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(2));

    @After
    public void tearDown() {
        // shutdownNow interrupts the task left waiting on the latch in the timed test, which would
        // otherwise never finish.
        pool.shutdownNow();
    }

    @Test
    public void submitGivesAFutureWhoseListenerRuns() throws Exception {
        ListeningExecutorService sameThread = MoreExecutors.sameThreadExecutor();
        // Ties the test to the class under test: the same-thread executor has to be one of its
        // subclasses.
        assertTrue(sameThread instanceof AbstractListeningExecutorService);
        ListenableFuture<String> future = sameThread.submit(() -> "hecho");
        AtomicBoolean escuchado = new AtomicBoolean();
        // The task already finished inside submit on this thread, so the listener runs as soon as
        // it is added and the flag is set without any waiting.
        future.addListener(() -> escuchado.set(true), MoreExecutors.sameThreadExecutor());

        assertEquals("hecho", future.get());
        assertTrue(escuchado.get());
    }

    @Test
    public void invokeAllWaitsForEveryTask() throws Exception {
        Callable<Integer> lenta = () -> {
            Thread.sleep(200);
            return 1;
        };
        // Three tasks share two threads, so one waits in the queue. invokeAll still returns only
        // after all three are done, and the thrown exception is held in its Future rather than
        // raised here.
        List<Future<Integer>> futures = pool.invokeAll(Arrays.asList(lenta, () -> 2, () -> {
            throw new IllegalStateException("falla");
        }));
        for (Future<Integer> future : futures) {
            assertTrue(future.isDone());
        }
        assertEquals(1, (int) futures.get(0).get());
    }

    @Test
    public void invokeAnyGivesTheFirstSuccess() throws Exception {
        // The first task fails, so invokeAny returns the second task's result; it would throw only
        // if every task failed.
        assertEquals("bien", pool.invokeAny(Arrays.<Callable<String>>asList(() -> {
            throw new IllegalStateException("falla");
        }, () -> "bien")));
    }

    @Test
    public void timedInvokeAllCancelsWhatIsNotDoneInTime() throws Exception {
        CountDownLatch nunca = new CountDownLatch(1);
        // The second task waits on a latch that is never counted down. At 300 ms it is still
        // running and gets cancelled, while the first has already completed normally.
        List<Future<String>> futures = pool.invokeAll(Arrays.<Callable<String>>asList(() -> "pronto", () -> {
            nunca.await();
            return "tarde";
        }), 300, TimeUnit.MILLISECONDS);

        assertEquals("pronto", futures.get(0).get());
        assertFalse(futures.get(0).isCancelled());
        assertTrue(futures.get(1).isCancelled());
    }
}
