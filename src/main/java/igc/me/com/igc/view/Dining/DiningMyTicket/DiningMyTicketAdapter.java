/*
 * Turns the user's list of dining tickets into RecyclerView rows and links list scrolling to the
 * fragment's top banner. The constructor keeps the list and recycler view it is given, and adds a
 * scroll listener that passes half the vertical scroll offset to setTopBannerBgAlpha.
 * onCreateViewHolder inflates one row layout, and the holder binds its text views by id.
 * onBindViewHolder fills the queue numbers and shop details for a position. It picks shop name and
 * type by the language ResourceTaker reports, and shows the cancelled label when checkCancelled
 * finds the user's number overtaken.
 */
package igc.me.com.igc.view.Dining.DiningMyTicket;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import igc.me.com.igc.R;
import igc.me.com.igc.bean.DiningMyTicketObject;
import igc.me.com.igc.coredata.ResourceTaker;

import java.util.ArrayList;

public class DiningMyTicketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference, so the rows and the item count reflect this list as the fragment passed
     * it in.
     */
    private ArrayList<DiningMyTicketObject> diningMyTicketObjectList;
    private LayoutInflater mLayoutInflater;
    private RecyclerView.ViewHolder holder;
    private View view;
    private DiningMyTicketFragment diningMyTicketFragment;

    private RecyclerView mRecyclerView;

    public DiningMyTicketAdapter(Context context, ArrayList<DiningMyTicketObject> diningMyTicketObjectList, RecyclerView mRecyclerView, DiningMyTicketFragment fragment){
        this.context = context;
        this.diningMyTicketFragment = fragment;
        this.diningMyTicketObjectList = diningMyTicketObjectList;
        this.mRecyclerView = mRecyclerView;
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
        mLayoutInflater = LayoutInflater.from(context);


        this.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The total vertical scroll offset is used instead of dy so the banner follows the
                // list's absolute position. Scrolling 300 px down gives alpha 150, and the
                // fragment clamps the value to 0..200.
                int offset = DiningMyTicketAdapter.this.mRecyclerView.computeVerticalScrollOffset();
                int alpha = offset / 2;
                // Refers to the constructor's fragment parameter, which the anonymous listener
                // captures.
                fragment.setTopBannerBgAlpha(alpha);
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        view = mLayoutInflater.inflate(R.layout.dining_my_ticket_list_item, parent, false);
        holder = new DiningMyTicketViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both branches set visibility because recycled rows keep the state of the ticket they
        // showed before.
        if(checkCancelled(position)) {
            ((DiningMyTicketViewHolder) holder).cancelled_txt.setVisibility(View.VISIBLE);
        }else{
            ((DiningMyTicketViewHolder) holder).cancelled_txt.setVisibility(View.GONE);
        }
        ((DiningMyTicketViewHolder) holder).current_ticket_num_txt.setText(diningMyTicketObjectList.get(position).currentQueue);
        ((DiningMyTicketViewHolder) holder).my_ticket_num_txt.setText(diningMyTicketObjectList.get(position).myQueue);
        ((DiningMyTicketViewHolder) holder).shop_num_txt.setText(diningMyTicketObjectList.get(position).shopNum);
        ((DiningMyTicketViewHolder) holder).shop_tel_txt.setText(diningMyTicketObjectList.get(position).shopTel);

        // English and traditional Chinese are matched explicitly, and any other language falls
        // through to the simplified Chinese fields.
        if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.EN_LANGUAGE)) {
            ((DiningMyTicketViewHolder) holder).shop_type_txt.setText(diningMyTicketObjectList.get(position).en_shopType);
            ((DiningMyTicketViewHolder) holder).shop_name_txt.setText(diningMyTicketObjectList.get(position).en_shopName);
        }else if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.T_CH_LANGUAGE)){
            ((DiningMyTicketViewHolder) holder).shop_type_txt.setText(diningMyTicketObjectList.get(position).tCh_shopType);
            ((DiningMyTicketViewHolder) holder).shop_name_txt.setText(diningMyTicketObjectList.get(position).tCh_shopName);
        }else{
            ((DiningMyTicketViewHolder) holder).shop_type_txt.setText(diningMyTicketObjectList.get(position).sCh_shopType);
            ((DiningMyTicketViewHolder) holder).shop_name_txt.setText(diningMyTicketObjectList.get(position).sCh_shopName);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is read from the shared list on every call.
        return diningMyTicketObjectList.size();
    }

    public class DiningMyTicketViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.dining_my_ticket_current_num_txt)
        TextView current_ticket_num_txt;
        @Bind(R.id.dining_my_ticket_my_ticket_num_txt)
        TextView my_ticket_num_txt;
        @Bind(R.id.dining_my_ticket_list_item_shop_name_txt)
        TextView shop_name_txt;
        @Bind(R.id.dining_my_ticket_list_item_shop_num_txt)
        TextView shop_num_txt;
        @Bind(R.id.dining_my_ticket_list_item_shop_type_txt)
        TextView shop_type_txt;
        @Bind(R.id.dining_my_ticket_list_item_shop_tel_txt)
        TextView shop_tel_txt;
        @Bind(R.id.dining_my_ticket_list_item_cancelled_txt)
        TextView cancelled_txt;

        public DiningMyTicketViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through the matching ViewBinder, so each field is
            // non-null once the constructor returns.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * A ticket counts as cancelled when the current queue number is ahead of
     * the user's number by more than the ticket's exceed limit.
     */
    public boolean checkCancelled(int index){
        // Stays false unless both queue numbers parse and the difference exceeds the limit.
        boolean checkStatus = false;

        // A ticket with either queue number missing is never treated as cancelled.
        if(diningMyTicketObjectList.get(index).currentQueue != null && diningMyTicketObjectList.get(index).myQueue != null){
            try {
                int exceedNumber = diningMyTicketObjectList.get(index).exceedNo;
                // Takes the three characters at indexes 1 to 3 as the number, so "A012" gives 12.
                // A shorter or non-numeric string throws and is caught below.
                int myCurrentNum = Integer.valueOf(diningMyTicketObjectList.get(index).myQueue.substring(1, 4));
                int currentNum = 0;

                // A current queue containing "-" is taken as having no number yet, so the ticket
                // is not cancelled.
                if (!diningMyTicketObjectList.get(index).currentQueue.contains("-")) {
                    currentNum = Integer.valueOf(diningMyTicketObjectList.get(index).currentQueue.substring(1, 4));
                    // With current "A020", mine "A012" and exceedNo 5, 20 - 12 = 8 > 5, so the
                    // ticket counts as cancelled. A difference of exactly 5 does not.
                    checkStatus = currentNum - myCurrentNum > exceedNumber;
                } else {
                    checkStatus = false;
                }
            }catch (Exception e){

            }
        }

        return checkStatus;
    }
}
