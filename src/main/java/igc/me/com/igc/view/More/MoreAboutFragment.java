/*
 * Shows the about page in a WebView, loading a site URL whose language segment comes from
 * R.string.link_lang. A static flag lets another screen request one cache clear before the next
 * load, and MoreSettingsFragment.changeLang sets it after a language change.
 */
package igc.me.com.igc.view.More;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.ButterKnife;

import igc.me.com.igc.R;
import igc.me.com.igc.util.WebViewUtil;

public class MoreAboutFragment extends Fragment {
    private View view;
    private static boolean isCleanCache = false;

    public static void setCleanCache(boolean isCleanCache) {
        MoreAboutFragment.isCleanCache = isCleanCache;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the view this instance inflated earlier, so inflation and binding happen only
        // once per instance.
        if (view == null) {
            view = inflater.inflate(R.layout.more_about_fragment, container, false);
            ButterKnife.bind(this, view);
        }
        // The flag is consumed here: the cache is cleared, then the flag is reset so later loads
        // use the cache again.
        if (isCleanCache) {
            WebViewUtil.removeCache((WebView)view.findViewById(R.id.moreAboutWebView), true);
            isCleanCache = false;
        }
        WebViewUtil.getWebView((WebView)view.findViewById(R.id.moreAboutWebView),
                "http://www.shoppingcentre.example/"+getString(R.string.link_lang)+"/about-igc/about/index_app.jsp",
                1, getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
