package zentabex.lv.api;

/**
 * Result of a raw zentabex request, delivered as the response text.
 */
public interface RequestCallback {
	void onResponse(String res);
	void onError();
}
