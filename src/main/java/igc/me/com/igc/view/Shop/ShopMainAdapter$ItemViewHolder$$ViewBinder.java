/*
 * Binds the eight views of one shop row to their ItemViewHolder fields with ButterKnife and clears
 * them on unbind. Every lookup is optional and passes no description, which matches the @Nullable
 * marks on the fields. A row layout without one of these ids therefore does not fail during
 * binding. The adapter, however, dereferences all of these fields unconditionally in resetItemView
 * and bindItemViewHolder, so in practice each id must exist in the shop_main_list_item layout.
 */
package igc.me.com.igc.view.Shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import igc.me.com.igc.R;

public class ShopMainAdapter$ItemViewHolder$$ViewBinder<T extends ShopMainAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Optional lookup: no failure is raised here when the id is absent from the row layout.
    view = finder.findOptionalView(source, R.id.shopMainListItemDetailLy, null);
    target.shopMainListItemDetailLy = finder.castView(view, R.id.shopMainListItemDetailLy, "field 'shopMainListItemDetailLy'");
    view = finder.findOptionalView(source, R.id.shopMainListItemShopName, null);
    target.txtShopMainListItemShopName = finder.castView(view, R.id.shopMainListItemShopName, "field 'txtShopMainListItemShopName'");
    view = finder.findOptionalView(source, R.id.shopMainListItemShopType, null);
    target.txtShopMainListItemShopType = finder.castView(view, R.id.shopMainListItemShopType, "field 'txtShopMainListItemShopType'");
    view = finder.findOptionalView(source, R.id.shopMainListItemShopTelLy, null);
    target.shopMainListItemShopTelLy = finder.castView(view, R.id.shopMainListItemShopTelLy, "field 'shopMainListItemShopTelLy'");
    view = finder.findOptionalView(source, R.id.shopMainListItemShopTel, null);
    target.txtShopMainListItemShopTel = finder.castView(view, R.id.shopMainListItemShopTel, "field 'txtShopMainListItemShopTel'");
    view = finder.findOptionalView(source, R.id.shopMainListItemShopNum, null);
    target.txtShopMainListItemShopNum = finder.castView(view, R.id.shopMainListItemShopNum, "field 'txtShopMainListItemShopNum'");
    view = finder.findOptionalView(source, R.id.shopMainListItemImgv, null);
    target.shopMainListItemImgv = finder.castView(view, R.id.shopMainListItemImgv, "field 'shopMainListItemImgv'");
    view = finder.findOptionalView(source, R.id.shop_main_imgv_progressbar, null);
    target.imgvProgressBar = finder.castView(view, R.id.shop_main_imgv_progressbar, "field 'imgvProgressBar'");
  }

  /**
   * Clears every field that bind set, in the same set of eight, so a later bind starts from fresh
   * lookups.
   */
  @Override public void unbind(T target) {
    target.shopMainListItemDetailLy = null;
    target.txtShopMainListItemShopName = null;
    target.txtShopMainListItemShopType = null;
    target.shopMainListItemShopTelLy = null;
    target.txtShopMainListItemShopTel = null;
    target.txtShopMainListItemShopNum = null;
    target.shopMainListItemImgv = null;
    target.imgvProgressBar = null;
  }
}
