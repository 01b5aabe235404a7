/*
 * Checks the promotion features reached from the main activity: the pop-up promotion activity the
 * main screen starts, the promotion and discount lists, and the detail page with its share to
 * WeChat. openMain waits until the main activity has asked to start another activity. The pop-up
 * test takes that intent and runs the pop-up itself, and the list tests use the same wait before
 * reading their lists.
 */
package igc.me.com.igc.view.Promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import igc.me.com.igc.AppTestBase;
import igc.me.com.igc.R;
import igc.me.com.igc.view.MainActivity;
import igc.me.com.igc.view.PopupPromotionActivity;

public class PromotionJobsTest extends AppTestBase {

    private MainActivity openMain() {
        MainActivity main = startMain();
        // peekNextStartedActivity leaves the intent queued, so the pop-up test can still take it
        // with getNextStartedActivity.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return main;
    }

    @Test
    public void mainShowsTheDataSetsPopupPromotion() {
        Intent next = shadowOf(openMain()).getNextStartedActivity();
        assertEquals(PopupPromotionActivity.class.getName(), next.getComponent().getClassName());
        // Only the file-name ending of the promotion address is checked; the failure message
        // prints the whole address.
        assertTrue(next.getStringExtra("PROMOTION_URL"), next.getStringExtra("PROMOTION_URL").endsWith("/pr_O02_lg.png"));
        // Robolectric only records the start, so the pop-up is built from the recorded intent and
        // taken to the resumed state.
        ActivityController<PopupPromotionActivity> shown = Robolectric.buildActivity(PopupPromotionActivity.class, next).setup();
        PopupPromotionActivity popup = shown.get();
        // The progress bar goes GONE once the picture has loaded, after which the ImageView must
        // hold a drawable.
        waitFor(() -> popup.findViewById(R.id.popup_promotion_img_progressbar).getVisibility() == View.GONE);
        assertNotNull(((ImageView) popup.findViewById(R.id.popup_promotion_imgv)).getDrawable());

        // turned, the phone re-creates the pop-up, and it shows the promotion again
        PopupPromotionActivity turned = shown.recreate().get();
        waitFor(() -> turned.findViewById(R.id.popup_promotion_img_progressbar).getVisibility() == View.GONE);
        assertNotNull(((ImageView) turned.findViewById(R.id.popup_promotion_imgv)).getDrawable());

        // closed while its picture still loads: a later failure opens no dialog on the closed screen
        assertClosedWhileLoadingShowsNoDialog(PopupPromotionActivity.class, new Intent(next).putExtra("PROMOTION_URL", "no_such_promotion"));
    }

    @Test
    public void promotionTabListsPromotionsAndDiscounts() {
        MainActivity main = openMain();
        RecyclerView promos = main.findViewById(R.id.promotion_main_promo_recycle_view);
        // Exactly two promotions are expected, so a third item in the data fails the wait rather
        // than the assertion.
        waitFor(() -> promos.getChildCount() == 2);
        assertTrue(shownTexts(promos).toString(), shownTexts(promos).containsAll(List.of("Dim Sum Festival", "Summer Fashion Sale")));

        // The discount segment shows the discount list and hides the promotion list, as the next
        // two checks show.
        main.findViewById(R.id.promotion_main_segmentCtr_discount).performClick();
        RecyclerView discounts = main.findViewById(R.id.promotion_main_discount_recycle_view);
        waitFor(() -> discounts.getChildCount() > 0);
        assertEquals(View.GONE, promos.getVisibility());
        assertTrue(shownTexts(discounts).toString(), shownTexts(discounts).containsAll(List.of("10% off at Tech Corner", "Mall Coupon $50")));
    }

    @Test
    public void promotionDetailsAreSharedToWeChat() {
        MainActivity main = openMain();
        RecyclerView promos = main.findViewById(R.id.promotion_main_promo_recycle_view);
        waitFor(() -> promos.getChildCount() > 0);
        String topic = ((TextView) promos.getChildAt(0).findViewById(R.id.promotion_main_promo_topic)).getText().toString();
        // An empty wait lets pending main-thread work run before the item is clicked.
        waitFor(() -> true);
        promos.getChildAt(0).performClick();
        waitFor(() -> main.findViewById(R.id.promotion_detail_topic_txt) != null
                && topic.equals(((TextView) main.findViewById(R.id.promotion_detail_topic_txt)).getText().toString()));
        // the page's bar lies over its banner; the main bar keeps its own colour
        int[] bar = new int[2], banner = new int[2];
        main.findViewById(R.id.promotion_detail_topic_ly).getLocationOnScreen(bar);
        main.findViewById(R.id.promotion_detail_banner_imgv).getLocationOnScreen(banner);
        // Equal top positions on screen mean the detail page's bar is drawn over the banner
        // instead of above it.
        assertEquals(bar[1], banner[1]);
        // An alpha of 255 means the main bar's background is fully opaque.
        assertEquals(255, ((View) main.findViewById(R.id.igc_top_menu_back_imgbtn).getParent()).getBackground().getAlpha());

        // without WeChat on the phone the user is told so
        main.findViewById(R.id.promotion_detail_share_ly).performClick();
        waitFor(() -> true); // ButterKnife takes clicks again once its posted re-enable has run
        // The share menu is a PopupWindow, found through the application's shadow rather than the
        // activity's views.
        PopupWindow share = shadowOf(main.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.promotion_detail_share_popup_wechat_img_btn).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        // With no WeChat package installed, the latest dialog's texts must include the error
        // string.
        assertTrue(shownTexts(alert.getWindow().getDecorView()).contains(main.getString(R.string.promotion_detail_share_wechat_error)));
        alert.dismiss();

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm in the shadow package manager is what lets the
        // app treat WeChat as present on the second tap.
        shadowOf(main.getPackageManager()).installPackage(weChat);
        share.getContentView().findViewById(R.id.promotion_detail_share_popup_wechat_img_btn).performClick();
        // WXAPIFactory.last records the requests sent through the WeChat API; the first must be a
        // message request titled with the topic read from the list.
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.last.sentReqs.get(0);
        assertEquals(topic, req.message.title);
    }
}
