/*
 * Each run makes a new Handler on the main looper and a new thread. All four callbacks are posted
 * to that handler, so they run on the main thread. onFinish always runs right after onSuccess or
 * onFailure, whichever came, in the same posted message.
 */
package flow.frame.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Runs a task on its own background thread and reports to a {@link Callback} on the main looper:
 * onStart, then onSuccess with the task's result or onFailure with what it threw, then onFinish.
 */
public final class AsyncTasks {

    public interface Callback {
        void onStart();

        void onFailure(Throwable err);

        void onSuccess(Object result);

        void onFinish();
    }

    private AsyncTasks() {
    }

    public static void run(final Callable<?> task, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Posted before the thread starts, so onStart is delivered before the result.
        main.post(callback::onStart);
        new Thread(() -> {
            Object result;
            try {
                // Catching Throwable, not just Exception, means errors the task throws also reach
                // onFailure.
                result = task.call();
            } catch (Throwable err) {
                main.post(() -> {
                    callback.onFailure(err);
                    callback.onFinish();
                });
                return;
            }
            main.post(() -> {
                callback.onSuccess(result);
                callback.onFinish();
            });
        }, "AsyncTasks").start();
    }
}
