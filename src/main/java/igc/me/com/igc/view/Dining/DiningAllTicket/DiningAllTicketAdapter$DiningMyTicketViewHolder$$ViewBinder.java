/*
 * Connects each view field of a ticket row holder to its view in the row layout, and releases them
 * again. bind looks up nineteen views by resource ID in a fixed sequence and casts each one to its
 * field's type: the shop name text, six queue description texts, six current number texts and six
 * ticket slot layouts. unbind sets the same nineteen fields back to null. The holder's constructor
 * starts bind through ButterKnife.bind. The holder's addTextViewToArray reads these fields
 * afterwards, so it only sees views once bind has filled them.
 */
package igc.me.com.igc.view.Dining.DiningAllTicket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import igc.me.com.igc.R;

/**
 * The type parameter lets one binder fill the holder or any subclass of it. Every assignment goes
 * through target directly, so the holder's bound fields must not be private.
 */
public class DiningAllTicketAdapter$DiningMyTicketViewHolder$$ViewBinder<T extends DiningAllTicketAdapter.DiningMyTicketViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the row's root view. findRequiredView throws an error that names the field, using
   * the description string, if the ID is absent. A layout missing any of these IDs therefore fails
   * when the holder is built, not later with a null field in onBindViewHolder.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each pair of lines finds the view and then casts it to the field's declared type, TextView
    // or LinearLayout. castView fails with the field name if the layout holds a view of another
    // type.
    view = finder.findRequiredView(source, R.id.dining_all_ticket_shop_name, "field 'shop_name_txt'");
    target.shop_name_txt = finder.castView(view, R.id.dining_all_ticket_shop_name, "field 'shop_name_txt'");
    view = finder.findRequiredView(source, R.id.dining_all_ticket_num_of_ppl_txt_1, "field 'num_of_ppl_txt_1'");
    target.num_of_ppl_txt_1 = finder.castView(view, R.id.dining_all_ticket_num_of_ppl_txt_1, "field 'num_of_ppl_txt_1'");
    view = finder.findRequiredView(source, R.id.dining_all_ticket_num_of_ppl_txt_2, "field 'num_of_ppl_txt_2'");
    target.num_of_ppl_txt_2 = finder.castView(view, R.id.dining_all_ticket_num_of_ppl_txt_2, "field 'num_of_ppl_txt_2'");
    view = finder.findRequiredView(source, R.id.dining_all_ticket_num_of_ppl_txt_3, "field 'num_of_ppl_txt_3'");
    target.num_of_ppl_txt_3 = finder.castView(view, R.id.dining_all_ticket_num_of_ppl_txt_3, "field 'num_of_ppl_txt_3'");
    view = finder.findRequiredView(source, R.id.dining_all_ticket_num_of_ppl_txt_4, "field 'num_of_ppl_txt_4'");
    target.num_of_ppl_txt_4 = finder.castView(view, R.id.dining_all_ticket_num_of_ppl_txt_4, "field 'num_of_ppl_txt_4'");
    view = finder.findRequiredView(source, R.id.dining_all_ticket_num_of_ppl_txt_5, "field 'num_of_ppl_txt_5'");
    target.num_of_ppl_txt_5 = finder.castView(view, R.id.dining_all_ticket_num_of_ppl_txt_5, "field 'num_of_ppl_txt_5'");
    view = finder.findRequiredView(source, R.id.dining_all_ticket_num_of_ppl_txt_6, "field 'num_of_ppl_txt_6'");
    target.num_of_ppl_txt_6 = finder.castView(view, R.id.dining_all_ticket_num_of_ppl_txt_6, "field 'num_of_ppl_txt_6'");
    view = finder.findRequiredView(source, R.id.dining_all_ticket_current_num_txt_1, "field 'current_num_txt_1'");
    target.current_num_txt_1 = finder.castView(view, R.id.dining_all_ticket_current_num_txt_1, "field 'current_num_txt_1'");
    view = finder.findRequiredView(source, R.id.dining_all_ticket_current_num_txt_2, "field 'current_num_txt_2'");
    target.current_num_txt_2 = finder.castView(view, R.id.dining_all_ticket_current_num_txt_2, "field 'current_num_txt_2'");
    view = finder.findRequiredView(source, R.id.dining_all_ticket_current_num_txt_3, "field 'current_num_txt_3'");
    target.current_num_txt_3 = finder.castView(view, R.id.dining_all_ticket_current_num_txt_3, "field 'current_num_txt_3'");
    view = finder.findRequiredView(source, R.id.dining_all_ticket_current_num_txt_4, "field 'current_num_txt_4'");
    target.current_num_txt_4 = finder.castView(view, R.id.dining_all_ticket_current_num_txt_4, "field 'current_num_txt_4'");
    view = finder.findRequiredView(source, R.id.dining_all_ticket_current_num_txt_5, "field 'current_num_txt_5'");
    target.current_num_txt_5 = finder.castView(view, R.id.dining_all_ticket_current_num_txt_5, "field 'current_num_txt_5'");
    view = finder.findRequiredView(source, R.id.dining_all_ticket_current_num_txt_6, "field 'current_num_txt_6'");
    target.current_num_txt_6 = finder.castView(view, R.id.dining_all_ticket_current_num_txt_6, "field 'current_num_txt_6'");
    // The six slot layouts use the same 1 to 6 numbering as the text fields above. The adapter
    // shows or hides them by index through ticket_ly_array.
    view = finder.findRequiredView(source, R.id.dining_all_ticket_ly_1, "field 'ticket_ly_1'");
    target.ticket_ly_1 = finder.castView(view, R.id.dining_all_ticket_ly_1, "field 'ticket_ly_1'");
    view = finder.findRequiredView(source, R.id.dining_all_ticket_ly_2, "field 'ticket_ly_2'");
    target.ticket_ly_2 = finder.castView(view, R.id.dining_all_ticket_ly_2, "field 'ticket_ly_2'");
    view = finder.findRequiredView(source, R.id.dining_all_ticket_ly_3, "field 'ticket_ly_3'");
    target.ticket_ly_3 = finder.castView(view, R.id.dining_all_ticket_ly_3, "field 'ticket_ly_3'");
    view = finder.findRequiredView(source, R.id.dining_all_ticket_ly_4, "field 'ticket_ly_4'");
    target.ticket_ly_4 = finder.castView(view, R.id.dining_all_ticket_ly_4, "field 'ticket_ly_4'");
    view = finder.findRequiredView(source, R.id.dining_all_ticket_ly_5, "field 'ticket_ly_5'");
    target.ticket_ly_5 = finder.castView(view, R.id.dining_all_ticket_ly_5, "field 'ticket_ly_5'");
    view = finder.findRequiredView(source, R.id.dining_all_ticket_ly_6, "field 'ticket_ly_6'");
    target.ticket_ly_6 = finder.castView(view, R.id.dining_all_ticket_ly_6, "field 'ticket_ly_6'");
  }

  /**
   * Clears every field that bind set, so the holder no longer points at the row's views through
   * them. The three lists that addTextViewToArray filled are not touched here.
   */
  @Override public void unbind(T target) {
    target.shop_name_txt = null;
    target.num_of_ppl_txt_1 = null;
    target.num_of_ppl_txt_2 = null;
    target.num_of_ppl_txt_3 = null;
    target.num_of_ppl_txt_4 = null;
    target.num_of_ppl_txt_5 = null;
    target.num_of_ppl_txt_6 = null;
    target.current_num_txt_1 = null;
    target.current_num_txt_2 = null;
    target.current_num_txt_3 = null;
    target.current_num_txt_4 = null;
    target.current_num_txt_5 = null;
    target.current_num_txt_6 = null;
    target.ticket_ly_1 = null;
    target.ticket_ly_2 = null;
    target.ticket_ly_3 = null;
    target.ticket_ly_4 = null;
    target.ticket_ly_5 = null;
    target.ticket_ly_6 = null;
  }
}
