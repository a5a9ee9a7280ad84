/*
 * Static helpers that invoke a callback only when it is non-null, so callers can skip null checks.
 */
package flow.frame.callback;

public abstract class Callbacks<Result> implements Callback<Result> {

	public static void fire(Callback<?> callback) {
		// Delivers null as the result, so any callback type is accepted.
		fire(callback, null);
	}

	public static <Result> void fire(Callback<Result> callback, Result result) {
		if (callback != null) {
			callback.onCall(result);
		}
	}
}
