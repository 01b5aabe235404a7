/*
 * Shows a web page in a WebView, taking its heading and URL from the "title" and "link" fragment
 * arguments. A class-wide flag, set through setCleanCache, clears the WebView cache once before
 * the next page load.
 */
package igc.me.com.igc.view.WebPage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import igc.me.com.igc.R;
import igc.me.com.igc.util.WebViewUtil;

public class WebFragment extends Fragment {
	private View view;

	@Bind(R.id.web_webview) WebView webView;
	@Bind(R.id.web_title_textview)
	TextView title;

	/**
	 * clean cache
	 */
	private static boolean isCleanCache = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept and reused, so a fragment whose view is created again keeps
		// its bound views instead of inflating and binding a second time.
		if( view == null ){
			view = inflater.inflate(R.layout.web_fragment, container, false);
			ButterKnife.bind(this,view);
		}
		
		//if not null, set the webpage title
		if(title != null){
			this.title.setText(getArguments().getString("title"));
		} 
		//nearby fragment no need title area
		else {
			this.title.setVisibility(View.GONE);
		}

		if(isCleanCache) {
			//Clean the cache
			WebViewUtil.removeCache(webView, true);

			// The flag is reset after one use, so a single setCleanCache(true) clears the cache
			// only for the next WebFragment view that is created.
			isCleanCache = false;
		}
		WebViewUtil.getWebView(webView, getArguments().getString("link"), 1, getActivity());
		
		return view;
	}

	public static void setCleanCache( boolean isCleanCache ){
		WebFragment.isCleanCache = isCleanCache;
	}
	
}
