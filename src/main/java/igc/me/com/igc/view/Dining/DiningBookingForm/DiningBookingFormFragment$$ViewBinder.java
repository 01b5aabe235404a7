/*
 * Connects the dining booking form fragment's view fields to views in its inflated layout, and
 * ties the shop link row and the confirm button to the fragment's click handlers. bind works
 * through the layout ids one at a time. For each id, findRequiredView fetches the view from the
 * source, castView converts it to the field's declared type, and the result is stored on the
 * target. The two click listeners are debounced, so a fast double tap reaches the handler once.
 * unbind sets every field that bind assigned back to null; the listeners stay on their views, so
 * only the fragment's references are dropped.
 */
package igc.me.com.igc.view.Dining.DiningBookingForm;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import igc.me.com.igc.R;

/**
 * Typed on T so the same binder serves DiningBookingFormFragment and any subclass of it. Because
 * this class assigns the fragment's fields directly, none of those fields can be private.
 */
public class DiningBookingFormFragment$$ViewBinder<T extends DiningBookingFormFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the views are looked up in; for this fragment it is the root view passed
   * to ButterKnife.bind. The single local view is reused for every lookup, so each castView must
   * follow its own findRequiredView before the next lookup overwrites it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout, and puts the quoted description
    // in the message. A layout missing any of these ids therefore fails here at bind time, not
    // later with a NullPointerException.
    view = finder.findRequiredView(source, R.id.dining_booking_form_top_layout, "field 'topBannerLy'");
    // castView casts to whatever type the assigned field declares, here RelativeLayout. If the
    // layout puts a different widget class at this id, the cast fails and the same description
    // appears in the error.
    target.topBannerLy = finder.castView(view, R.id.dining_booking_form_top_layout, "field 'topBannerLy'");
    view = finder.findRequiredView(source, R.id.dining_booking_form_top_banner_txt, "field 'topBannerTxt'");
    target.topBannerTxt = finder.castView(view, R.id.dining_booking_form_top_banner_txt, "field 'topBannerTxt'");
    view = finder.findRequiredView(source, R.id.dining_booking_form_scrollv, "field 'bookingScrollv'");
    target.bookingScrollv = finder.castView(view, R.id.dining_booking_form_scrollv, "field 'bookingScrollv'");
    // The shop image and its progress bar are bound as a pair; the fragment's image loader
    // callbacks show and hide the bar while this image loads.
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_shop_imgv, "field 'shop_imgv'");
    target.shop_imgv = finder.castView(view, R.id.dining_shop_booking_form_shop_imgv, "field 'shop_imgv'");
    view = finder.findRequiredView(source, R.id.dining_booking_form_shop_imgv_progressbar, "field 'shop_imgv_progress_bar'");
    target.shop_imgv_progress_bar = finder.castView(view, R.id.dining_booking_form_shop_imgv_progressbar, "field 'shop_imgv_progress_bar'");
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_shopName, "field 'shop_name_txt'");
    target.shop_name_txt = finder.castView(view, R.id.dining_shop_booking_form_shopName, "field 'shop_name_txt'");
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_shopNum_txt, "field 'shop_num_txt'");
    target.shop_num_txt = finder.castView(view, R.id.dining_shop_booking_form_shopNum_txt, "field 'shop_num_txt'");
    // shop_open_tel_ly is the row the fragment hides when the shop has no telephone. shop_tel_txt,
    // bound further down, is the text inside it.
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_shop_tel_ly, "field 'shop_open_tel_ly'");
    target.shop_open_tel_ly = finder.castView(view, R.id.dining_shop_booking_form_shop_tel_ly, "field 'shop_open_tel_ly'");
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_open_hour_txt, "field 'shop_open_hour_txt'");
    target.shop_open_hour_txt = finder.castView(view, R.id.dining_shop_booking_form_open_hour_txt, "field 'shop_open_hour_txt'");
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_type_txt, "field 'shop_type_txt'");
    target.shop_type_txt = finder.castView(view, R.id.dining_shop_booking_form_type_txt, "field 'shop_type_txt'");
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_tel_txt, "field 'shop_tel_txt'");
    target.shop_tel_txt = finder.castView(view, R.id.dining_shop_booking_form_tel_txt, "field 'shop_tel_txt'");
    // The description names both the field and the click method because this one view backs both
    // bindings, so a failure message points at both.
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_shop_link_ly, "field 'shop_link_ly' and method 'onWebLinkClick'");
    target.shop_link_ly = finder.castView(view, R.id.dining_shop_booking_form_shop_link_ly, "field 'shop_link_ly'");
    // The listener goes on the same view just stored in shop_link_ly, before view is reassigned by
    // the next lookup.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener implements onClick itself and forwards to doClick only outside
        // its short post-click lockout, so rapid repeated taps call the handler once.
        @Override
        public void doClick(View v) {
          // Calls the fragment's package-private handler directly. target is a final parameter so
          // the anonymous listener can capture it.
          target.onWebLinkClick();
        }
      });
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_link_txt, "field 'shop_link_txt'");
    target.shop_link_txt = finder.castView(view, R.id.dining_shop_booking_form_link_txt, "field 'shop_link_txt'");
    // The six ticket row layouts are bound one id each, and so are the three groups of six text
    // views after them. The fragment later collects each group into a list in this same 1 to 6
    // order.
    view = finder.findRequiredView(source, R.id.dining_shop_booking_ticket_details_ly_1, "field 'ticket_details_ly_1'");
    target.ticket_details_ly_1 = finder.castView(view, R.id.dining_shop_booking_ticket_details_ly_1, "field 'ticket_details_ly_1'");
    view = finder.findRequiredView(source, R.id.dining_shop_booking_ticket_details_ly_2, "field 'ticket_details_ly_2'");
    target.ticket_details_ly_2 = finder.castView(view, R.id.dining_shop_booking_ticket_details_ly_2, "field 'ticket_details_ly_2'");
    view = finder.findRequiredView(source, R.id.dining_shop_booking_ticket_details_ly_3, "field 'ticket_details_ly_3'");
    target.ticket_details_ly_3 = finder.castView(view, R.id.dining_shop_booking_ticket_details_ly_3, "field 'ticket_details_ly_3'");
    view = finder.findRequiredView(source, R.id.dining_shop_booking_ticket_details_ly_4, "field 'ticket_details_ly_4'");
    target.ticket_details_ly_4 = finder.castView(view, R.id.dining_shop_booking_ticket_details_ly_4, "field 'ticket_details_ly_4'");
    view = finder.findRequiredView(source, R.id.dining_shop_booking_ticket_details_ly_5, "field 'ticket_details_ly_5'");
    target.ticket_details_ly_5 = finder.castView(view, R.id.dining_shop_booking_ticket_details_ly_5, "field 'ticket_details_ly_5'");
    view = finder.findRequiredView(source, R.id.dining_shop_booking_ticket_details_ly_6, "field 'ticket_details_ly_6'");
    target.ticket_details_ly_6 = finder.castView(view, R.id.dining_shop_booking_ticket_details_ly_6, "field 'ticket_details_ly_6'");
    // Guest-count labels for rows 1 to 6; row n's label sits inside ticket_details_ly_n in the
    // fragment's indexing.
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_num_of_ppl_1_txt, "field 'ticket_num_of_ppl_1_txt'");
    target.ticket_num_of_ppl_1_txt = finder.castView(view, R.id.dining_shop_booking_form_num_of_ppl_1_txt, "field 'ticket_num_of_ppl_1_txt'");
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_num_of_ppl_2_txt, "field 'ticket_num_of_ppl_2_txt'");
    target.ticket_num_of_ppl_2_txt = finder.castView(view, R.id.dining_shop_booking_form_num_of_ppl_2_txt, "field 'ticket_num_of_ppl_2_txt'");
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_num_of_ppl_3_txt, "field 'ticket_num_of_ppl_3_txt'");
    target.ticket_num_of_ppl_3_txt = finder.castView(view, R.id.dining_shop_booking_form_num_of_ppl_3_txt, "field 'ticket_num_of_ppl_3_txt'");
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_num_of_ppl_4_txt, "field 'ticket_num_of_ppl_4_txt'");
    target.ticket_num_of_ppl_4_txt = finder.castView(view, R.id.dining_shop_booking_form_num_of_ppl_4_txt, "field 'ticket_num_of_ppl_4_txt'");
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_num_of_ppl_5_txt, "field 'ticket_num_of_ppl_5_txt'");
    target.ticket_num_of_ppl_5_txt = finder.castView(view, R.id.dining_shop_booking_form_num_of_ppl_5_txt, "field 'ticket_num_of_ppl_5_txt'");
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_num_of_ppl_6_txt, "field 'ticket_num_of_ppl_6_txt'");
    target.ticket_num_of_ppl_6_txt = finder.castView(view, R.id.dining_shop_booking_form_num_of_ppl_6_txt, "field 'ticket_num_of_ppl_6_txt'");
    // Current queue number texts for rows 1 to 6, written from each ticket's currentQueue.
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_current_ticket_num_1_txt, "field 'current_ticket_num_1_txt'");
    target.current_ticket_num_1_txt = finder.castView(view, R.id.dining_shop_booking_form_current_ticket_num_1_txt, "field 'current_ticket_num_1_txt'");
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_current_ticket_num_2_txt, "field 'current_ticket_num_2_txt'");
    target.current_ticket_num_2_txt = finder.castView(view, R.id.dining_shop_booking_form_current_ticket_num_2_txt, "field 'current_ticket_num_2_txt'");
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_current_ticket_num_3_txt, "field 'current_ticket_num_3_txt'");
    target.current_ticket_num_3_txt = finder.castView(view, R.id.dining_shop_booking_form_current_ticket_num_3_txt, "field 'current_ticket_num_3_txt'");
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_current_ticket_num_4_txt, "field 'current_ticket_num_4_txt'");
    target.current_ticket_num_4_txt = finder.castView(view, R.id.dining_shop_booking_form_current_ticket_num_4_txt, "field 'current_ticket_num_4_txt'");
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_current_ticket_num_5_txt, "field 'current_ticket_num_5_txt'");
    target.current_ticket_num_5_txt = finder.castView(view, R.id.dining_shop_booking_form_current_ticket_num_5_txt, "field 'current_ticket_num_5_txt'");
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_current_ticket_num_6_txt, "field 'current_ticket_num_6_txt'");
    target.current_ticket_num_6_txt = finder.castView(view, R.id.dining_shop_booking_form_current_ticket_num_6_txt, "field 'current_ticket_num_6_txt'");
    // Next queue number texts for rows 1 to 6, written from each ticket's nextQueue.
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_your_ticket_num_1_txt, "field 'your_ticket_num_1_txt'");
    target.your_ticket_num_1_txt = finder.castView(view, R.id.dining_shop_booking_form_your_ticket_num_1_txt, "field 'your_ticket_num_1_txt'");
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_your_ticket_num_2_txt, "field 'your_ticket_num_2_txt'");
    target.your_ticket_num_2_txt = finder.castView(view, R.id.dining_shop_booking_form_your_ticket_num_2_txt, "field 'your_ticket_num_2_txt'");
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_your_ticket_num_3_txt, "field 'your_ticket_num_3_txt'");
    target.your_ticket_num_3_txt = finder.castView(view, R.id.dining_shop_booking_form_your_ticket_num_3_txt, "field 'your_ticket_num_3_txt'");
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_your_ticket_num_4_txt, "field 'your_ticket_num_4_txt'");
    target.your_ticket_num_4_txt = finder.castView(view, R.id.dining_shop_booking_form_your_ticket_num_4_txt, "field 'your_ticket_num_4_txt'");
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_your_ticket_num_5_txt, "field 'your_ticket_num_5_txt'");
    target.your_ticket_num_5_txt = finder.castView(view, R.id.dining_shop_booking_form_your_ticket_num_5_txt, "field 'your_ticket_num_5_txt'");
    view = finder.findRequiredView(source, R.id.dining_shop_booking_form_your_ticket_num_6_txt, "field 'your_ticket_num_6_txt'");
    target.your_ticket_num_6_txt = finder.castView(view, R.id.dining_shop_booking_form_your_ticket_num_6_txt, "field 'your_ticket_num_6_txt'");
    // From here on the fields are the form's inputs: guest count, preference, title, first name,
    // the phone row with its label and field, and alert mode. The fragment reads them when the
    // confirm button is pressed.
    view = finder.findRequiredView(source, R.id.dining_booking_form_num_of_ppl_edtxt, "field 'no_of_ppl_edTxt'");
    target.no_of_ppl_edTxt = finder.castView(view, R.id.dining_booking_form_num_of_ppl_edtxt, "field 'no_of_ppl_edTxt'");
    view = finder.findRequiredView(source, R.id.dining_booking_form_preference_spinner, "field 'preference_spinner'");
    target.preference_spinner = finder.castView(view, R.id.dining_booking_form_preference_spinner, "field 'preference_spinner'");
    view = finder.findRequiredView(source, R.id.dining_booking_form_title_spinner, "field 'title_spinner'");
    target.title_spinner = finder.castView(view, R.id.dining_booking_form_title_spinner, "field 'title_spinner'");
    view = finder.findRequiredView(source, R.id.dining_booking_form_first_name_edtxt, "field 'first_name_edTxt'");
    target.first_name_edTxt = finder.castView(view, R.id.dining_booking_form_first_name_edtxt, "field 'first_name_edTxt'");
    view = finder.findRequiredView(source, R.id.dining_booking_form_phone_ly, "field 'phone_ly'");
    target.phone_ly = finder.castView(view, R.id.dining_booking_form_phone_ly, "field 'phone_ly'");
    view = finder.findRequiredView(source, R.id.dining_booking_form_phone_lb_txt, "field 'phone_lb_txt'");
    target.phone_lb_txt = finder.castView(view, R.id.dining_booking_form_phone_lb_txt, "field 'phone_lb_txt'");
    view = finder.findRequiredView(source, R.id.dining_booking_form_phone_edtxt, "field 'phone_edTxt'");
    target.phone_edTxt = finder.castView(view, R.id.dining_booking_form_phone_edtxt, "field 'phone_edTxt'");
    view = finder.findRequiredView(source, R.id.dining_booking_form_alert_mode_spinner, "field 'alert_mode_spinner'");
    target.alert_mode_spinner = finder.castView(view, R.id.dining_booking_form_alert_mode_spinner, "field 'alert_mode_spinner'");
    // The confirm button has no field, only a click binding, so unbind has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.dining_booking_form_confirm_btn, "method 'onConfirmBtnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onConfirmBtnClick();
        }
      });
  }

  /**
   * Nulls exactly the fields set in bind, in the same order, so the fragment keeps no references
   * into a discarded view tree. It removes no listeners and does not change the views themselves.
   */
  @Override public void unbind(T target) {
    target.topBannerLy = null;
    target.topBannerTxt = null;
    target.bookingScrollv = null;
    target.shop_imgv = null;
    target.shop_imgv_progress_bar = null;
    target.shop_name_txt = null;
    target.shop_num_txt = null;
    target.shop_open_tel_ly = null;
    target.shop_open_hour_txt = null;
    target.shop_type_txt = null;
    target.shop_tel_txt = null;
    target.shop_link_ly = null;
    target.shop_link_txt = null;
    target.ticket_details_ly_1 = null;
    target.ticket_details_ly_2 = null;
    target.ticket_details_ly_3 = null;
    target.ticket_details_ly_4 = null;
    target.ticket_details_ly_5 = null;
    target.ticket_details_ly_6 = null;
    target.ticket_num_of_ppl_1_txt = null;
    target.ticket_num_of_ppl_2_txt = null;
    target.ticket_num_of_ppl_3_txt = null;
    target.ticket_num_of_ppl_4_txt = null;
    target.ticket_num_of_ppl_5_txt = null;
    target.ticket_num_of_ppl_6_txt = null;
    target.current_ticket_num_1_txt = null;
    target.current_ticket_num_2_txt = null;
    target.current_ticket_num_3_txt = null;
    target.current_ticket_num_4_txt = null;
    target.current_ticket_num_5_txt = null;
    target.current_ticket_num_6_txt = null;
    target.your_ticket_num_1_txt = null;
    target.your_ticket_num_2_txt = null;
    target.your_ticket_num_3_txt = null;
    target.your_ticket_num_4_txt = null;
    target.your_ticket_num_5_txt = null;
    target.your_ticket_num_6_txt = null;
    target.no_of_ppl_edTxt = null;
    target.preference_spinner = null;
    target.title_spinner = null;
    target.first_name_edTxt = null;
    target.phone_ly = null;
    target.phone_lb_txt = null;
    target.phone_edTxt = null;
    target.alert_mode_spinner = null;
  }
}
