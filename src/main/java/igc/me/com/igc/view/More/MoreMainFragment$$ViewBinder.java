/*
 * Wires click handling for the six menu rows of MoreMainFragment; ButterKnife.bind runs this for
 * that fragment. Each row is looked up optionally and, when it is present in the layout, gets a
 * debouncing listener. The listener forwards to onButtonClick, which dispatches on the view id.
 */
package igc.me.com.igc.view.More;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import igc.me.com.igc.R;

public class MoreMainFragment$$ViewBinder<T extends MoreMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findOptionalView returns null when the id is absent from the inflated layout, so a missing
    // row is skipped instead of causing a failure.
    view = (View) finder.findOptionalView(source, R.id.buttonLayout1, null);
    if (view != null) {
      // DebouncingOnClickListener drops clicks that arrive before its posted re-enable runs, which
      // keeps a fast double tap from pushing two screens.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButtonClick(p0);
        }
      });
    }
    view = (View) finder.findOptionalView(source, R.id.buttonLayout2, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButtonClick(p0);
        }
      });
    }
    view = (View) finder.findOptionalView(source, R.id.buttonLayout3, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButtonClick(p0);
        }
      });
    }
    view = (View) finder.findOptionalView(source, R.id.buttonLayout4, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButtonClick(p0);
        }
      });
    }
    view = (View) finder.findOptionalView(source, R.id.buttonLayout5, null);
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onButtonClick(p0);
        }
      });
    }
    view = (View) finder.findOptionalView(source, R.id.buttonLayout6, null);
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
   * Nothing to release, because bind only set listeners and assigned no fields on the target.
   */
  @Override
  public void unbind(T target) {
  }
}
