/*
 * Wires DiningShopMenuActivity's two annotated fields to views in its layout. bind looks up each
 * view by id as a required view and casts it to the field's type, and unbind sets both fields back
 * to null.
 */
package igc.me.com.igc.view.Dining.DiningShopDetails;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import igc.me.com.igc.R;

public class DiningShopMenuActivity$$ViewBinder<T extends DiningShopMenuActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted descriptions name the field in the error ButterKnife raises when a required view is
   * missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dining_shop_menu_imgv, "field 'shop_menu_imgv'");
    target.shop_menu_imgv = finder.castView(view, R.id.dining_shop_menu_imgv, "field 'shop_menu_imgv'");
    view = finder.findRequiredView(source, R.id.dining_shop_menu_img_progressbar, "field 'imgvProgressBar'");
    target.imgvProgressBar = finder.castView(view, R.id.dining_shop_menu_img_progressbar, "field 'imgvProgressBar'");
  }

  @Override public void unbind(T target) {
    target.shop_menu_imgv = null;
    target.imgvProgressBar = null;
  }
}
