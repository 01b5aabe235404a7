/*
 * Binds VIPHistoryFragment's views. bind finds the web view and the toggle button by id, casts
 * them into the target's fields, and attaches a debouncing listener to the button that calls
 * OnClick. unbind clears both fields, so the fragment drops its view references.
 */
package igc.me.com.igc.view.vip;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import igc.me.com.igc.R;

public class VIPHistoryFragment$$ViewBinder<T extends VIPHistoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vip_history_webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.vip_history_webview, "field 'webView'");
    // A single lookup serves both the button field and the click handler.
    view = finder.findRequiredView(source, R.id.vip_history_change_button, "field 'button' and method 'OnClick'");
    target.button = finder.castView(view, R.id.vip_history_change_button, "field 'button'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.webView = null;
    target.button = null;
  }
}
