/*
 * Wires the three views of one grid cell into a ParkingEasyWhichAdapter. bind looks each view up
 * by id in the given source, casts it and stores it in the adapter's matching field, and unbind
 * sets those fields back to null.
 */
package igc.me.com.igc.view.Parking;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import igc.me.com.igc.R;

public class ParkingEasyWhichAdapter$$ViewBinder<T extends ParkingEasyWhichAdapter> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails here, with the quoted field name in its message, when the source
    // lacks the id. A cell layout missing any of these three ids therefore fails at bind time, not
    // later.
    view = finder.findRequiredView(source, R.id.parking_easy_which_grid_car_picture_imageview, "field 'car_img'");
    target.car_img = finder.castView(view, R.id.parking_easy_which_grid_car_picture_imageview, "field 'car_img'");
    view = finder.findRequiredView(source, R.id.parking_easy_which_grid_car_time_textview, "field 'car_entry_time'");
    target.car_entry_time = finder.castView(view, R.id.parking_easy_which_grid_car_time_textview, "field 'car_entry_time'");
    view = finder.findRequiredView(source, R.id.parking_easy_which_grid_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.parking_easy_which_grid_progress, "field 'progressBar'");
  }

  @Override public void unbind(T target) {
    target.car_img = null;
    target.car_entry_time = null;
    target.progressBar = null;
  }
}
