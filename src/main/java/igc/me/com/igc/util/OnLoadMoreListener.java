/*
 * Single no-argument callback that an implementer runs when more content is requested.
 */
package igc.me.com.igc.util;

public interface OnLoadMoreListener {
    void onLoadMore();
}
