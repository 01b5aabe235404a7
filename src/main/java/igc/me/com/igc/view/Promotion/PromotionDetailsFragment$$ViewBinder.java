/*
 * Wires the promotion details fragment's views to its fields and its share area to a click
 * handler, and clears those fields again on unbind. bind looks up eight views as optional, so a
 * missing id leaves that field null instead of failing, and casts each view to the field's type.
 * The share layout is the only required view and it calls onShareClick when clicked. unbind nulls
 * the same eight fields but leaves the share listener on its view.
 */
package igc.me.com.igc.view.Promotion;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import igc.me.com.igc.R;

public class PromotionDetailsFragment$$ViewBinder<T extends PromotionDetailsFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * One local view variable is reused for each lookup. The description passed to castView only
   * names the field in the error thrown when the view's type does not match.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.promotion_detail_topic_ly, null);
    target.promo_topicLy = finder.castView(view, R.id.promotion_detail_topic_ly, "field 'promo_topicLy'");
    view = finder.findOptionalView(source, R.id.promotion_detail_banner_txt, null);
    target.promo_banner_txt = finder.castView(view, R.id.promotion_detail_banner_txt, "field 'promo_banner_txt'");
    view = finder.findOptionalView(source, R.id.promotion_detail_scrollv, null);
    target.promo_scrollv = finder.castView(view, R.id.promotion_detail_scrollv, "field 'promo_scrollv'");
    view = finder.findOptionalView(source, R.id.promotion_detail_imgv_progress_bar, null);
    target.banner_imgv_progress_bar = finder.castView(view, R.id.promotion_detail_imgv_progress_bar, "field 'banner_imgv_progress_bar'");
    view = finder.findOptionalView(source, R.id.promotion_detail_banner_imgv, null);
    target.banner_imgv = finder.castView(view, R.id.promotion_detail_banner_imgv, "field 'banner_imgv'");
    view = finder.findOptionalView(source, R.id.promotion_detail_topic_txt, null);
    target.topic_txt = finder.castView(view, R.id.promotion_detail_topic_txt, "field 'topic_txt'");
    view = finder.findOptionalView(source, R.id.promotion_detail_detail_txt, null);
    target.detail_txt = finder.castView(view, R.id.promotion_detail_detail_txt, "field 'detail_txt'");
    view = finder.findOptionalView(source, R.id.promotion_detail_imgv_error_msg_txt, null);
    target.imgv_error_msg_txt = finder.castView(view, R.id.promotion_detail_imgv_error_msg_txt, "field 'imgv_error_msg_txt'");
    // Unlike the optional lookups above, this one throws if the share layout is absent, because a
    // click handler needs a view to attach to.
    view = finder.findRequiredView(source, R.id.promotion_detail_share_ly, "method 'onShareClick'");
    // The debouncing listener ignores repeated taps in quick succession, so a double tap opens one
    // share popup rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShareClick();
      }
    });
  }

  /**
   * Nulling these fields lets the fragment drop its references to the destroyed view hierarchy.
   */
  @Override public void unbind(T target) {
    target.promo_topicLy = null;
    target.promo_banner_txt = null;
    target.promo_scrollv = null;
    target.banner_imgv_progress_bar = null;
    target.banner_imgv = null;
    target.topic_txt = null;
    target.detail_txt = null;
    target.imgv_error_msg_txt = null;
  }
}
