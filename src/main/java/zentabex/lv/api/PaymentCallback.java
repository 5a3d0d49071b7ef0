package zentabex.lv.api;

/**
 * Outcomes of a zentabex payment; onPossibleSms is separate from success and error.
 */
public interface PaymentCallback {
	void onSuccess();
    void onUserCanceled();
	void onError(String response);
	void onPossibleSms();
	void onNoApp();
}
