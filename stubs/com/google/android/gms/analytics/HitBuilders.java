/*
 * Stand-in for Google Analytics v4's HitBuilders (Google Play services, not served, see README):
 * build() gives the hit's parameters under their Measurement Protocol names (&t hit type, &ec/&ea/
 * &el/&ev event, &cmN custom metric, &ti/&ta/&tr/&tt/&ts/&cu transaction, &in/&ic/&iv/&ip/&iq
 * item, &prN.. products and &pa.. product action of enhanced ecommerce).
 */
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HitBuilders {

	protected static class HitBuilder<T extends HitBuilder> {
		private final Map<String, String> params = new HashMap<String, String>();
		private final List<Product> products = new ArrayList<Product>();
		private ProductAction action;

		/** A null value leaves the parameter out. */
		protected T set(String key, Object value) {
			if (value != null)
				params.put(key, String.valueOf(value));
			return (T) this;
		}

		public T setCustomMetric(int index, float metric) {
			return set("&cm" + index, metric);
		}

		public T addProduct(Product product) {
			products.add(product);
			return (T) this;
		}

		public T setProductAction(ProductAction action) {
			this.action = action;
			return (T) this;
		}

		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>(params);
			for (int i = 0; i < products.size(); i++)
				hit.putAll(products.get(i).build("&pr" + (i + 1)));
			if (action != null)
				hit.putAll(action.build());
			return hit;
		}
	}

	public static class EventBuilder extends HitBuilder<EventBuilder> {
		public EventBuilder() { set("&t", "event"); }
		public EventBuilder setCategory(String category) { return set("&ec", category); }
		public EventBuilder setAction(String action) { return set("&ea", action); }
		public EventBuilder setLabel(String label) { return set("&el", label); }
		public EventBuilder setValue(long value) { return set("&ev", value); }
	}

	public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
		public ScreenViewBuilder() { set("&t", "screenview"); }
	}

	public static class TransactionBuilder extends HitBuilder<TransactionBuilder> {
		public TransactionBuilder() { set("&t", "transaction"); }
		public TransactionBuilder setTransactionId(String transactionId) { return set("&ti", transactionId); }
		public TransactionBuilder setAffiliation(String affiliation) { return set("&ta", affiliation); }
		public TransactionBuilder setRevenue(double revenue) { return set("&tr", revenue); }
		public TransactionBuilder setTax(double tax) { return set("&tt", tax); }
		public TransactionBuilder setShipping(double shipping) { return set("&ts", shipping); }
		public TransactionBuilder setCurrencyCode(String currencyCode) { return set("&cu", currencyCode); }
	}

	public static class ItemBuilder extends HitBuilder<ItemBuilder> {
		public ItemBuilder() { set("&t", "item"); }
		public ItemBuilder setTransactionId(String transactionId) { return set("&ti", transactionId); }
		public ItemBuilder setName(String name) { return set("&in", name); }
		public ItemBuilder setSku(String sku) { return set("&ic", sku); }
		public ItemBuilder setCategory(String category) { return set("&iv", category); }
		public ItemBuilder setPrice(double price) { return set("&ip", price); }
		public ItemBuilder setQuantity(long quantity) { return set("&iq", quantity); }
		public ItemBuilder setCurrencyCode(String currencyCode) { return set("&cu", currencyCode); }
	}
}
