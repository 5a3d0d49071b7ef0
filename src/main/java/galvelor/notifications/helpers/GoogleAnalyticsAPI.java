/*
 * Wraps one Google Analytics tracker. setActivity must run before any send or dispatch method,
 * because they use the analytics and t fields that it assigns and that stay null until then.
 * onStart and onStop report activity lifecycle through the shared GoogleAnalytics instance and do
 * not need setActivity. The send methods build hits for events with up to four custom metrics, for
 * screen views, for a classic transaction with one item, and for an enhanced-ecommerce purchase.
 * Screen name and currency set on the tracker persist and also apply to later hits.
 */
package galvelor.notifications.helpers;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import org.json.JSONObject;

/**
 * Helper functions for using Google Analytics.
 */
public class GoogleAnalyticsAPI {

    public static final String TAG = "GoogleAnalyticsAPI";
    /**
     * Assigned only by setActivity; setGADispatchInterval fails if called before it.
     */
    GoogleAnalytics analytics;
    /**
     * Tracker used by every send method; replaced by each setActivity call.
     */
    Tracker t;

    private String tracking_id;

    public void onStart(Activity activity) {
        GoogleAnalytics.getInstance(activity).reportActivityStart(activity);
    }

    public void onStop(Activity activity) {
        GoogleAnalytics.getInstance(activity).reportActivityStop(activity);
    }

    public void setActivity(Activity activity, String tracking_id) {
        // Get tracker.
        analytics = GoogleAnalytics.getInstance(activity);

        // Queued hits are dispatched every 15 seconds until setGADispatchInterval changes the
        // period.
        analytics.setLocalDispatchPeriod(15);

        t = analytics.newTracker(tracking_id);

        // Allow IDFA to be collected.
        t.enableAdvertisingIdCollection(true);
        // Enable automatic Activity tracking
        t.enableAutoActivityTracking(true);
        // Enable automatic exception tracking
        t.enableExceptionReporting(true);
        // Allow IDFA to be collected.
        t.enableAdvertisingIdCollection(true);
    }

    public void setGADispatchInterval(int dispatchInterval) {
        analytics.setLocalDispatchPeriod(dispatchInterval);
    }

    /**
     * metrics is an optional JSON string. Null skips custom metrics, and malformed JSON is logged,
     * but the event is still sent either way.
     */
    public void sendGAEvent(String category, String action, String label, long value, String metrics) {
        HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value);
        if (metrics != null) {
            try {
                JSONObject args = new JSONObject(metrics);
                // Only keys cm1 through cm4 are read. Each becomes the custom metric with the
                // same index, so {"cm2":7} sets metric 2 to 7.
                for (int i = 1; i < 5; i++) {
                    String key = "cm" + i;
                    if (args.has(key)) {
                        // getInt throws on a non-numeric value. The catch then skips the remaining
                        // keys, but the event is still sent with the metrics set so far.
                        eb.setCustomMetric(i, args.getInt(key));
                    }
                }
            } catch (Throwable e) {
                Log.d(TAG, e.toString());
            }
        }
        t.send(eb.build());
    }

    /**
     * The screen name stays set on the tracker, so later event hits are also attributed to it.
     */
    public void setGAScreenName(String screenName) {
        // Set the screen name on the tracker
        t.setScreenName(screenName);
        // Send a screen view
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

	/**
	 * Sends two hits that share in_id, which links the single item to its transaction.
	 */
	public void sendEcommerce(
            String in_id,
            String in_affiliation,
            double in_revenue,
            double in_shipping,
            double in_tax,
            String in_currency,
            String in_item_name,
            String in_item_sku,
            String in_item_category,
            double in_item_price,
            long in_item_quantity
    ) {
	    t.send(new HitBuilders.TransactionBuilder()
        .setTransactionId(in_id)
        .setAffiliation(in_affiliation)
        .setRevenue(in_revenue)
        .setTax(in_tax)
        .setShipping(in_shipping)
        .setCurrencyCode(in_currency)
            .build());

	    t.send(new HitBuilders.ItemBuilder()
                    .setTransactionId(in_id)
                    .setName(in_item_name)
                    .setSku(in_item_sku)
                    .setCategory(in_item_category)
                    .setPrice(in_item_price)
                    .setQuantity(in_item_quantity)
                    .setCurrencyCode(in_currency)
                    .build()
	    );
	}

	public void sendEnhancedEcommerce(
            String in_id,
            String in_affiliation,
            double in_revenue,
            double in_shipping,
            double in_tax,
            String in_currency,
            String in_item_name,
            String in_item_sku,
            String in_item_category,
            double in_item_price,
            int in_item_quantity,
            String in_item_brand,
            String in_item_variant,
            String in_coupon
    ) {
	    // The SKU doubles as the product id, and the coupon is set on both the product and the
	    // transaction.
	    Product product = new Product()
                .setId(in_item_sku)
                .setName(in_item_name)
                .setCategory(in_item_category)
                .setBrand(in_item_brand)
                .setVariant(in_item_variant)
                .setPrice(in_item_price)
                .setCouponCode(in_coupon)
                .setQuantity(in_item_quantity);

        ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                .setTransactionId(in_id)
                .setTransactionAffiliation(in_affiliation)
                .setTransactionRevenue(in_revenue)
                .setTransactionTax(in_tax)
                .setTransactionShipping(in_shipping)
                .setTransactionCouponCode(in_coupon);

	    HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);

        // This screen name persists, so later hits report "transaction" until setGAScreenName is
        // called again.
        t.setScreenName("transaction");
        // "&cu" is the currency-code parameter; set on the tracker, it also applies to later hits.
        t.set("&cu", in_currency);
        t.send(builder.build());
	}
}
