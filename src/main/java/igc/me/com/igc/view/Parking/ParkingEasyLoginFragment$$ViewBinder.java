/*
 * Wires ParkingEasyLoginFragment to its layout. bind casts four required views into the fragment's
 * local, car_num, term and keep fields. It sends the terms text to onTacTxtClick and the next
 * button to onButtonClick. unbind clears the four fields.
 */
package igc.me.com.igc.view.Parking;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import igc.me.com.igc.R;

public class ParkingEasyLoginFragment$$ViewBinder<T extends ParkingEasyLoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.parking_easy_login_local_spinner, "field 'local'");
    target.local = finder.castView(view, R.id.parking_easy_login_local_spinner, "field 'local'");
    view = finder.findRequiredView(source, R.id.parking_easy_login_car_num_edittext, "field 'car_num'");
    target.car_num = finder.castView(view, R.id.parking_easy_login_car_num_edittext, "field 'car_num'");
    view = finder.findRequiredView(source, R.id.parking_easy_login_term_checkbox, "field 'term'");
    target.term = finder.castView(view, R.id.parking_easy_login_term_checkbox, "field 'term'");
    view = finder.findRequiredView(source, R.id.parking_easy_login_keep_login_switch, "field 'keep'");
    target.keep = finder.castView(view, R.id.parking_easy_login_keep_login_switch, "field 'keep'");
    // The terms text click ignores the clicked view, while the next button passes it on so
    // onButtonClick can switch on its id.
    view = finder.findRequiredView(source, R.id.parking_easy_login_tac_txt, "method 'onTacTxtClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTacTxtClick();
      }
    });
    // Debouncing drops repeat taps that arrive before the previous click has been handled, which
    // limits duplicate requests.
    view = finder.findRequiredView(source, R.id.parking_easy_login_next_button, "method 'onButtonClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.local = null;
    target.car_num = null;
    target.term = null;
    target.keep = null;
  }
}
