/*
 * Connects the promotion screen's fragment to its layout: bind casts the two RecyclerViews into
 * the fragment's fields and routes clicks on the two segment controls to onPromoSegmentClick and
 * onDiscountSegmentClick. Every lookup is required, so a layout missing any of these ids makes
 * bind fail rather than leave a field null.
 */
package igc.me.com.igc.view.Promotion;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import igc.me.com.igc.R;

public class PromotionMainFragment$$ViewBinder<T extends PromotionMainFragment>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    target.promotionMainPromoRecycleView = ((RecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.promotion_main_promo_recycle_view, "field 'promotionMainPromoRecycleView'"), R.id.promotion_main_promo_recycle_view, "field 'promotionMainPromoRecycleView'"));
    target.promotionMainDiscountRecycleView = ((RecyclerView)finder.castView((View)finder.findRequiredView(source, R.id.promotion_main_discount_recycle_view, "field 'promotionMainDiscountRecycleView'"), R.id.promotion_main_discount_recycle_view, "field 'promotionMainDiscountRecycleView'"));
    ((View)finder.findRequiredView(source, R.id.promotion_main_segmentCtr_promo, "method 'onPromoSegmentClick'")).setOnClickListener(new DebouncingOnClickListener()
    {
      // DebouncingOnClickListener passes one click to doClick and drops further clicks until the
      // main thread's queue comes round again, so a fast double tap runs the handler once.
      @Override
      public void doClick(View clickedView)
      {
        target.onPromoSegmentClick();
      }
    });
    ((View)finder.findRequiredView(source, R.id.promotion_main_segmentCtr_discount, "method 'onDiscountSegmentClick'")).setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View clickedView)
      {
        target.onDiscountSegmentClick();
      }
    });
  }
  
  @Override
  public void unbind(T target)
  {
    // Only the fields are cleared; the click listeners stay on the views and still hold the
    // target.
    target.promotionMainPromoRecycleView = null;
    target.promotionMainDiscountRecycleView = null;
  }
}
