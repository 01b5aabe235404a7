/*
 * Binds the way-finding fragment's views and click handlers. bind looks up each required view by
 * id, casts it into the matching field of the target and sends clicks on three views to the
 * target's single onClick. unbind clears the view fields so the fragment no longer holds those
 * views. ButterKnife.bind(this, view) in the fragment is what runs bind.
 */
package igc.me.com.igc.view.Map;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import igc.me.com.igc.R;

public class QuasalixMapWayFindFragment$$ViewBinder<T extends QuasalixMapWayFindFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the source, and the quoted text names the
    // field in that error. Every lookup below is required in the same way.
    view = finder.findRequiredView(source, R.id.quasalix_map_map_container, "field 'map_container'");
    target.map_container = finder.castView(view, R.id.quasalix_map_map_container, "field 'map_container'");
    view = finder.findRequiredView(source, R.id.quasalix_map_selection_layout, "field 'setting_layout'");
    target.setting_layout = finder.castView(view, R.id.quasalix_map_selection_layout, "field 'setting_layout'");
    view = finder.findRequiredView(source, R.id.quasalix_map_map_layout, "field 'map_layout'");
    target.map_layout = finder.castView(view, R.id.quasalix_map_map_layout, "field 'map_layout'");
    view = finder.findRequiredView(source, R.id.quasalix_map_curr_location_spinner, "field 'curr_loc'");
    target.curr_loc = finder.castView(view, R.id.quasalix_map_curr_location_spinner, "field 'curr_loc'");
    view = finder.findRequiredView(source, R.id.quasalix_map_dest_location_spinner, "field 'dest_loc'");
    target.dest_loc = finder.castView(view, R.id.quasalix_map_dest_location_spinner, "field 'dest_loc'");
    view = finder.findRequiredView(source, R.id.quasalix_map_path_radio_group, "field 'path_method'");
    target.path_method = finder.castView(view, R.id.quasalix_map_path_radio_group, "field 'path_method'");
    view = finder.findRequiredView(source, R.id.quasalix_map_view_controller_img, "field 'controller_image'");
    target.controller_image = finder.castView(view, R.id.quasalix_map_view_controller_img, "field 'controller_image'");
    // The show-icon button is both stored in a field and wired for clicks, so its description
    // names both uses.
    view = finder.findRequiredView(source, R.id.quasalix_map_show_icon_button, "field 'show_icon' and method 'onClick'");
    target.show_icon = finder.castView(view, R.id.quasalix_map_show_icon_button, "field 'show_icon'");
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap runs target.onClick
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The show-map button and the view-controller view are wired for clicks only and are not
    // stored on the target.
    view = finder.findRequiredView(source, R.id.quasalix_map_show_map_button, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.quasalix_map_view_controller, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the eight fields are cleared. The click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.map_container = null;
    target.setting_layout = null;
    target.map_layout = null;
    target.curr_loc = null;
    target.dest_loc = null;
    target.path_method = null;
    target.controller_image = null;
    target.show_icon = null;
  }
}
