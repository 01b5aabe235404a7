/*
 * Binds the four controls of the shop list filter header to their HeaderViewHolder fields with
 * ButterKnife and clears them again on unbind. Each lookup is a required one: if the layout lacks
 * one of these ids, ButterKnife's required lookup raises an error naming the field instead of
 * leaving it null.
 */
package igc.me.com.igc.view.Shop;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;

import igc.me.com.igc.R;

public class ShopMainAdapter$HeaderViewHolder$$ViewBinder<T extends ShopMainAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same resource ids exist in both the in-list header and the popup copy of the header, but
    // this binder only ever sees the view it is given as source.
    view = finder.findRequiredView(source, R.id.shop_main_type_filter_spinner, "field 'shopMainTypeFilterSpinner'");
    target.shopMainTypeFilterSpinner = finder.castView(view, R.id.shop_main_type_filter_spinner, "field 'shopMainTypeFilterSpinner'");
    view = finder.findRequiredView(source, R.id.shop_main_level_filter_spinner, "field 'shopMainLevelFilterSpinner'");
    target.shopMainLevelFilterSpinner = finder.castView(view, R.id.shop_main_level_filter_spinner, "field 'shopMainLevelFilterSpinner'");
    view = finder.findRequiredView(source, R.id.shop_main_text_filter_txt, "field 'shopMainTextFilterTxt'");
    target.shopMainTextFilterTxt = finder.castView(view, R.id.shop_main_text_filter_txt, "field 'shopMainTextFilterTxt'");
    view = finder.findRequiredView(source, R.id.shop_main_wayfinding_button, "field 'wayFinding'");
    target.wayFinding = finder.castView(view, R.id.shop_main_wayfinding_button, "field 'wayFinding'");
  }

  /**
   * Clears every bound field so the holder no longer refers to the header views after unbinding.
   */
  @Override public void unbind(T target) {
    target.shopMainTypeFilterSpinner = null;
    target.shopMainLevelFilterSpinner = null;
    target.shopMainTextFilterTxt = null;
    target.wayFinding = null;
  }
}
