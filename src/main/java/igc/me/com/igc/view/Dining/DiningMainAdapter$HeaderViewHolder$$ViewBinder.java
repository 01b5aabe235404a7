/*
 * Looks up the header row's spinners, text field and wayfinding button by id in the source view
 * and stores each one in the matching HeaderViewHolder field. It also attaches click listeners
 * that call the holder's two ticket handlers. unbind nulls only the four stored view fields, and
 * the two click listeners stay attached to their buttons.
 */
package igc.me.com.igc.view.Dining;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import igc.me.com.igc.R;

public class DiningMainAdapter$HeaderViewHolder$$ViewBinder<T extends DiningMainAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source view, and the quoted text
    // names the field in that error.
    view = finder.findRequiredView(source, R.id.dining_main_type_filter_spinner, "field 'diningMainTypeFilterSpinner'");
    // castView converts the found view to the field's declared type, and the same description
    // string is used if that cast fails.
    target.diningMainTypeFilterSpinner = finder.castView(view, R.id.dining_main_type_filter_spinner, "field 'diningMainTypeFilterSpinner'");
    view = finder.findRequiredView(source, R.id.dining_main_level_filter_spinner, "field 'diningMainLevelFilterSpinner'");
    target.diningMainLevelFilterSpinner = finder.castView(view, R.id.dining_main_level_filter_spinner, "field 'diningMainLevelFilterSpinner'");
    view = finder.findRequiredView(source, R.id.dining_main_text_filter_txt, "field 'diningMainTextFilterTxt'");
    target.diningMainTextFilterTxt = finder.castView(view, R.id.dining_main_text_filter_txt, "field 'diningMainTextFilterTxt'");
    view = finder.findRequiredView(source, R.id.dining_main_wayfinding_button, "field 'diningWayFinding'");
    target.diningWayFinding = finder.castView(view, R.id.dining_main_wayfinding_button, "field 'diningWayFinding'");
    // This view is only needed to attach a listener, so no holder field keeps it.
    view = finder.findRequiredView(source, R.id.dining_main_my_ticket_btn, "method 'onMyTicketClick'");
    // ButterKnife's DebouncingOnClickListener lets one click through and ignores further clicks
    // until the main thread resets it, so a quick double tap opens the ticket screen once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onMyTicketClick();
        }
      });
    view = finder.findRequiredView(source, R.id.dining_main_all_ticket_btn, "method 'onAllTicketClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onAllTicketClick();
        }
      });
  }

  /**
   * Only fields that hold views are cleared here; the ticket buttons keep their click listeners.
   */
  @Override
  public void unbind(T target) {
    target.diningMainTypeFilterSpinner = null;
    target.diningMainLevelFilterSpinner = null;
    target.diningMainTextFilterTxt = null;
    target.diningWayFinding = null;
  }
}
