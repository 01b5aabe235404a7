/*
 * Connects the submit-receipt layout to the fragment's view fields and click handlers. bind looks
 * up each required view in source by id and casts seven of them into the fragment's fields. It
 * gives five others a debouncing click listener that calls the matching fragment method. unbind
 * clears the seven fields again. The fragment's ButterKnife.bind(this, view) call in onCreateView
 * runs this binding once the layout has been inflated.
 */
package igc.me.com.igc.view.vip;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import igc.me.com.igc.R;

public class VIPSubmitReceiptFragment$$ViewBinder<T extends VIPSubmitReceiptFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * One local view variable is reused for every lookup. findRequiredView fails at bind time when
   * an id is absent from source, and the quoted text names the field or method in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field binding is two steps: find the view by id, then cast it to the field's declared
    // type. A layout view of a different type fails in castView.
    view = finder.findRequiredView(source, R.id.vip_submit_receipt_photo_imgv_1, "field 'photoImgv_1'");
    target.photoImgv_1 = finder.castView(view, R.id.vip_submit_receipt_photo_imgv_1, "field 'photoImgv_1'");
    view = finder.findRequiredView(source, R.id.vip_submit_receipt_photo_imgv_2, "field 'photoImgv_2'");
    target.photoImgv_2 = finder.castView(view, R.id.vip_submit_receipt_photo_imgv_2, "field 'photoImgv_2'");
    view = finder.findRequiredView(source, R.id.vip_submit_receipt_member_number_txt, "field 'memberNumberTxt'");
    target.memberNumberTxt = finder.castView(view, R.id.vip_submit_receipt_member_number_txt, "field 'memberNumberTxt'");
    view = finder.findRequiredView(source, R.id.vip_submit_receipt_member_name_txt, "field 'memberNameTxt'");
    target.memberNameTxt = finder.castView(view, R.id.vip_submit_receipt_member_name_txt, "field 'memberNameTxt'");
    view = finder.findRequiredView(source, R.id.vip_submit_receipt_shop_name_txt, "field 'shopNameTxt'");
    target.shopNameTxt = finder.castView(view, R.id.vip_submit_receipt_shop_name_txt, "field 'shopNameTxt'");
    view = finder.findRequiredView(source, R.id.vip_submit_receipt_date_txt, "field 'dateTxt'");
    target.dateTxt = finder.castView(view, R.id.vip_submit_receipt_date_txt, "field 'dateTxt'");
    view = finder.findRequiredView(source, R.id.vip_submit_receipt_price_txt, "field 'priceTxt'");
    target.priceTxt = finder.castView(view, R.id.vip_submit_receipt_price_txt, "field 'priceTxt'");
    // Clickable views are not kept in fields; they only get a listener that forwards to the
    // fragment. DebouncingOnClickListener drops a second tap that arrives while the first is still
    // being handled, so a handler such as onSubmitBtnClick is not run twice for a double tap.
    view = finder.findRequiredView(source, R.id.vip_submit_receipt_tac_txt, "method 'onTacTxtClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTacTxtClick();
      }
    });
    view = finder.findRequiredView(source, R.id.vip_submit_receipt_retake_photo_btn_1, "method 'onRetakePhotoBtnClick_1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRetakePhotoBtnClick_1();
      }
    });
    view = finder.findRequiredView(source, R.id.vip_submit_receipt_retake_photo_btn_2, "method 'onRetakePhotoBtnClick_2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRetakePhotoBtnClick_2();
      }
    });
    view = finder.findRequiredView(source, R.id.vip_submit_receipt_restart_btn, "method 'onRestartBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRestartBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.vip_submit_receipt_submit_btn, "method 'onSubmitBtnClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSubmitBtnClick();
      }
    });
  }

  /**
   * Only the seven field references are cleared. The click listeners stay on their views and keep
   * a reference to target until those views are discarded.
   */
  @Override public void unbind(T target) {
    target.photoImgv_1 = null;
    target.photoImgv_2 = null;
    target.memberNumberTxt = null;
    target.memberNameTxt = null;
    target.shopNameTxt = null;
    target.dateTxt = null;
    target.priceTxt = null;
  }
}
