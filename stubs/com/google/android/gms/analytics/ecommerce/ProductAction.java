/*
 * Stand-in for Google Analytics v4's ecommerce.ProductAction (Google Play services, not served, see
 * README): the action of enhanced ecommerce, sent as &pa with the transaction's &ti, &ta, &tr, &tt,
 * &ts and &tcc.
 */
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {
	/**
	 * Only the purchase action is declared here, of the SDK's several.
	 */
	public static final String ACTION_PURCHASE = "purchase";

	private final Map<String, String> params = new HashMap<String, String>();

	public ProductAction(String action) {
		set("&pa", action);
	}

	private ProductAction set(String key, Object value) {
		if (value != null)
			params.put(key, String.valueOf(value));
		return this;
	}

	public ProductAction setTransactionId(String transactionId) { return set("&ti", transactionId); }
	public ProductAction setTransactionAffiliation(String affiliation) { return set("&ta", affiliation); }
	public ProductAction setTransactionRevenue(double revenue) { return set("&tr", revenue); }
	public ProductAction setTransactionTax(double tax) { return set("&tt", tax); }
	public ProductAction setTransactionShipping(double shipping) { return set("&ts", shipping); }
	public ProductAction setTransactionCouponCode(String couponCode) { return set("&tcc", couponCode); }

	public Map<String, String> build() {
		return new HashMap<String, String>(params);
	}
}
