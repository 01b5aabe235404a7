/*
 * Connects ParkingEasyInfoFragment to its inflated layout. bind looks up five views by id and
 * casts each into the matching fragment field. It routes both the logout and refresh buttons to
 * the fragment's single onClick, which tells them apart by view id. unbind clears the same five
 * fields.
 */
package igc.me.com.igc.view.Parking;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import igc.me.com.igc.R;

public class ParkingEasyInfoFragment$$ViewBinder<T extends ParkingEasyInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout, and the description string
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.parking_easy_info_parking_place_textview, "field 'parking_place'");
    target.parking_place = finder.castView(view, R.id.parking_easy_info_parking_place_textview, "field 'parking_place'");
    view = finder.findRequiredView(source, R.id.parking_easy_info_in_time_textview, "field 'in_time'");
    target.in_time = finder.castView(view, R.id.parking_easy_info_in_time_textview, "field 'in_time'");
    view = finder.findRequiredView(source, R.id.parking_easy_info_floor_textview, "field 'floor'");
    target.floor = finder.castView(view, R.id.parking_easy_info_floor_textview, "field 'floor'");
    view = finder.findRequiredView(source, R.id.parking_easy_info_map_imageview, "field 'car_image'");
    target.car_image = finder.castView(view, R.id.parking_easy_info_map_imageview, "field 'car_image'");
    view = finder.findRequiredView(source, R.id.parking_easy_info_map_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.parking_easy_info_map_progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.parking_easy_info_logout_button, "method 'onClick'");
    // DebouncingOnClickListener drops clicks that arrive before the main thread has run its
    // re-enable step after the previous click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.parking_easy_info_refresh_button, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls the five bound fields so the fragment drops its view references once unbound.
   */
  @Override public void unbind(T target) {
    target.parking_place = null;
    target.in_time = null;
    target.floor = null;
    target.car_image = null;
    target.progressBar = null;
  }
}
