/*
 * Single-method contract for handing one result value to a receiver.
 */
package flow.frame.callback;

public interface Callback<Result> {

	void onCall(Result result);
}
