/*
 * Connects VIPLoginFragment to its layout. bind finds the member number field, the password field
 * and the keep-login switch by id and stores them on the target. It then attaches a debouncing
 * listener to the login button that calls onLoginBtnClick. unbind nulls the three fields.
 */
package igc.me.com.igc.view.vip;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import igc.me.com.igc.R;

public class VIPLoginFragment$$ViewBinder<T extends VIPLoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vip_login_member_number_txt, "field 'memberNumberTxt'");
    target.memberNumberTxt = finder.castView(view, R.id.vip_login_member_number_txt, "field 'memberNumberTxt'");
    view = finder.findRequiredView(source, R.id.vip_login_member_password_txt, "field 'memberPasswordTxt'");
    target.memberPasswordTxt = finder.castView(view, R.id.vip_login_member_password_txt, "field 'memberPasswordTxt'");
    view = finder.findRequiredView(source, R.id.vip_login_keep_login_toggle_btn, "field 'keepLoginToggleBtn'");
    target.keepLoginToggleBtn = finder.castView(view, R.id.vip_login_keep_login_toggle_btn, "field 'keepLoginToggleBtn'");
    // The login button is looked up only to attach the listener and is not kept in a field, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.vip_login_login_btn, "method 'onLoginBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginBtnClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.memberNumberTxt = null;
    target.memberPasswordTxt = null;
    target.keepLoginToggleBtn = null;
  }
}
