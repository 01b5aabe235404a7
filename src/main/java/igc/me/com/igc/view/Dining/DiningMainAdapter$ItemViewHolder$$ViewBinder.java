/*
 * Looks up each shop-row view of DiningMainAdapter.ItemViewHolder by id and stores it in the
 * matching field. Every lookup is optional: a layout that lacks one of the ids leaves that field
 * null instead of throwing, which matches the @Nullable marks on the holder's fields. castView
 * still checks the type of any view that is found. unbind nulls the same nine fields.
 */
package igc.me.com.igc.view.Dining;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import igc.me.com.igc.R;

public class DiningMainAdapter$ItemViewHolder$$ViewBinder<T extends DiningMainAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findOptionalView returns null when the id is absent, so no error description is needed here.
    view = finder.findOptionalView(source, R.id.diningMainListItemDetailLy, null);
    // Casting a null view gives null, so a missing id just leaves the field empty.
    target.diningMainListItemDetailLy = finder.castView(view, R.id.diningMainListItemDetailLy, "field 'diningMainListItemDetailLy'");
    view = finder.findOptionalView(source, R.id.diningMainListItemShopName, null);
    target.txtDiningMainListItemShopName = finder.castView(view, R.id.diningMainListItemShopName, "field 'txtDiningMainListItemShopName'");
    view = finder.findOptionalView(source, R.id.diningMainListItemShopType, null);
    target.txtDiningMainListItemShopType = finder.castView(view, R.id.diningMainListItemShopType, "field 'txtDiningMainListItemShopType'");
    view = finder.findOptionalView(source, R.id.diningMainListItemShopTelLy, null);
    target.diningMainListItemShopTelLy = finder.castView(view, R.id.diningMainListItemShopTelLy, "field 'diningMainListItemShopTelLy'");
    view = finder.findOptionalView(source, R.id.diningMainListItemShopTel, null);
    target.txtDiningMainListItemShopTel = finder.castView(view, R.id.diningMainListItemShopTel, "field 'txtDiningMainListItemShopTel'");
    view = finder.findOptionalView(source, R.id.diningMainListItemShopNum, null);
    target.txtDiningMainListItemShopNum = finder.castView(view, R.id.diningMainListItemShopNum, "field 'txtDiningMainListItemShopNum'");
    view = finder.findOptionalView(source, R.id.diningMainListItemImgv, null);
    target.diningMainListItemImgv = finder.castView(view, R.id.diningMainListItemImgv, "field 'diningMainListItemImgv'");
    view = finder.findOptionalView(source, R.id.dining_main_imgv_progressbar, null);
    target.imgvProgressBar = finder.castView(view, R.id.dining_main_imgv_progressbar, "field 'imgvProgressBar'");
    view = finder.findOptionalView(source, R.id.diningMainListItemEatEasyLy, null);
    target.diningMainListItemEatEasyLy = finder.castView(view, R.id.diningMainListItemEatEasyLy, "field 'diningMainListItemEatEasyLy'");
  }

  /**
   * Clears every field that bind set, in the same order, so the holder no longer references row
   * views.
   */
  @Override
  public void unbind(T target) {
    target.diningMainListItemDetailLy = null;
    target.txtDiningMainListItemShopName = null;
    target.txtDiningMainListItemShopType = null;
    target.diningMainListItemShopTelLy = null;
    target.txtDiningMainListItemShopTel = null;
    target.txtDiningMainListItemShopNum = null;
    target.diningMainListItemImgv = null;
    target.imgvProgressBar = null;
    target.diningMainListItemEatEasyLy = null;
  }
}
