/*
 * Wires one discount list row to its holder: bind looks up each of the six row views by id in the
 * source and casts it into the matching holder field, and unbind clears those same fields. Each
 * lookup is optional, so a layout lacking one of the ids leaves that field null instead of
 * failing, which is why the holder marks every field @Nullable. bind has to run before the adapter
 * reads any field, and the holder's constructor does this by calling ButterKnife.bind.
 */
package igc.me.com.igc.view.Promotion;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import igc.me.com.igc.R;

public class PromotionMainDiscountAdapter$PromotionMainDiscountViewHolder$$ViewBinder<T extends PromotionMainDiscountAdapter.PromotionMainDiscountViewHolder>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    View view = (View)finder.findOptionalView(source, R.id.promotion_main_discount_topic, null);
    // The quoted label names the field in the error castView raises when the view found is not a
    // TextView.
    target.txtDiscountTopic = ((TextView)finder.castView(view, R.id.promotion_main_discount_topic, "field 'txtDiscountTopic'"));
    view = (View)finder.findOptionalView(source, R.id.promotion_main_discount_details, null);
    target.txtDiscountDetails = ((TextView)finder.castView(view, R.id.promotion_main_discount_details, "field 'txtDiscountDetails'"));
    view = (View)finder.findOptionalView(source, R.id.promotion_main_discount_imgv, null);
    target.imgvDiscountPoster = ((ImageView)finder.castView(view, R.id.promotion_main_discount_imgv, "field 'imgvDiscountPoster'"));
    view = (View)finder.findOptionalView(source, R.id.promotion_main_discount_img_progressbar, null);
    target.imgvProgressBar = ((ProgressBar)finder.castView(view, R.id.promotion_main_discount_img_progressbar, "field 'imgvProgressBar'"));
    view = (View)finder.findOptionalView(source, R.id.promotion_main_discount_detail_ly, null);
    target.discountDetailLy = ((RelativeLayout)finder.castView(view, R.id.promotion_main_discount_detail_ly, "field 'discountDetailLy'"));
    view = (View)finder.findOptionalView(source, R.id.promotion_main_discount_imgv_ly, null);
    target.discountImgvLy = ((RelativeLayout)finder.castView(view, R.id.promotion_main_discount_imgv_ly, "field 'discountImgvLy'"));
  }
  
  @Override
  public void unbind(T target)
  {
    // Only the references are dropped; the holder object itself stays in use.
    target.txtDiscountTopic = null;
    target.txtDiscountDetails = null;
    target.imgvDiscountPoster = null;
    target.imgvProgressBar = null;
    target.discountDetailLy = null;
    target.discountImgvLy = null;
  }
}
