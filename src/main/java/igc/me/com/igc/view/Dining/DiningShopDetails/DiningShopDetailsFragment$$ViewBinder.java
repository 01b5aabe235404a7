/*
 * Connects a DiningShopDetailsFragment to the views of its inflated layout, and later detaches
 * them. bind looks up each required view by resource id in the source, casts it to the type of the
 * target field and stores it. For four of the views it also installs click listeners that call the
 * fragment's handler methods. unbind clears the fields that bind filled, so bind must run before
 * those fields are read.
 */
package igc.me.com.igc.view.Dining.DiningShopDetails;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import igc.me.com.igc.R;

/**
 * The type bound on T lets one binder serve the fragment or any subclass of it. The field writes
 * and handler calls reach package-private members, so this class must stay in the fragment's
 * package.
 */
public class DiningShopDetailsFragment$$ViewBinder<T extends igc.me.com.igc.view.Dining.DiningShopDetails.DiningShopDetailsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Finder abstracts where views are looked up, and source is the root view passed to
   * ButterKnife.bind. The single local view is reused for every lookup, so each listener must be
   * set right after its own lookup, before view is reassigned.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when the id is absent, and the quoted text
    // names the field in that error. castView uses the same text if the view's class does not
    // match the field's type.
    view = finder.findRequiredView(source, R.id.dining_shop_details_top_layout, "field 'topBannerLy'");
    target.topBannerLy = finder.castView(view, R.id.dining_shop_details_top_layout, "field 'topBannerLy'");
    view = finder.findRequiredView(source, R.id.dining_shop_details_top_banner_txt, "field 'topBannerTxt'");
    target.topBannerTxt = finder.castView(view, R.id.dining_shop_details_top_banner_txt, "field 'topBannerTxt'");
    view = finder.findRequiredView(source, R.id.dining_details_scrollv, "field 'detailScrollv'");
    target.detailScrollv = finder.castView(view, R.id.dining_details_scrollv, "field 'detailScrollv'");
    view = finder.findRequiredView(source, R.id.dining_details_imgv_progressbar, "field 'imgvProgressBar'");
    target.imgvProgressBar = finder.castView(view, R.id.dining_details_imgv_progressbar, "field 'imgvProgressBar'");
    view = finder.findRequiredView(source, R.id.dining_shop_details_imgv, "field 'shopPosterImgv'");
    target.shopPosterImgv = finder.castView(view, R.id.dining_shop_details_imgv, "field 'shopPosterImgv'");
    view = finder.findRequiredView(source, R.id.dining_shop_details_shopName, "field 'shopNameTxt'");
    target.shopNameTxt = finder.castView(view, R.id.dining_shop_details_shopName, "field 'shopNameTxt'");
    view = finder.findRequiredView(source, R.id.dining_shop_details_shopNum_txt, "field 'shopNumTxt'");
    target.shopNumTxt = finder.castView(view, R.id.dining_shop_details_shopNum_txt, "field 'shopNumTxt'");
    view = finder.findRequiredView(source, R.id.dining_shop_details_open_hour_txt, "field 'shopOpenHourTxt'");
    target.shopOpenHourTxt = finder.castView(view, R.id.dining_shop_details_open_hour_txt, "field 'shopOpenHourTxt'");
    view = finder.findRequiredView(source, R.id.dining_shop_details_type_txt, "field 'shopTypeTxt'");
    target.shopTypeTxt = finder.castView(view, R.id.dining_shop_details_type_txt, "field 'shopTypeTxt'");
    view = finder.findRequiredView(source, R.id.dining_shop_details_shop_tel_ly, "field 'shopTelLy'");
    target.shopTelLy = finder.castView(view, R.id.dining_shop_details_shop_tel_ly, "field 'shopTelLy'");
    view = finder.findRequiredView(source, R.id.dining_shop_details_tel_txt, "field 'shopTelTxt'");
    target.shopTelTxt = finder.castView(view, R.id.dining_shop_details_tel_txt, "field 'shopTelTxt'");
    // The description names both the field and the handler because this one view is stored as
    // shopLinkLy and also delivers onWebLinkClick clicks.
    view = finder.findRequiredView(source, R.id.dining_shop_details_shop_link_ly, "field 'shopLinkLy' and method 'onWebLinkClick'");
    target.shopLinkLy = finder.castView(view, R.id.dining_shop_details_shop_link_ly, "field 'shopLinkLy'");
    // DebouncingOnClickListener passes the first click through. It then ignores further clicks on
    // any bound view until the main thread runs its reset, so a fast double tap triggers the
    // handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // target is final so that the anonymous listener can capture it, and the listener holds
          // that reference for as long as the view keeps the listener.
          target.onWebLinkClick();
        }
      });
    view = finder.findRequiredView(source, R.id.dining_shop_details_link_txt, "field 'shopLinkTxt'");
    target.shopLinkTxt = finder.castView(view, R.id.dining_shop_details_link_txt, "field 'shopLinkTxt'");
    view = finder.findRequiredView(source, R.id.dining_shop_details_shop_menu_ly_1, "field 'shopMenuLy1'");
    target.shopMenuLy1 = finder.castView(view, R.id.dining_shop_details_shop_menu_ly_1, "field 'shopMenuLy1'");
    view = finder.findRequiredView(source, R.id.dining_shop_details_shop_menu_ly_2, "field 'shopMenuLy2'");
    target.shopMenuLy2 = finder.castView(view, R.id.dining_shop_details_shop_menu_ly_2, "field 'shopMenuLy2'");
    view = finder.findRequiredView(source, R.id.dining_shop_details_shop_menu_btn_1, "field 'shopMenuBtn01'");
    target.shopMenuBtn01 = finder.castView(view, R.id.dining_shop_details_shop_menu_btn_1, "field 'shopMenuBtn01'");
    view = finder.findRequiredView(source, R.id.dining_shop_details_shop_menu_btn_2, "field 'shopMenuBtn02'");
    target.shopMenuBtn02 = finder.castView(view, R.id.dining_shop_details_shop_menu_btn_2, "field 'shopMenuBtn02'");
    view = finder.findRequiredView(source, R.id.dining_shop_details_shop_menu_btn_3, "field 'shopMenuBtn03'");
    target.shopMenuBtn03 = finder.castView(view, R.id.dining_shop_details_shop_menu_btn_3, "field 'shopMenuBtn03'");
    view = finder.findRequiredView(source, R.id.dining_shop_details_shop_menu_btn_4, "field 'shopMenuBtn04'");
    target.shopMenuBtn04 = finder.castView(view, R.id.dining_shop_details_shop_menu_btn_4, "field 'shopMenuBtn04'");
    view = finder.findRequiredView(source, R.id.dining_shop_details_shop_menu_btn_5, "field 'shopMenuBtn05'");
    target.shopMenuBtn05 = finder.castView(view, R.id.dining_shop_details_shop_menu_btn_5, "field 'shopMenuBtn05'");
    view = finder.findRequiredView(source, R.id.dining_shop_details_shop_menu_btn_6, "field 'shopMenuBtn06'");
    target.shopMenuBtn06 = finder.castView(view, R.id.dining_shop_details_shop_menu_btn_6, "field 'shopMenuBtn06'");
    view = finder.findRequiredView(source, R.id.dining_shop_details_shop_menu_btn_7, "field 'shopMenuBtn07'");
    target.shopMenuBtn07 = finder.castView(view, R.id.dining_shop_details_shop_menu_btn_7, "field 'shopMenuBtn07'");
    view = finder.findRequiredView(source, R.id.dining_shop_details_shop_menu_btn_8, "field 'shopMenuBtn08'");
    target.shopMenuBtn08 = finder.castView(view, R.id.dining_shop_details_shop_menu_btn_8, "field 'shopMenuBtn08'");
    view = finder.findRequiredView(source, R.id.dining_shop_details_shop_menu_btn_9, "field 'shopMenuBtn09'");
    target.shopMenuBtn09 = finder.castView(view, R.id.dining_shop_details_shop_menu_btn_9, "field 'shopMenuBtn09'");
    view = finder.findRequiredView(source, R.id.dining_shop_details_shop_menu_btn_10, "field 'shopMenuBtn10'");
    target.shopMenuBtn10 = finder.castView(view, R.id.dining_shop_details_shop_menu_btn_10, "field 'shopMenuBtn10'");
    // Same pattern as the link row: the ticket button is stored in ticketBtn and also wired to
    // onTicketClick.
    view = finder.findRequiredView(source, R.id.dining_shop_details_get_ticket_btn, "field 'ticketBtn' and method 'onTicketClick'");
    target.ticketBtn = finder.castView(view, R.id.dining_shop_details_get_ticket_btn, "field 'ticketBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onTicketClick();
        }
      });
    view = finder.findRequiredView(source, R.id.dining_shop_details_coupon_btn_ly, "field 'diningShopCouponBtnLy' and method 'onCouponBtnClick'");
    target.diningShopCouponBtnLy = finder.castView(view, R.id.dining_shop_details_coupon_btn_ly, "field 'diningShopCouponBtnLy'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCouponBtnClick();
        }
      });
    // The floor plan button has no matching field, so its view is looked up only to attach the
    // listener and is not kept on the fragment.
    view = finder.findRequiredView(source, R.id.dining_shop_details_floor_plan_btn, "method 'onFloorPlanBtnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFloorPlanBtnClick();
        }
      });
  }

  /**
   * Nulls only the fields that bind assigned. The click listeners stay on the views, and the floor
   * plan button needs nothing here because no field points to it. After this call every bound
   * field on target reads null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.topBannerLy = null;
    target.topBannerTxt = null;
    target.detailScrollv = null;
    target.imgvProgressBar = null;
    target.shopPosterImgv = null;
    target.shopNameTxt = null;
    target.shopNumTxt = null;
    target.shopOpenHourTxt = null;
    target.shopTypeTxt = null;
    target.shopTelLy = null;
    target.shopTelTxt = null;
    target.shopLinkLy = null;
    target.shopLinkTxt = null;
    target.shopMenuLy1 = null;
    target.shopMenuLy2 = null;
    target.shopMenuBtn01 = null;
    target.shopMenuBtn02 = null;
    target.shopMenuBtn03 = null;
    target.shopMenuBtn04 = null;
    target.shopMenuBtn05 = null;
    target.shopMenuBtn06 = null;
    target.shopMenuBtn07 = null;
    target.shopMenuBtn08 = null;
    target.shopMenuBtn09 = null;
    target.shopMenuBtn10 = null;
    target.ticketBtn = null;
    target.diningShopCouponBtnLy = null;
  }
}
