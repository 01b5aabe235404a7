/*
 * Wires click handling for MoreSettingsFragment's three language buttons and two notification
 * buttons; ButterKnife.bind runs this. All five forward to the same onButtonClick, which tells
 * them apart by view id.
 */
package igc.me.com.igc.view.More;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import igc.me.com.igc.R;

public class MoreSettingsFragment$$ViewBinder<T extends MoreSettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This is an optional lookup, so a button id missing from the layout yields null and that
    // button simply gets no listener.
    view = (View) finder.findOptionalView(source, R.id.buttonLang1, null);
    if (view != null) {
      // The debouncing listener ignores a click that arrives before its posted re-enable runs, so
      // a double tap does not run changeLang twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButtonClick(p0);
        }
      });
    }
    view = (View) finder.findOptionalView(source, R.id.buttonLang2, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButtonClick(p0);
        }
      });
    }
    view = (View) finder.findOptionalView(source, R.id.buttonLang3, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButtonClick(p0);
        }
      });
    }
    view = (View) finder.findOptionalView(source, R.id.buttonNotification1, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButtonClick(p0);
        }
      });
    }
    view = (View) finder.findOptionalView(source, R.id.buttonNotification2, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButtonClick(p0);
        }
      });
    }
  }

  /**
   * Empty because bind stored no references on the target.
   */
  @Override
  public void unbind(T target) {
  }
}
