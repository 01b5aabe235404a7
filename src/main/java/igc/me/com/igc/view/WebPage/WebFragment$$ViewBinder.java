/*
 * Wires WebFragment's webView and title fields to the views with matching ids in an inflated
 * layout through ButterKnife's Finder, and clears both references on unbind.
 */
package igc.me.com.igc.view.WebPage;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import igc.me.com.igc.R;

public class WebFragment$$ViewBinder<T extends WebFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is absent, and the quoted text
    // names the field in that failure.
    view = finder.findRequiredView(source, R.id.web_webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_webview, "field 'webView'");
    view = finder.findRequiredView(source, R.id.web_title_textview, "field 'title'");
    target.title = finder.castView(view, R.id.web_title_textview, "field 'title'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
    target.title = null;
  }
}
