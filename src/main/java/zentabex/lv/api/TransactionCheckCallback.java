/*
 * Declares callbacks for a check's outcome: ok, failed, or checking stopped.
 */
package zentabex.lv.api;

public interface TransactionCheckCallback {
	void onOk();
	void onFailed();
	void onStopChecking();
}
