/*
 * Wraps a Google Play BillingClient that is built once in the constructor, with this object as its
 * purchase listener, and connected at once. Every request goes through whenConnected. It runs the
 * request straight away when the client is ready. Otherwise it starts a connection and runs the
 * request only if setup returns OK, or tells the callback onBillingUnavailable. A successful
 * startConnection fetches product details for the LicenseConfig keys and then queries owned in-app
 * purchases. Both queried purchases and purchase-flow results pass through onPurchasesUpdated,
 * which filters, acknowledges and reports them.
 */
package app.billing;

import android.app.Activity;

import app.prefs.LicenseConfig;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play billing for the full version. Connecting loads the products and the purchases;
 * only purchases in the PURCHASED state are reported. When the store cannot be reached the
 * callback hears onBillingUnavailable and nothing is reported bought.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Each call carries only the result of one response, so onPurchasesUpdated may fire several
     * times, from both the query and the purchase flow.
     */
    public interface BillingCallback {
        /**
         * Sent only when a setup attempt finishes with a non-OK code; a later disconnection sends
         * nothing.
         */
        void onBillingUnavailable();

        /** The SkuDetails of the full-version products. */
        void onProductsLoaded(List products);

        /** The Purchase objects owned now, possibly none. */
        void onPurchasesUpdated(List purchases);
    }

    final Activity activity;
    final BillingCallback callback;
    final BillingClient client;

    public BillingManager(Activity activity, BillingCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // setListener(this) routes purchase-flow results to onPurchasesUpdated, and
        // enablePendingPurchases must be called before build or the library rejects the client.
        client = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        // The callback field is assigned before connecting because setup results may call back
        // into it.
        startConnection();
    }

    /** BillingClient.ConnectionState: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int getConnectionState() {
        return client.getConnectionState();
    }

    public void startConnection() {
        whenConnected(new Runnable() {
            @Override
            public void run() {
                loadProducts();
                // Inside this runnable the client is already ready, so the nested whenConnected
                // runs the query at once instead of opening a second connection.
                queryPurchases();
            }
        });
    }

    public void queryPurchases() {
        whenConnected(new Runnable() {
            @Override
            public void run() {
                client.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                        // Queried purchases reuse the purchase-flow handler, so both paths filter
                        // and acknowledge in the same way.
                        onPurchasesUpdated(result, purchases);
                    }
                });
            }
        });
    }

    public void launchBillingFlow(SkuDetails skuDetails) {
        // Not routed through whenConnected, and the returned BillingResult is not kept; the
        // outcome arrives later at onPurchasesUpdated.
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
    }

    public void destroy() {
        client.endConnection();
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Error codes, including a user cancel, and a null list return without any callback,
        // whereas an OK response with no purchases reports an empty list.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            return;
        }
        List<Purchase> owned = new ArrayList<>();
        for (Purchase purchase : purchases) {
            // Purchases in any other state, such as PENDING, are neither reported nor acknowledged
            // until a later response shows them PURCHASED.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                owned.add(purchase);
                acknowledge(purchase);
            }
        }
        callback.onPurchasesUpdated(owned);
    }

    /** Play refunds a purchase that is not acknowledged within three days. */
    void acknowledge(Purchase purchase) {
        // Skipping acknowledged purchases keeps repeated queries from sending duplicate
        // acknowledgements.
        if (purchase.isAcknowledged()) {
            return;
        }
        client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                new AcknowledgePurchaseResponseListener() {
                    // The result is ignored, so a failed acknowledgement is retried only when the
                    // purchase next passes through onPurchasesUpdated unacknowledged.
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult result) {
                    }
                });
    }

    void loadProducts() {
        // Products are queried as INAPP, the same type that queryPurchases asks for.
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(LicenseConfig.getDurationKeyList()).setType(BillingClient.SkuType.INAPP).build();
        client.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
                // A failure or null details sends no callback at all, so callers cannot tell a
                // failed load from one still pending.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && details != null) {
                    callback.onProductsLoaded(details);
                }
            }
        });
    }

    /** Runs the request now when connected, else after a successful setup. */
    void whenConnected(final Runnable request) {
        if (client.isReady()) {
            request.run();
            return;
        }
        // Each call made while the client is not ready starts its own connection attempt, with its
        // own listener and request.
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    request.run();
                } else {
                    callback.onBillingUnavailable();
                }
            }

            // Nothing reconnects here; the next whenConnected call starts a new connection.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }
}
