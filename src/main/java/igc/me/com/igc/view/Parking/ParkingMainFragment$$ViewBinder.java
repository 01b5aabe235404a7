/*
 * Attaches onButtonClick to up to four optional button layouts of ParkingMainFragment. Each id is
 * looked up with findOptionalView, and a missing layout simply gets no listener instead of
 * failing. unbind is empty because no field of the target is assigned.
 */
package igc.me.com.igc.view.Parking;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import igc.me.com.igc.R;

public class ParkingMainFragment$$ViewBinder<T extends ParkingMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // All four layouts share one handler, which tells them apart by view id. Each debouncing
    // listener ignores a repeat click within the same main-loop pass.
    view = finder.findOptionalView(source, R.id.buttonLayout1, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onButtonClick(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.buttonLayout2, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onButtonClick(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.buttonLayout3, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onButtonClick(p0);
          }
        });
    }
    view = finder.findOptionalView(source, R.id.buttonLayout4, null);
    if (view != null) {
      view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onButtonClick(p0);
          }
        });
    }
  }

  @Override public void unbind(T target) {
  }
}
