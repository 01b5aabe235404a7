/*
 * Shows one row per shop: its name, plus up to six queue tickets, each with a queue description
 * and a current queue number. The fragment builds the adapter with the fetched list, the
 * RecyclerView and itself. The constructor hooks a scroll listener that turns the list's scroll
 * offset into a banner alpha and passes it back to the fragment's setTopBannerBgAlpha.
 * onCreateViewHolder inflates a row, lets ButterKnife fill its fields and collects them into
 * index-ordered lists. onBindViewHolder walks those lists to hide unused slots and fill the rest
 * in the current language.
 */
package igc.me.com.igc.view.Dining.DiningAllTicket;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import igc.me.com.igc.R;
import igc.me.com.igc.bean.DiningAllTicketResponse;
import igc.me.com.igc.coredata.ResourceTaker;

import java.util.ArrayList;

public class DiningAllTicketAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds one entry per row. getItemCount returns its size, and each entry's ticket list decides
     * how many slots are shown. The caller's list is stored as is, not copied.
     */
    private ArrayList<DiningAllTicketResponse> allTicketList;
    /**
     * holder and view only keep the most recently created row, since each onCreateViewHolder call
     * overwrites them.
     */
    private RecyclerView.ViewHolder holder;
    private LayoutInflater mLayoutInflater;
    private View view;
    private Context context;
    private RecyclerView mRecyclerView;
    /**
     * Receives banner alpha updates from the scroll listener. It must be non-null, because
     * onScrolled calls it without a check.
     */
    private DiningAllTicketFragment diningAllTicketFragment;


    /**
     * Registering the scroll listener is a side effect of construction. If recyclerView already
     * has a layout manager, it must be a LinearLayoutManager, or the cast below throws
     * ClassCastException.
     */
    public DiningAllTicketAdapter(Context context, ArrayList<DiningAllTicketResponse> allTicketList, RecyclerView recyclerView, final DiningAllTicketFragment diningAllTicketFragment) {
        this.context = context;
        this.allTicketList = allTicketList;
        this.mRecyclerView = recyclerView;
        this.diningAllTicketFragment = diningAllTicketFragment;
        LinearLayoutManager  layoutManager = ((LinearLayoutManager)recyclerView.getLayoutManager());
        this.mLayoutInflater = LayoutInflater.from(context);
        // Fade the fragment's top banner as the list scrolls
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // computeVerticalScrollOffset gives the scrolled distance, which is halved with
                // integer division: 150 becomes 75 and 1 becomes 0. setTopBannerBgAlpha clamps the
                // result to 0..200, so beyond an offset of about 400 the banner stops changing.
                int alpha = mRecyclerView.computeVerticalScrollOffset()/2;
                diningAllTicketFragment.setTopBannerBgAlpha(alpha);


            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. parent is still passed
        // so the row's layout params are resolved against it.
        view = mLayoutInflater.inflate(R.layout.dining_all_ticket_list_item, parent, false);
         holder =  new DiningMyTicketViewHolder(view);
        ((DiningMyTicketViewHolder)holder).addTextViewToArray();
        return holder;
    }

    /**
     * Holders are reused across positions, so the unnumbered loop below resets all six slots on
     * every bind. With two tickets, slots 0 and 1 become VISIBLE and slots 2 to 5 GONE.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The language picks the name field. EN_LANGUAGE uses nameEn, T_CH_LANGUAGE uses nameZht,
        // and any other value falls through to nameZhs.
        if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.EN_LANGUAGE)) {
            ((DiningMyTicketViewHolder)holder).shop_name_txt.setText(allTicketList.get(position).nameEn);
        }
        else if ((ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.T_CH_LANGUAGE)))
        {
            ((DiningMyTicketViewHolder)holder).shop_name_txt.setText(allTicketList.get(position).nameZht);
        }
        else {
            ((DiningMyTicketViewHolder)holder).shop_name_txt.setText(allTicketList.get(position).nameZhs);
        }

        // At most 6 ticket slots exist in the item layout
        for(int x = 0; x < 6; x++)
        {
            ((DiningMyTicketViewHolder)holder).ticket_ly_array.get(x).setVisibility(x < allTicketList.get(position).ticket.size() ? View.VISIBLE : View.GONE);
        }

        // Fills only the visible slots, capped at six because the row has six. Four tickets fill
        // slots 0 to 3; eight tickets fill slots 0 to 5, and the last two are not shown.
        for(int x = 0; (x< allTicketList.get(position).ticket.size()) && (x < 6); x++)
        {
            // The queue description follows the same language rule as the shop name. The current
            // queue number is set whatever the language.
            if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.EN_LANGUAGE)) {
                ((DiningMyTicketViewHolder)holder).num_of_ppl_txt_array.get(x).setText(allTicketList.get(position).ticket.get(x).queueDescEn);
            }
            else if (ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.T_CH_LANGUAGE))
                ((DiningMyTicketViewHolder)holder).num_of_ppl_txt_array.get(x).setText(allTicketList.get(position).ticket.get(x).queueDescZht);
            else {
                ((DiningMyTicketViewHolder)holder).num_of_ppl_txt_array.get(x).setText(allTicketList.get(position).ticket.get(x).queueDescZhs);
            }
            ((DiningMyTicketViewHolder)holder).current_num_txt_array.get(x).setText(allTicketList.get(position).ticket.get(x).currentQueue);
        }

    }

    @Override
    public int getItemCount() {
        return allTicketList.size();
    }


    /**
     * This is an inner, non-static class, so each holder keeps a reference to its adapter. Its
     * fields are package-visible so the binder in the same package can assign them.
     */
    public class DiningMyTicketViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.dining_all_ticket_shop_name) TextView shop_name_txt;
        @Bind(R.id.dining_all_ticket_num_of_ppl_txt_1) TextView num_of_ppl_txt_1;
        @Bind(R.id.dining_all_ticket_num_of_ppl_txt_2) TextView num_of_ppl_txt_2;
        @Bind(R.id.dining_all_ticket_num_of_ppl_txt_3) TextView num_of_ppl_txt_3;
        @Bind(R.id.dining_all_ticket_num_of_ppl_txt_4) TextView num_of_ppl_txt_4;
        @Bind(R.id.dining_all_ticket_num_of_ppl_txt_5) TextView num_of_ppl_txt_5;
        @Bind(R.id.dining_all_ticket_num_of_ppl_txt_6) TextView num_of_ppl_txt_6;
        @Bind(R.id.dining_all_ticket_current_num_txt_1) TextView current_num_txt_1;
        @Bind(R.id.dining_all_ticket_current_num_txt_2) TextView current_num_txt_2;
        @Bind(R.id.dining_all_ticket_current_num_txt_3) TextView current_num_txt_3;
        @Bind(R.id.dining_all_ticket_current_num_txt_4) TextView current_num_txt_4;
        @Bind(R.id.dining_all_ticket_current_num_txt_5) TextView current_num_txt_5;
        @Bind(R.id.dining_all_ticket_current_num_txt_6) TextView current_num_txt_6;
        @Bind(R.id.dining_all_ticket_ly_1) LinearLayout ticket_ly_1;
        @Bind(R.id.dining_all_ticket_ly_2) LinearLayout ticket_ly_2;
        @Bind(R.id.dining_all_ticket_ly_3) LinearLayout ticket_ly_3;
        @Bind(R.id.dining_all_ticket_ly_4) LinearLayout ticket_ly_4;
        @Bind(R.id.dining_all_ticket_ly_5) LinearLayout ticket_ly_5;
        @Bind(R.id.dining_all_ticket_ly_6) LinearLayout ticket_ly_6;

        /**
         * These lists let onBindViewHolder address slot x by index instead of by the numbered
         * fields. They stay empty until addTextViewToArray runs.
         */
        ArrayList<TextView> num_of_ppl_txt_array =  new ArrayList<>();
        ArrayList<TextView> current_num_txt_array =  new ArrayList<>();
        ArrayList<LinearLayout> ticket_ly_array =  new ArrayList<>();
        public DiningMyTicketViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);

        }


        /**
         * Appends rather than replaces. A second call would grow each list to twelve entries,
         * though indices 0 to 5 would still be slots 1 to 6.
         */
        public void addTextViewToArray(){
            num_of_ppl_txt_array.add(num_of_ppl_txt_1);
            num_of_ppl_txt_array.add(num_of_ppl_txt_2);
            num_of_ppl_txt_array.add(num_of_ppl_txt_3);
            num_of_ppl_txt_array.add(num_of_ppl_txt_4);
            num_of_ppl_txt_array.add(num_of_ppl_txt_5);
            num_of_ppl_txt_array.add(num_of_ppl_txt_6);
            current_num_txt_array.add(current_num_txt_1);
            current_num_txt_array.add(current_num_txt_2);
            current_num_txt_array.add(current_num_txt_3);
            current_num_txt_array.add(current_num_txt_4);
            current_num_txt_array.add(current_num_txt_5);
            current_num_txt_array.add(current_num_txt_6);
            ticket_ly_array.add(ticket_ly_1);
            ticket_ly_array.add(ticket_ly_2);
            ticket_ly_array.add(ticket_ly_3);
            ticket_ly_array.add(ticket_ly_4);
            ticket_ly_array.add(ticket_ly_5);
            ticket_ly_array.add(ticket_ly_6);
        }

        }
}
