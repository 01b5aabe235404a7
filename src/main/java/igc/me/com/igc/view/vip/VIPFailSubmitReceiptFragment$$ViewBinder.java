/*
 * Wires the two buttons of a VIPFailSubmitReceiptFragment layout to its click methods. bind looks
 * up each view by id in the source and attaches a debouncing listener that forwards the click to
 * the target. unbind has nothing to release because no view fields are stored.
 */
package igc.me.com.igc.view.vip;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import igc.me.com.igc.R;

public class VIPFailSubmitReceiptFragment$$ViewBinder<T extends VIPFailSubmitReceiptFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the layout, and the quoted text names the bound
    // method in that failure message.
    view = finder.findRequiredView(source, R.id.vip_fail_submit_member_detail, "method 'onFailSubmitBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFailSubmitBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.vip_fail_submit_re_submit, "method 'onReSubmitBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReSubmitBtnClick();
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
