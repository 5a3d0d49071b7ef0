/*
 * Declares a callback receiving an integer status and a transaction id.
 */
package zentabex.lv.api;

public interface TransactionCallback {
	void onTransaction(int status, String transactionId);
}
