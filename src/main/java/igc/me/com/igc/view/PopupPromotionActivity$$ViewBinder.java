/*
 * Wires PopupPromotionActivity's bound views and exit handler. bind looks up the image view and
 * progress bar, stores them on the target and forwards exit button clicks to onExitBtnClick
 * through a debouncing listener. unbind clears both fields but leaves the exit listener attached.
 */
package igc.me.com.igc.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import igc.me.com.igc.R;

public class PopupPromotionActivity$$ViewBinder<T extends PopupPromotionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field or method description when its id is missing from
    // the inflated layout.
    view = finder.findRequiredView(source, R.id.popup_promotion_imgv, "field 'popupPromotionImgv'");
    target.popupPromotionImgv = (ImageView) finder.castView(view, R.id.popup_promotion_imgv, "field 'popupPromotionImgv'");
    view = finder.findRequiredView(source, R.id.popup_promotion_img_progressbar, "field 'imgvProgressBar'");
    target.imgvProgressBar = (ProgressBar) finder.castView(view, R.id.popup_promotion_img_progressbar, "field 'imgvProgressBar'");
    view = finder.findRequiredView(source, R.id.popup_promotion_exit_btn, "method 'onExitBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onExitBtnClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.popupPromotionImgv = null;
    target.imgvProgressBar = null;
  }
}
