/*
 * Connects the scan-receipt layout to VIPScanReceiptFragment. bind looks up four views by resource
 * id, casts each into the fragment's package-visible fields, and hooks the scan button to
 * onScanBtnClick. unbind clears those fields again.
 */
package igc.me.com.igc.view.vip;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import igc.me.com.igc.R;

public class VIPScanReceiptFragment$$ViewBinder<T extends VIPScanReceiptFragment>
    implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(
            final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is absent, so a layout
        // missing any of these views stops binding at that point.
        view = finder.findRequiredView(source, R.id.vip_scan_receipt_shop_name_spinner, "field 'shopNameSpinner'");
        target.shopNameSpinner = finder.castView(view, R.id.vip_scan_receipt_shop_name_spinner, "field 'shopNameSpinner'");

        view = finder.findRequiredView(source, R.id.vip_scan_receipt_date_lbl, "field 'dateLbl'");
        target.dateLbl = finder.castView(view, R.id.vip_scan_receipt_date_lbl, "field 'dateLbl'");

        view = finder.findRequiredView(source, R.id.vip_scan_receipt_price_txt, "field 'priceTxt'");
        target.priceTxt = finder.castView(view, R.id.vip_scan_receipt_price_txt, "field 'priceTxt'");

        view = finder.findRequiredView(source, R.id.vip_scan_receipt_date_expired_error_lbl, "field 'dateExpiredLbl'");
        target.dateExpiredLbl = finder.castView(view, R.id.vip_scan_receipt_date_expired_error_lbl, "field 'dateExpiredLbl'");

        view = finder.findRequiredView(source, R.id.vip_scan_receipt_scan_btn, "method 'onScanBtnClick'");
        // The debouncing listener ignores a second click that arrives before it re-enables itself
        // on the main thread, so a fast double tap normally calls onScanBtnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0) {
                target.onScanBtnClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the four view fields are cleared; the button's click listener stays on the view
        // itself.
        target.shopNameSpinner = null;
        target.dateLbl = null;
        target.priceTxt = null;
        target.dateExpiredLbl = null;
    }
}
