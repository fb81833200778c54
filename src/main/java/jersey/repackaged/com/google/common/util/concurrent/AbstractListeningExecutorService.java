/*
 * Implements the submit, invokeAny and invokeAll methods of an executor service on top of a single
 * execute method that subclasses supply. Each task is wrapped in a ListenableFutureTask and handed
 * to execute. That same task is returned as the future, so callers can attach listeners to it.
 * invokeAny is delegated to MoreExecutors.invokeAnyImpl. Both invokeAll variants wait on the
 * futures in list order and cancel all of them with interruption when the wait ends early.
 */
package jersey.repackaged.com.google.common.util.concurrent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.annotation.Nullable;

public abstract class AbstractListeningExecutorService
  implements ListeningExecutorService
{
  /**
   * The null result means the future yields null when the runnable completes normally.
   */
  public ListenableFuture<?> submit(Runnable task)
  {
    ListenableFutureTask<Void> future = 
      ListenableFutureTask.create(task, null);
    execute(future);
    return future;
  }
  
  public <T> ListenableFuture<T> submit(Runnable task, @Nullable T result)
  {
    ListenableFutureTask<T> future = 
      ListenableFutureTask.create(task, result);
    execute(future);
    return future;
  }
  
  public <T> ListenableFuture<T> submit(Callable<T> task)
  {
    ListenableFutureTask<T> future = 
      ListenableFutureTask.create(task);
    execute(future);
    return future;
  }
  
  public <T> T invokeAny(Collection<? extends Callable<T>> tasks)
    throws InterruptedException, ExecutionException
  {
    try
    {
      // Passing false with zero nanoseconds asks for an untimed wait, so a TimeoutException is not
      // expected here and is turned into an AssertionError.
      return MoreExecutors.invokeAnyImpl(
        this, tasks, false, 0L);
    }
    catch (TimeoutException cannotHappen)
    {
      throw new AssertionError();
    }
  }
  
  public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
    throws InterruptedException, ExecutionException, TimeoutException
  {
    // The timeout is converted once to nanoseconds, so for example 2 seconds becomes
    // 2,000,000,000.
    return MoreExecutors.invokeAnyImpl(
      this, tasks, true, unit.toNanos(timeout));
  }
  
  public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks)
    throws InterruptedException
  {
    if (tasks == null) {
      throw new NullPointerException();
    }
    // Futures are added in the collection's iteration order, so the returned list matches the
    // tasks one to one.
    List<Future<T>> futures = 
      new ArrayList<Future<T>>(tasks.size());
    boolean done = false;
    try
    {
      for (Callable<T> t : tasks)
      {
        ListenableFutureTask<T> f = ListenableFutureTask.create(t);
        futures.add(f);
        execute(f);
      }
      // A task's own failure or cancellation is swallowed here, because the caller reads it from
      // the returned future.
      for (Future<T> f : futures) {
        if (!f.isDone()) {
          try
          {
            f.get();
          }
          catch (CancellationException ignore) {}catch (ExecutionException ignore) {}
        }
      }
      // This is set only after every future is done. An InterruptedException from get, or an
      // exception from execute, leaves it false, so the finally block cancels every future.
      done = true;
      
      return futures;
    }
    finally
    {
      if (!done) {
        for (Future<T> f : futures) {
          f.cancel(true);
        }
      }
    }
  }
  
  public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
    throws InterruptedException
  {
    if ((tasks == null) || (unit == null)) {
      throw new NullPointerException();
    }
    long nanos = unit.toNanos(timeout);
    List<Future<T>> futures = 
      new ArrayList<Future<T>>(tasks.size());
    boolean done = false;
    try
    {
      // All tasks are wrapped before any of them runs, so the returned list holds one future per
      // task even if time runs out during submission.
      for (Callable<T> t : tasks) {
        futures.add(ListenableFutureTask.create(t));
      }
      long lastTime = System.nanoTime();
      

      Iterator<Future<T>> it = futures.iterator();
      while (it.hasNext())
      {
        execute((Runnable)it.next());
        long now = System.nanoTime();
        // With a budget of 1,000,000 ns and an execute call that takes 300,000 ns, 700,000 ns
        // remain.
        nanos -= now - lastTime;
        lastTime = now;
        if (nanos <= 0L) {
          // Returning here leaves done false, so the finally block also cancels futures that were
          // never executed.
          return futures;
        }
      }
      for (Future<T> f : futures) {
        if (!f.isDone()) {
          if (nanos <= 0L) {
            return futures;
          }
          try
          {
            // Waits at most the remaining budget. A timeout returns with done false, which cancels
            // the unfinished tasks.
            f.get(nanos, TimeUnit.NANOSECONDS);
          }
          catch (CancellationException ignore) {}catch (ExecutionException ignore) {}catch (TimeoutException toe)
          {
            return futures;
          }
          long now = System.nanoTime();
          nanos -= now - lastTime;
          lastTime = now;
        }
      }
      done = true;
      
      return futures;
    }
    finally
    {
      if (!done) {
        for (Future<T> f : futures) {
          f.cancel(true);
        }
      }
    }
  }
}
