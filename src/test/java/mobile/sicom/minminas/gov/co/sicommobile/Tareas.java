package mobile.sicom.minminas.gov.co.sicommobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Waits for the AsyncTasks queued so far, then runs what they posted to the main looper. */
public final class Tareas {

    private Tareas() {
    }

    /**
     * SERIAL_EXECUTOR runs one task at a time in order, so this countdown fires only after every
     * task queued before it.
     */
    public static void esperar() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
        latch.await(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
