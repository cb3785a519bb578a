/*
 * Tests the support dialog and the billing layer under Robolectric. BillingClient.setStore swaps
 * in a store that controls what connect, owned purchases and buy return. The tests also feed
 * BillingService callbacks such as onProductDetailsResponse directly. They read the dialog's
 * product rows, error text and progress bar, and whether the ad banner appears on the list and
 * station screens. Timed retries are checked by advancing the main looper clock and recording when
 * BillingState.Error is posted.
 */
package ru.ixbelia.capriceradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingStore;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResult;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.ixbelia.capriceradio.billing.BillingApp;
import ru.ixbelia.capriceradio.billing.BillingService;
import ru.ixbelia.capriceradio.billing.BillingState;
import ru.ixbelia.capriceradio.billing.Product;

/** J17: the support screen, the billing flow, and the ad banner that a bought flag removes. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void supportListsSubscriptionsAndNoPurchaseVerifies() throws Exception {
        RadioListActivity activity = Robolectric.buildActivity(RadioListActivity.class).setup().get();
        AppHost.idle();
        // Before any purchase, the list screen carries a requested banner.
        assertTrue(banner(activity, R.id.ad_view_container_in_list));
        View support = openSupport(activity);
        // The progress bar stays visible while products load.
        assertEquals(View.VISIBLE, support.findViewById(R.id.support_progress_bar).getVisibility());

        RecyclerView list = support.findViewById(R.id.support_recycler_view);
        List<String> offered = Arrays.asList("Gold, monthly | $1.99 / month | Buy", "Gold, yearly | $19.99 / year | Buy");
        // Each row reads "title | price | button text"; the default store offers the two
        // subscriptions.
        assertTrue(AppHost.waitFor(() -> rows(list).equals(offered), 5000));
        assertEquals(View.GONE, support.findViewById(R.id.support_progress_bar).getVisibility());
        // A buy against the default store leaves the list unchanged.
        list.getChildAt(0).findViewById(R.id.buy_product_button).performClick();
        AppHost.idle();
        assertEquals(offered, rows(list));

        // A paid purchase comes back, but its signature cannot verify (PART holds no key).
        BillingClient.setStore(new PaidStore());
        list.getChildAt(1).findViewById(R.id.buy_product_button).performClick();
        // A condition that is never true makes waitFor simply idle for one second, so the purchase
        // flow can run to its end; the result is ignored.
        AppHost.waitFor(() -> false, 1000);
        assertEquals(offered, rows(list));
        assertEquals(View.GONE, support.findViewById(R.id.support_error_textview).getVisibility());
        // The unverified purchase shows no error and leaves the ads flag unset.
        assertFalse(Preferences.isAdsBuyed(activity));

        // The store answers with no products, then with one again: the list shows it.
        BillingService billing = ((BillingApp) activity.getApplication()).getBillingService();
        // An empty product list hides the RecyclerView; a single monthly product afterwards brings
        // it back with one row.
        billing.onProductDetailsResponse(BillingResult.newBuilder().build(), new ArrayList<>());
        assertTrue(AppHost.waitFor(() -> list.getVisibility() == View.GONE, 5000));
        billing.onProductDetailsResponse(BillingResult.newBuilder().build(), new ArrayList<>(Arrays.asList(
                new ProductDetails("m", BillingClient.ProductType.SUBS, "Gold, monthly", "", "$1.99", "P1M", "o"))));
        assertTrue(AppHost.waitFor(() -> list.getVisibility() == View.VISIBLE, 5000));
        assertEquals(offered.subList(0, 1), rows(list));

        // The station page also shows a banner while the flag is unset.
        RadioActivity page = Robolectric.buildActivity(RadioActivity.class, RadioActivity.newIntent(activity, 1, 0, -1)).setup().get();
        AppHost.idle();
        assertTrue(banner(page, R.id.ad_view_container));

        // As after an acknowledged purchase: the next start shows no banner.
        Preferences.setAdsBuyed(activity, true);
        activity = Robolectric.buildActivity(RadioListActivity.class).setup().get();
        page = Robolectric.buildActivity(RadioActivity.class, RadioActivity.newIntent(activity, 1, 0, -1)).setup().get();
        AppHost.idle();
        assertFalse(banner(activity, R.id.ad_view_container_in_list));
        assertFalse(banner(page, R.id.ad_view_container));
    }

    @Test
    public void pricesNameTheBillingPeriod() {
        BillingService billing = ((BillingApp) RuntimeEnvironment.getApplication()).getBillingService();
        billing.onProductDetailsResponse(BillingResult.newBuilder().build(), new ArrayList<>(Arrays.asList(
                new ProductDetails("m", BillingClient.ProductType.SUBS, "M", "", "$1", "P1M", "o"),
                new ProductDetails("y", BillingClient.ProductType.SUBS, "Y", "", "$2", "P1Y", "o"),
                new ProductDetails("w", BillingClient.ProductType.SUBS, "W", "", "$3", "P1W", "o"),
                new ProductDetails("premium", BillingClient.ProductType.INAPP, "P", "", "$4", "", ""))));
        AppHost.idle();
        List<String> prices = new ArrayList<>();
        for (Product product : billing.getListProductsLiveData().getValue()) prices.add(product.getFormattedPrice());
        // P1M and P1Y are ISO 8601 periods of one month and one year, giving the "/ month" and "/
        // year" suffixes. P1W gets no suffix, and the in-app product does not appear, so four
        // products give three prices.
        assertEquals(Arrays.asList("$1 / month", "$2 / year", "$3"), prices);
    }

    @Test
    public void failedSetupShowsTheErrorOfItsResponseCode() {
        // A one-element array lets the anonymous store read a value that the test changes later.
        int[] answer = {BillingClient.BillingResponseCode.BILLING_UNAVAILABLE};
        BillingClient.setStore(new BillingStore() {
            @Override
            public int connect() {
                return answer[0];
            }
        });
        RadioListActivity activity = Robolectric.buildActivity(RadioListActivity.class).setup().get();
        AppHost.idle();
        TextView error = openSupport(activity).findViewById(R.id.support_error_textview);
        assertEquals(View.VISIBLE, error.getVisibility());
        // BILLING_UNAVAILABLE maps to error_billing_unavailable, and ERROR, checked next, falls to
        // error_billing_default.
        assertEquals(activity.getString(R.string.error_billing_unavailable), error.getText().toString());

        // The retry one second later fails with another code.
        answer[0] = BillingClient.BillingResponseCode.ERROR;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.error_billing_default), error.getText().toString());
    }

    @Test
    public void reconnectBacksOffThenGivesUpAndStartsOver() {
        BillingClient.setStore(new BillingStore() {
            @Override
            public int connect() {
                return BillingClient.BillingResponseCode.ERROR;
            }
        });
        List<Long> errors = new ArrayList<>();
        BillingService billing = ((BillingApp) RuntimeEnvironment.getApplication()).getBillingService();
        // Records the uptime of each Error state; gaps turns these times into the delays between
        // them.
        billing.getBillingState().observeForever(state -> {
            if (state == BillingState.Error.INSTANCE) errors.add(SystemClock.uptimeMillis());
        });
        Robolectric.buildActivity(RadioListActivity.class).setup();
        // Ten minutes cover every retry, since delays of 1, 2, 4, 8, 16 and 32 seconds add up to
        // 63 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // Each failed setup is an Error; the seventh gives up with one more Error and no retry.
        assertEquals(Arrays.asList(1000L, 2000L, 4000L, 8000L, 16000L, 32000L, 0L), gaps(errors));

        // The delay was reset: the next start retries after one second again.
        errors.clear();
        Robolectric.buildActivity(RadioListActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(1000L), gaps(errors));
    }

    /**
     * Opens the drawer and fires the nav_support action, then runs pending transactions so the
     * "SupportFragment" dialog exists; requireView throws if it has no view.
     */
    private static View openSupport(RadioListActivity activity) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_support, 0);
        activity.getSupportFragmentManager().executePendingTransactions();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SupportFragment")).requireView();
    }

    /** A banner with an ad asked for; the stand-in shows a requested ad as a grey box. */
    private static boolean banner(Activity activity, int containerId) {
        ViewGroup container = activity.findViewById(containerId);
        // An empty container, or one whose AdView has no background, counts as no banner.
        return container.getChildCount() == 1 && container.getChildAt(0) instanceof AdView
                && container.getChildAt(0).getBackground() != null;
    }

    private static List<String> rows(RecyclerView list) {
        // Lays the list out first so every adapter row is a child view.
        AppHost.layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.product_title) + " | " + text(row, R.id.product_price) + " | " + text(row, R.id.buy_product_button));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<Long> gaps(List<Long> times) {
        List<Long> gaps = new ArrayList<>();
        // For times 1000, 2000 and 4000 the result is [1000, 2000]; fewer than two times give an
        // empty list.
        for (int i = 1; i < times.size(); i++) gaps.add(times.get(i) - times.get(i - 1));
        return gaps;
    }

    /** Test only: a store whose billing flow ends paid, the purchase then owned. */
    private static class PaidStore implements BillingStore {
        /**
         * The same list serves buy and owned, so each buy shows up in later SUBS purchase queries,
         * while other product types get an empty list.
         */
        private final List<Purchase> owned = new ArrayList<>();

        @Override
        public List<Purchase> owned(String productType) {
            return BillingClient.ProductType.SUBS.equals(productType) ? owned : new ArrayList<>();
        }

        @Override
        public PurchasesResult buy(ProductDetails product) {
            try {
                // Builds a purchase from JSON naming the bought product, with purchaseState 1 and
                // acknowledged false, and a fixed signature string; a JSONException becomes an
                // AssertionError that fails the test.
                owned.add(new Purchase("{\"productIds\":[\"" + product.getProductId()
                        + "\"],\"purchaseToken\":\"t1\",\"purchaseState\":1,\"acknowledged\":false}", "c2lnbmVk"));
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
            // Returns a default BillingResult along with every purchase owned so far.
            return new PurchasesResult(BillingResult.newBuilder().build(), owned);
        }
    }
}
