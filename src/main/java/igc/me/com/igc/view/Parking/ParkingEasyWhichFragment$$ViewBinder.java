/*
 * Binds the four required views of ParkingEasyWhichFragment by id and routes clicks on the confirm
 * button to onButtonClick. Each view is found, cast to its field's type and stored, and a missing
 * id fails bind with the quoted description. unbind nulls the four fields but leaves the click
 * listener on the button.
 */
package igc.me.com.igc.view.Parking;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import igc.me.com.igc.R;

public class ParkingEasyWhichFragment$$ViewBinder<T extends ParkingEasyWhichFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.parking_easy_which_locale_textview, "field 'local'");
    target.local = finder.castView(view, R.id.parking_easy_which_locale_textview, "field 'local'");
    view = finder.findRequiredView(source, R.id.parking_easy_which_car_num_textview, "field 'car_num'");
    target.car_num = finder.castView(view, R.id.parking_easy_which_car_num_textview, "field 'car_num'");
    view = finder.findRequiredView(source, R.id.parking_easy_which_choice_grid, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.parking_easy_which_choice_grid, "field 'gridView'");
    // The confirm button is looked up once and serves both as the next field and as the click
    // source.
    view = finder.findRequiredView(source, R.id.parking_easy_which_confirm_button, "field 'next' and method 'onButtonClick'");
    target.next = finder.castView(view, R.id.parking_easy_which_confirm_button, "field 'next'");
    // The debouncing listener ignores a second click within the same main-loop pass, so a quick
    // double tap reaches onButtonClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onButtonClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.local = null;
    target.car_num = null;
    target.gridView = null;
    target.next = null;
  }
}
