/*
 * Binds the seven text views of one ticket row to the holder's fields by resource id and releases
 * them again. bind looks up each required view in the row, casts it to the field's type and stores
 * it. unbind sets every field back to null so the holder stops holding those views.
 */
package igc.me.com.igc.view.Dining.DiningMyTicket;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import igc.me.com.igc.R;

public class DiningMyTicketAdapter$DiningMyTicketViewHolder$$ViewBinder<T extends DiningMyTicketAdapter.DiningMyTicketViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each lookup because each view is stored in its field right after it
    // is found.
    View view;
    // findRequiredView fails with an error that names the quoted field when the row layout lacks
    // this id, so a missing view shows up at bind time rather than as a later null.
    view = finder.findRequiredView(source, R.id.dining_my_ticket_current_num_txt, "field 'current_ticket_num_txt'");
    // castView's result type is taken from the field being assigned, so no explicit TextView cast
    // is written here.
    target.current_ticket_num_txt = finder.castView(view, R.id.dining_my_ticket_current_num_txt, "field 'current_ticket_num_txt'");
    view = finder.findRequiredView(source, R.id.dining_my_ticket_my_ticket_num_txt, "field 'my_ticket_num_txt'");
    target.my_ticket_num_txt = finder.castView(view, R.id.dining_my_ticket_my_ticket_num_txt, "field 'my_ticket_num_txt'");
    view = finder.findRequiredView(source, R.id.dining_my_ticket_list_item_shop_name_txt, "field 'shop_name_txt'");
    target.shop_name_txt = finder.castView(view, R.id.dining_my_ticket_list_item_shop_name_txt, "field 'shop_name_txt'");
    view = finder.findRequiredView(source, R.id.dining_my_ticket_list_item_shop_num_txt, "field 'shop_num_txt'");
    target.shop_num_txt = finder.castView(view, R.id.dining_my_ticket_list_item_shop_num_txt, "field 'shop_num_txt'");
    view = finder.findRequiredView(source, R.id.dining_my_ticket_list_item_shop_type_txt, "field 'shop_type_txt'");
    target.shop_type_txt = finder.castView(view, R.id.dining_my_ticket_list_item_shop_type_txt, "field 'shop_type_txt'");
    view = finder.findRequiredView(source, R.id.dining_my_ticket_list_item_shop_tel_txt, "field 'shop_tel_txt'");
    target.shop_tel_txt = finder.castView(view, R.id.dining_my_ticket_list_item_shop_tel_txt, "field 'shop_tel_txt'");
    view = finder.findRequiredView(source, R.id.dining_my_ticket_list_item_cancelled_txt, "field 'cancelled_txt'");
    target.cancelled_txt = finder.castView(view, R.id.dining_my_ticket_list_item_cancelled_txt, "field 'cancelled_txt'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields in the same order as bind keeps the two methods easy to check against
    // each other when a view is added or removed.
    target.current_ticket_num_txt = null;
    target.my_ticket_num_txt = null;
    target.shop_name_txt = null;
    target.shop_num_txt = null;
    target.shop_type_txt = null;
    target.shop_tel_txt = null;
    target.cancelled_txt = null;
  }
}
