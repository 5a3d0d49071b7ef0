/*
 * Stand-in for Google Analytics v4's ecommerce.Product (Google Play services, not served, see
 * README): a product of enhanced ecommerce, sent as &prNid, &prNnm, ... of the hit it is added to.
 */
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {
	private final Map<String, String> params = new HashMap<String, String>();

	private Product set(String key, Object value) {
		if (value != null)
			params.put(key, String.valueOf(value));
		return this;
	}

	public Product setId(String id) { return set("id", id); }
	public Product setName(String name) { return set("nm", name); }
	public Product setCategory(String category) { return set("ca", category); }
	public Product setBrand(String brand) { return set("br", brand); }
	public Product setVariant(String variant) { return set("va", variant); }
	public Product setPrice(double price) { return set("pr", price); }
	public Product setCouponCode(String couponCode) { return set("cc", couponCode); }
	public Product setQuantity(int quantity) { return set("qt", quantity); }

	/** The parameters under the given prefix, e.g. "&pr1" gives &pr1id, &pr1nm, ... */
	public Map<String, String> build(String prefix) {
		Map<String, String> hit = new HashMap<String, String>();
		for (Map.Entry<String, String> e : params.entrySet())
			hit.put(prefix + e.getKey(), e.getValue());
		return hit;
	}
}
