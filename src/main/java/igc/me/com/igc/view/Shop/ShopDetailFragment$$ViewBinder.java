/*
 * Connects each view of the shop detail layout to the matching field of a ShopDetailFragment and
 * attaches its three click handlers. unbind clears those fields again. bind must run before the
 * fragment touches any of these fields. Every lookup uses findRequiredView, so a layout that lacks
 * any listed id makes binding fail with the quoted description naming the field. unbind clears
 * only the fields; the click listeners stay on the views.
 */
package igc.me.com.igc.view.Shop;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import igc.me.com.igc.R;

public class ShopDetailFragment$$ViewBinder<T extends igc.me.com.igc.view.Shop.ShopDetailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up in source and cast to the declared type of its field. The quoted text is
   * used only in the error raised when the lookup or the cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.shop_details_top_layout, "field 'topBannerLy'");
    target.topBannerLy = finder.castView(view, R.id.shop_details_top_layout, "field 'topBannerLy'");
    view = finder.findRequiredView(source, R.id.shop_details_top_banner_txt, "field 'topBannerTxt'");
    target.topBannerTxt = finder.castView(view, R.id.shop_details_top_banner_txt, "field 'topBannerTxt'");
    view = finder.findRequiredView(source, R.id.shop_details_scrollv, "field 'detailScrollv'");
    target.detailScrollv = finder.castView(view, R.id.shop_details_scrollv, "field 'detailScrollv'");
    view = finder.findRequiredView(source, R.id.details_imgv_progressbar, "field 'imgvProgressBar'");
    target.imgvProgressBar = finder.castView(view, R.id.details_imgv_progressbar, "field 'imgvProgressBar'");
    view = finder.findRequiredView(source, R.id.shop_details_imgv, "field 'shopPosterImgv'");
    target.shopPosterImgv = finder.castView(view, R.id.shop_details_imgv, "field 'shopPosterImgv'");
    view = finder.findRequiredView(source, R.id.shop_details_shopName, "field 'shopNameTxt'");
    target.shopNameTxt = finder.castView(view, R.id.shop_details_shopName, "field 'shopNameTxt'");
    view = finder.findRequiredView(source, R.id.shop_details_shopNum_txt, "field 'shopNumTxt'");
    target.shopNumTxt = finder.castView(view, R.id.shop_details_shopNum_txt, "field 'shopNumTxt'");
    view = finder.findRequiredView(source, R.id.shop_details_open_hour_txt, "field 'shopOpenHourTxt'");
    target.shopOpenHourTxt = finder.castView(view, R.id.shop_details_open_hour_txt, "field 'shopOpenHourTxt'");
    view = finder.findRequiredView(source, R.id.shop_details_type_txt, "field 'shopTypeTxt'");
    target.shopTypeTxt = finder.castView(view, R.id.shop_details_type_txt, "field 'shopTypeTxt'");
    view = finder.findRequiredView(source, R.id.shop_details_tel_ly, "field 'shopTelLy'");
    target.shopTelLy = finder.castView(view, R.id.shop_details_tel_ly, "field 'shopTelLy'");
    view = finder.findRequiredView(source, R.id.shop_details_tel_txt, "field 'shopTelTxt'");
    target.shopTelTxt = finder.castView(view, R.id.shop_details_tel_txt, "field 'shopTelTxt'");
    // The link row is both a field and a click target, so the same view is stored first and then
    // given a listener that forwards to onWebLinkClick.
    view = finder.findRequiredView(source, R.id.shop_details_shop_link_ly, "field 'shopLinkLy' and method 'onWebLinkClick'");
    target.shopLinkLy = finder.castView(view, R.id.shop_details_shop_link_ly, "field 'shopLinkLy'");
    // DebouncingOnClickListener drops further clicks that arrive in quick succession, so a fast
    // double tap calls the handler only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onWebLinkClick();
        }
      });
    view = finder.findRequiredView(source, R.id.shop_details_link_txt, "field 'shopLinkTxt'");
    target.shopLinkTxt = finder.castView(view, R.id.shop_details_link_txt, "field 'shopLinkTxt'");
    view = finder.findRequiredView(source, R.id.shop_detail_coupon_btn_ly, "field 'shopCouponBtnLy' and method 'onCouponBtnClick'");
    target.shopCouponBtnLy = finder.castView(view, R.id.shop_detail_coupon_btn_ly, "field 'shopCouponBtnLy'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCouponBtnClick();
        }
      });
    // The floor plan button has no field and is looked up only to attach the onClick listener,
    // which is why unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.shop_details_floor_plan_btn, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick();
        }
      });
  }

  /**
   * Nulls every field that bind set; the fragment must not use these views again until bind runs
   * once more.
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
    target.shopCouponBtnLy = null;
  }
}
