/*
 * Connects the fragment's list, top banner layout and banner title fields to their views in the
 * fragment layout, and clears them again. The fragment calls ButterKnife.bind once, when it first
 * inflates its view.
 */
package igc.me.com.igc.view.Dining.DiningAllTicket;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import igc.me.com.igc.R;

public class DiningAllTicketFragment$$ViewBinder<T extends DiningAllTicketFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView and castView throw an error naming the field if an ID is missing or the view
   * has another type. A bound fragment therefore never has these three fields null between bind
   * and unbind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dining_all_ticket_recycle_view, "field 'dining_all_ticket_recycle_view'");
    target.dining_all_ticket_recycle_view = finder.castView(view, R.id.dining_all_ticket_recycle_view, "field 'dining_all_ticket_recycle_view'");
    view = finder.findRequiredView(source, R.id.dining_all_ticket_top_banner_ly, "field 'dining_all_ticket_top_banner_ly'");
    target.dining_all_ticket_top_banner_ly = finder.castView(view, R.id.dining_all_ticket_top_banner_ly, "field 'dining_all_ticket_top_banner_ly'");
    view = finder.findRequiredView(source, R.id.dining_all_ticket_top_banner_txt, "field 'dining_all_ticket_top_banner_txt'");
    target.dining_all_ticket_top_banner_txt = finder.castView(view, R.id.dining_all_ticket_top_banner_txt, "field 'dining_all_ticket_top_banner_txt'");
  }

  @Override public void unbind(T target) {
    target.dining_all_ticket_recycle_view = null;
    target.dining_all_ticket_top_banner_ly = null;
    target.dining_all_ticket_top_banner_txt = null;
  }
}
