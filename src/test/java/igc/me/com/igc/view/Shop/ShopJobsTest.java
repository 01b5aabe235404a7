/*
 * Robolectric tests for the Shop tab, each starting the main activity in English. openShopTab
 * clicks tab index 1 and waits until the list has an adapter. names reads every row by binding it
 * through that adapter, and page resolves the page a tab currently shows by its tag. The filter
 * test shows that choosing a type, a level or search text resets the other filter. openShop
 * searches, taps the single match and waits for its details, which the details and coupon tests
 * build on.
 */
package igc.me.com.igc.view.Shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import igc.me.com.igc.AppTestBase;
import igc.me.com.igc.R;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.view.MainActivity;
import igc.me.com.igc.view.Promotion.PromotionDetailsFragment;

/** The Shop tab's jobs: the list and its filters, a shop's details, its e-coupon. */
public class ShopJobsTest extends AppTestBase {

    private MainActivity main;

    @Before
    public void openApp() {
        ResourceTaker.getInstance().setCurrentLanguage(ResourceTaker.EN_LANGUAGE);
        main = startMain();
    }

    private RecyclerView openShopTab() {
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        // names works through the adapter, so the wait requires both the view and its adapter.
        waitFor(() -> main.findViewById(R.id.shop_main_recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.shop_main_recycler_view)).getAdapter() != null);
        return main.findViewById(R.id.shop_main_recycler_view);
    }

    private Fragment page(String tab) {
        // Tabs are tagged "2" and "3", and each shows its current page in container_framelayout of
        // its own child fragment manager. An absent tag makes this throw.
        return main.getSupportFragmentManager().findFragmentByTag(tab).getChildFragmentManager().findFragmentById(R.id.container_framelayout);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The shop names the list's rows show, in order (rows bound through the list's own adapter). */
    private static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // Rows are bound through the adapter without layout, so every item is read, not just the
        // visible ones. Position 0 is skipped, and the names start at position 1.
        for (int i = 1; i < adapter.getItemCount(); i++) {
            // Each position asks for its own view type, so the row layout read matches the one the
            // list would use.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            out.add(((TextView) row.itemView.findViewById(R.id.shopMainListItemShopName)).getText().toString());
        }
        return out;
    }

    /** Types part of a name into the list's search box and taps the only row left. */
    private ShopDetailFragment openShop(String search, String name) {
        RecyclerView list = openShopTab();
        ((EditText) main.findViewById(R.id.shop_main_text_filter_txt)).setText(search);
        // After filtering, the only match sits at position 1. The wait is for its view holder to
        // exist before the tap.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The details open inside the tab tagged "2", the shop tab that openShopTab clicked.
        waitFor(() -> page("2") instanceof ShopDetailFragment && main.findViewById(R.id.shop_details_shopName) != null
                && text(R.id.shop_details_shopName).equals(name));
        return (ShopDetailFragment) page("2");
    }

    @Test
    public void shopListShowsShopsAndFiltersNarrowIt() {
        RecyclerView list = openShopTab();
        // the list opens on the new shops
        assertEquals(List.of("Style Shoes"), names(list));
        Spinner type = main.findViewById(R.id.shop_main_type_filter_spinner);
        Spinner level = main.findViewById(R.id.shop_main_level_filter_spinner);
        // Position 0 of the type filter lists all four shops, in name order.
        type.setSelection(0);
        waitFor(() -> true);
        assertEquals(List.of("Book Nook", "Style Shoes", "Tech Corner", "Urban Threads"), names(list));

        // Position 4 of the type spinner is "Fashion & Shoes", leaving its two shops.
        type.setSelection(4);
        waitFor(() -> true);
        assertEquals("Fashion & Shoes", type.getSelectedItem());
        assertEquals(List.of("Style Shoes", "Urban Threads"), names(list));

        level.setSelection(3);
        waitFor(() -> true);
        assertEquals("L1", level.getSelectedItem());
        // Picking a level resets the type spinner to 0, so the list holds every L1 shop of any
        // type, not Fashion on L1.
        assertEquals(0, type.getSelectedItemPosition());
        assertEquals(List.of("Tech Corner", "Urban Threads"), names(list));

        ((EditText) main.findViewById(R.id.shop_main_text_filter_txt)).setText("BOOK");
        waitFor(() -> true);
        // Typing in the search box resets the level filter. "BOOK" still finds "Book Nook", so the
        // search ignores case.
        assertEquals(0, level.getSelectedItemPosition());
        assertEquals(List.of("Book Nook"), names(list));
    }

    @Test
    public void shopShowsItsDetailsAndFloor() {
        // The lowercase search "nook" is enough to leave Book Nook as the only row.
        ShopDetailFragment details = openShop("nook", "Book Nook");
        assertEquals("L2-04", text(R.id.shop_details_shopNum_txt));
        assertEquals("Books & Stationery", text(R.id.shop_details_type_txt));
        assertEquals("10:00 - 22:00", text(R.id.shop_details_open_hour_txt));
        assertEquals("2100 0008", text(R.id.shop_details_tel_txt));
        // The level is read from the fragment's shopDetailsObject, since this value is not checked
        // through any view.
        assertEquals("L2", details.shopDetailsObject.shopLevel);
        // its poster loads (with the Authorization header)
        waitFor(() -> main.findViewById(R.id.details_imgv_progressbar).getVisibility() == View.GONE);
        assertTrue(((ImageView) main.findViewById(R.id.shop_details_imgv)).getDrawable() != null);
        // no coupon for this shop, so no coupon button
        assertEquals(View.GONE, main.findViewById(R.id.shop_detail_coupon_btn_ly).getVisibility());
    }

    @Test
    public void shopCouponOpensItsPromotionAndBackReturnsToTheShop() {
        // Tech Corner has a coupon, so its coupon button is shown, unlike Book Nook's.
        openShop("tech", "Tech Corner");
        main.findViewById(R.id.shop_detail_coupon_btn_ly).performClick();
        waitFor(() -> page("3") instanceof PromotionDetailsFragment && main.findViewById(R.id.promotion_detail_topic_txt) != null
                && text(R.id.promotion_detail_topic_txt).length() > 0);
        // The coupon opens its promotion in the tab tagged "3", and the tab host switches to that
        // tab.
        assertEquals("3", ((TabHost) main.findViewById(R.id.mainActivityFragmentTabHost)).getCurrentTabTag());
        assertEquals("10% off at Tech Corner", text(R.id.promotion_detail_topic_txt));

        // The top menu back button leads back to the shop's details, not to the promotion list.
        main.findViewById(R.id.igc_top_menu_back_imgbtn).performClick();
        waitFor(() -> main.findViewById(R.id.shop_details_shopName) != null);
        assertEquals("Tech Corner", text(R.id.shop_details_shopName));
    }
}
