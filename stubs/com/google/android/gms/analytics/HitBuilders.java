/*
 * Stand-in for Google Analytics v4 (not served, see README): skeleton.
 */
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	protected static class HitBuilder<T extends HitBuilder> {
		public T setCustomDimension(int index, String dimension) {
			return (T) this;
		}

		public T addProduct(Product product) {
			return (T) this;
		}

		public T setProductAction(ProductAction action) {
			return (T) this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>();
		}
	}

	public static class EventBuilder extends HitBuilder<EventBuilder> {
		public EventBuilder setCategory(String category) { return this; }
		public EventBuilder setAction(String action) { return this; }
		public EventBuilder setLabel(String label) { return this; }
		public EventBuilder setValue(long value) { return this; }
	}

	public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
	}

	public static class TransactionBuilder extends HitBuilder<TransactionBuilder> {
		public TransactionBuilder setTransactionId(String transactionId) { return this; }
		public TransactionBuilder setAffiliation(String affiliation) { return this; }
		public TransactionBuilder setRevenue(double revenue) { return this; }
		public TransactionBuilder setTax(double tax) { return this; }
		public TransactionBuilder setShipping(double shipping) { return this; }
		public TransactionBuilder setCurrencyCode(String currencyCode) { return this; }
	}

	public static class ItemBuilder extends HitBuilder<ItemBuilder> {
		public ItemBuilder setTransactionId(String transactionId) { return this; }
		public ItemBuilder setName(String name) { return this; }
		public ItemBuilder setSku(String sku) { return this; }
		public ItemBuilder setCategory(String category) { return this; }
		public ItemBuilder setPrice(double price) { return this; }
		public ItemBuilder setQuantity(long quantity) { return this; }
		public ItemBuilder setCurrencyCode(String currencyCode) { return this; }
	}
}
