package app.billing;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    @Test
    public void withoutAStoreNothingIsReportedBought() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<>();
        BillingManager manager = new BillingManager(activity, new BillingManager.BillingCallback() {
            public void onBillingUnavailable() { calls.add("unavailable"); }
            public void onProductsLoaded(List products) { calls.add("products"); }
            public void onPurchasesUpdated(List purchases) { calls.add("purchases"); }
        });
        ShadowLooper.idleMainLooper();
        manager.queryPurchases();
        ShadowLooper.idleMainLooper();

        assertEquals(0, manager.getConnectionState());
        assertEquals(List.of("unavailable", "unavailable"), calls);
        manager.destroy();
    }
}
