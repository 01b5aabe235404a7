/*
 * Attaches QuasalixMapPositionFragment's map_container field to the required FrameLayout with that
 * id in the fragment's root view, casting it to FrameLayout. unbind clears the field again.
 */
package igc.me.com.igc.view.Map;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import igc.me.com.igc.R;

public class QuasalixMapPositionFragment$$ViewBinder<T extends QuasalixMapPositionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.quasalix_map_pos_map_container, "field 'map_container'");
    target.map_container = finder.castView(view, R.id.quasalix_map_pos_map_container, "field 'map_container'");
  }

  @Override public void unbind(T target) {
    target.map_container = null;
  }
}
