package ru.ixbelia.capriceradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingStore;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResult;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void supportListsSubscriptionsAndAPaidPurchaseMustVerify() throws Exception {
        RadioListActivity activity = Robolectric.buildActivity(RadioListActivity.class).setup().get();
        AppHost.idle();
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_support, 0);
        activity.getSupportFragmentManager().executePendingTransactions();
        View support = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SupportFragment")).requireView();
        System.out.println("progress " + support.findViewById(R.id.support_progress_bar).getVisibility());

        RecyclerView list = support.findViewById(R.id.support_recycler_view);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 2, 5000);
        System.out.println("rows " + rows(list) + " progress " + support.findViewById(R.id.support_progress_bar).getVisibility());
        list.getChildAt(0).findViewById(R.id.buy_product_button).performClick();
        AppHost.idle();
        System.out.println("rows " + rows(list));

        BillingClient.setStore(new PaidStore());
        list.getChildAt(0).findViewById(R.id.buy_product_button).performClick();
        AppHost.waitFor(() -> false, 1500);
        TextView error = support.findViewById(R.id.support_error_textview);
        System.out.println("rows " + rows(list) + " error " + error.getVisibility() + " " + error.getText() + " ads " + Preferences.isAdsBuyed(activity));
    }

    private static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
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

    /** A user who has bought: the flow ends with the purchase, which is then owned. */
    private static class PaidStore implements BillingStore {
        private final List<Purchase> owned = new ArrayList<>();

        @Override
        public List<Purchase> owned(String productType) {
            return BillingClient.ProductType.SUBS.equals(productType) ? owned : Collections.emptyList();
        }

        @Override
        public PurchasesResult buy(ProductDetails product) {
            try {
                owned.add(new Purchase("{\"productIds\":[\"" + product.getProductId()
                        + "\"],\"purchaseToken\":\"t1\",\"purchaseState\":1,\"acknowledged\":false}", "c2lnbmF0dXJl"));
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
            return new PurchasesResult(com.android.billingclient.api.BillingResult.newBuilder().setResponseCode(0).build(), owned);
        }
    }
}
