/*
 * Binds the fragment's diningMainRecyclerView field to the view with id dining_main_recycler_view
 * in the given source, through ButterKnife's required-view lookup and cast, and clears that field
 * again on unbind.
 */
package igc.me.com.igc.view.Dining;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import igc.me.com.igc.R;

public class DiningMainFragment$$ViewBinder<T extends DiningMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dining_main_recycler_view, "field 'diningMainRecyclerView'");
    target.diningMainRecyclerView = finder.castView(view, R.id.dining_main_recycler_view, "field 'diningMainRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.diningMainRecyclerView = null;
  }
}
