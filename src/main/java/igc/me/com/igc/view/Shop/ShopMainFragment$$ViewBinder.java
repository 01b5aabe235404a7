/*
 * Binds the RecyclerView with id shop_main_recycler_view to ShopMainFragment's
 * shopMainRecyclerView field, failing with the quoted description if the layout lacks it, and
 * nulls that field on unbind.
 */
package igc.me.com.igc.view.Shop;

import android.view.View;

import butterknife.ButterKnife;

import igc.me.com.igc.R;

public class ShopMainFragment$$ViewBinder<T extends igc.me.com.igc.view.Shop.ShopMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.shop_main_recycler_view, "field 'shopMainRecyclerView'");
    target.shopMainRecyclerView = finder.castView(view, R.id.shop_main_recycler_view, "field 'shopMainRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.shopMainRecyclerView = null;
  }
}
