/*
 * Finds six child views of a promotion list row by id and stores them in the matching fields of
 * the row's holder, then clears those fields again in unbind. Each lookup is optional, so a layout
 * without one of the ids leaves that field null instead of failing. This matches the nullable
 * fields the holder declares. castView converts each found view to the field's declared type.
 */
package igc.me.com.igc.view.Promotion;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import igc.me.com.igc.R;

public class PromotionMainPromoAdapter$PromotionMainPromoViewHolder$$ViewBinder<T extends PromotionMainPromoAdapter.PromotionMainPromoViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.promotion_main_promo_topic, null);
    target.txtPromoTopic = finder.castView(view, R.id.promotion_main_promo_topic, "field 'txtPromoTopic'");
    view = finder.findOptionalView(source, R.id.promotion_main_promo_details, null);
    target.txtPromoDetails = finder.castView(view, R.id.promotion_main_promo_details, "field 'txtPromoDetails'");
    view = finder.findOptionalView(source, R.id.promotion_main_promo_imgv, null);
    target.imgvPromoPoster = finder.castView(view, R.id.promotion_main_promo_imgv, "field 'imgvPromoPoster'");
    view = finder.findOptionalView(source, R.id.promotion_main_promo_img_progressbar, null);
    target.imgvProgressBar = finder.castView(view, R.id.promotion_main_promo_img_progressbar, "field 'imgvProgressBar'");
    view = finder.findOptionalView(source, R.id.promotion_main_promo_detail_ly, null);
    target.promoDetailLy = finder.castView(view, R.id.promotion_main_promo_detail_ly, "field 'promoDetailLy'");
    view = finder.findOptionalView(source, R.id.promotion_main_promo_imgv_ly, null);
    target.promoImgvLy = finder.castView(view, R.id.promotion_main_promo_imgv_ly, "field 'promoImgvLy'");
  }

  /**
   * Drops the holder's references to all six views so they can be released. Fields read after this
   * are null.
   */
  @Override public void unbind(T target) {
    target.txtPromoTopic = null;
    target.txtPromoDetails = null;
    target.imgvPromoPoster = null;
    target.imgvProgressBar = null;
    target.promoDetailLy = null;
    target.promoImgvLy = null;
  }
}
