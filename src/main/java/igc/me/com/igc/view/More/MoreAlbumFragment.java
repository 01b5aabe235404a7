/*
 * Shows the album page in a WebView, loading a site URL whose language segment comes from
 * R.string.link_lang, so the page follows the current locale. A static flag, set through
 * setCleanCache, requests one cache clear before the next load.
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

public class MoreAlbumFragment extends Fragment {
    private View view;
    /**
     * Static, so a request made before any instance exists still applies to the next one created.
     */
    private static boolean isCleanCache = false;
    public static void setCleanCache(boolean isCleanCache) {
        MoreAlbumFragment.isCleanCache = isCleanCache;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.more_album_fragment, container, false);
            ButterKnife.bind(this, view);
        }
        // The clear runs once per request and the flag is then reset. getWebView is called on
        // every onCreateView, whether or not the flag was set.
        if (isCleanCache) {
            WebViewUtil.removeCache((WebView)view.findViewById(R.id.moreAlbumWebView), true);
            isCleanCache = false;
        }
        WebViewUtil.getWebView((WebView)view.findViewById(R.id.moreAlbumWebView),
                "http://www.shoppingcentre.example/"+getString(R.string.link_lang)+"/main/album_app.jsp",
                1, getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
