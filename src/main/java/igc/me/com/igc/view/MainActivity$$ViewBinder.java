/*
 * Wires MainActivity's bound field and click handlers. bind looks up the tab host and the two top
 * bar image buttons in source and stores the tab host on the target. It forwards clicks to
 * onIGCTopMenuBackBtnClick and onIGCTopMenuVIPBtnClick through debouncing listeners, while unbind
 * clears only the tab host field.
 */
package igc.me.com.igc.view;

import android.support.v4.app.FragmentTabHost;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import igc.me.com.igc.R;

public class MainActivity$$ViewBinder<T extends igc.me.com.igc.view.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so the layout must
    // contain every id bound here.
    view = finder.findRequiredView(source, R.id.mainActivityFragmentTabHost, "field 'tabHost'");
    target.tabHost = (FragmentTabHost) finder.castView(view, R.id.mainActivityFragmentTabHost, "field 'tabHost'");
    view = finder.findRequiredView(source, R.id.igc_top_menu_back_imgbtn, "method 'onIGCTopMenuBackBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onIGCTopMenuBackBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.igc_top_menu_vip_imgbtn, "method 'onIGCTopMenuVIPBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onIGCTopMenuVIPBtnClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tabHost = null;
  }
}
