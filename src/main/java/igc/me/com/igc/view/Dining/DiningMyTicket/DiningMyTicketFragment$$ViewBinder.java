/*
 * Binds the fragment's ticket list, top banner layout and banner title to its fields by resource
 * id, and clears them in unbind. Each lookup requires the view to exist and casts it explicitly to
 * the field's declared widget type.
 */
package igc.me.com.igc.view.Dining.DiningMyTicket;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import igc.me.com.igc.R;

public class DiningMyTicketFragment$$ViewBinder<T extends DiningMyTicketFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dining_my_ticket_recycler_view, "field 'dining_my_ticket_recycle_view'");
    // The explicit cast must match the widget type in the layout, or castView reports a type
    // mismatch for the quoted field.
    target.dining_my_ticket_recycle_view = (RecyclerView) finder.castView(view, R.id.dining_my_ticket_recycler_view, "field 'dining_my_ticket_recycle_view'");
    view = finder.findRequiredView(source, R.id.dining_my_ticket_top_banner_ly, "field 'dining_my_ticket_top_banner_ly'");
    target.dining_my_ticket_top_banner_ly = (RelativeLayout) finder.castView(view, R.id.dining_my_ticket_top_banner_ly, "field 'dining_my_ticket_top_banner_ly'");
    view = finder.findRequiredView(source, R.id.dining_my_ticket_top_banner_txt, "field 'dining_my_ticket_top_banner_txt'");
    target.dining_my_ticket_top_banner_txt = (TextView) finder.castView(view, R.id.dining_my_ticket_top_banner_txt, "field 'dining_my_ticket_top_banner_txt'");
  }

  @Override
  public void unbind(T target) {
    // Once these are null, setTopBannerBgAlpha skips its work because of its null check.
    target.dining_my_ticket_recycle_view = null;
    target.dining_my_ticket_top_banner_ly = null;
    target.dining_my_ticket_top_banner_txt = null;
  }
}
