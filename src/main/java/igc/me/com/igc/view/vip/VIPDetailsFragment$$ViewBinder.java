/*
 * Connects VIPDetailsFragment to its layout. Nine TextView fields are looked up by id and cast
 * into place, and five buttons get click listeners that call the fragment's handlers for scan
 * receipt, QR code, earning history, logout and profile update. unbind nulls only the nine label
 * fields.
 */
package igc.me.com.igc.view.vip;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import igc.me.com.igc.R;

public class VIPDetailsFragment$$ViewBinder<T extends VIPDetailsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails, with the quoted description, if the id is missing from the
    // layout, so a layout lacking any one of these ids stops binding at that point.
    view = finder.findRequiredView(source, R.id.vip_details_member_type_lbl, "field 'typeLbl'");
    target.typeLbl = finder.castView(view, R.id.vip_details_member_type_lbl, "field 'typeLbl'");
    view = finder.findRequiredView(source, R.id.vip_details_member_number_lbl, "field 'numberLbl'");
    target.numberLbl = finder.castView(view, R.id.vip_details_member_number_lbl, "field 'numberLbl'");
    view = finder.findRequiredView(source, R.id.vip_details_member_name_lbl, "field 'nameLbl'");
    target.nameLbl = finder.castView(view, R.id.vip_details_member_name_lbl, "field 'nameLbl'");
    view = finder.findRequiredView(source, R.id.vip_details_member_number_of_visit_lbl, "field 'numberOfVisitLbl'");
    target.numberOfVisitLbl = finder.castView(view, R.id.vip_details_member_number_of_visit_lbl, "field 'numberOfVisitLbl'");
    view = finder.findRequiredView(source, R.id.vip_details_previous_earned_lbl, "field 'previousEarnedLbl'");
    target.previousEarnedLbl = finder.castView(view, R.id.vip_details_previous_earned_lbl, "field 'previousEarnedLbl'");
    view = finder.findRequiredView(source, R.id.vip_details_today_earned_lbl, "field 'todayEarnedLbl'");
    target.todayEarnedLbl = finder.castView(view, R.id.vip_details_today_earned_lbl, "field 'todayEarnedLbl'");
    view = finder.findRequiredView(source, R.id.vip_details_today_redeemed_lbl, "field 'todayRedeemedLbl'");
    target.todayRedeemedLbl = finder.castView(view, R.id.vip_details_today_redeemed_lbl, "field 'todayRedeemedLbl'");
    view = finder.findRequiredView(source, R.id.vip_details_point_expiry_lbl, "field 'pointExpiryLbl'");
    target.pointExpiryLbl = finder.castView(view, R.id.vip_details_point_expiry_lbl, "field 'pointExpiryLbl'");
    view = finder.findRequiredView(source, R.id.vip_details_point_balance_lbl, "field 'pointBalanceLbl'");
    target.pointBalanceLbl = finder.castView(view, R.id.vip_details_point_balance_lbl, "field 'pointBalanceLbl'");
    // A button only needs its listener, so its view is not cast, and the description names the
    // handler method instead of a field.
    view = finder.findRequiredView(source, R.id.vip_details_scan_receipt_btn, "method 'onScanReceiptClick'");
    // DebouncingOnClickListener drops further clicks on any debounced view until the main thread
    // has handled the current one, so a quick double tap does not open the same screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The anonymous listener captures target, so the button keeps a reference to the fragment
        // for as long as the listener stays attached.
        target.onScanReceiptClick();
      }
    });
    view = finder.findRequiredView(source, R.id.vip_details_qr_code_btn, "method 'onQrCodeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onQrCodeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.vip_details_earning_history_btn, "method 'onEarningHistoryClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onEarningHistoryClick();
      }
    });
    view = finder.findRequiredView(source, R.id.vip_details_logout_btn, "method 'onLogoutClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLogoutClick();
      }
    });
    view = finder.findRequiredView(source, R.id.vip_details_update_profile_btn, "method 'onUpdateClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUpdateClicked();
      }
    });
  }

  /**
   * Only label fields are cleared here; the buttons were never stored in fields, so their
   * listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.typeLbl = null;
    target.numberLbl = null;
    target.nameLbl = null;
    target.numberOfVisitLbl = null;
    target.previousEarnedLbl = null;
    target.todayEarnedLbl = null;
    target.todayRedeemedLbl = null;
    target.pointExpiryLbl = null;
    target.pointBalanceLbl = null;
  }
}
