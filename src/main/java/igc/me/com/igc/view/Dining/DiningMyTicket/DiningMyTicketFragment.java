/*
 * Shows the user's dining tickets, with the current queue number fetched for each ticket.
 * onCreateView inflates and binds the layout once and reuses it afterwards. Each onStart reloads
 * the ticket list from ResourceTaker. An empty list opens a dialog that leads back. Otherwise a
 * progress spinner is shown and ResourceTaker's ticket taker is asked for data, with this fragment
 * as its delegate. processFinish then builds the adapter on success or shows a connection message
 * on failure, and closes the spinner. Scrolling the list calls setTopBannerBgAlpha, which fades
 * the banner background and title.
 */
package igc.me.com.igc.view.Dining.DiningMyTicket;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressFlower;

import igc.me.com.igc.R;
import igc.me.com.igc.bean.DiningMyTicketObject;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.view.BaseContainerFragment;

import java.util.ArrayList;

/**
 * Shows the user's dining tickets.
 * If the user has no ticket,
 * it displays an error msg and a confirm button.
 * User can press the confirm button to go back to previous page.
 */
public class DiningMyTicketFragment extends BaseContainerFragment implements AsyncHttpInterface{
    @Bind(R.id.dining_my_ticket_recycler_view)
    RecyclerView dining_my_ticket_recycle_view;
    @Bind(R.id.dining_my_ticket_top_banner_ly)
    RelativeLayout dining_my_ticket_top_banner_ly;
    @Bind(R.id.dining_my_ticket_top_banner_txt)
    TextView dining_my_ticket_top_banner_txt;



    private Context me;
    private View view;
    private ACProgressFlower dialog;
    private ArrayList<DiningMyTicketObject> myTicketList = new ArrayList<>();

    private DiningMyTicketAdapter myTicketAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.me = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is cached, so a recreated view reuses the same layout and bound
        // fields, and binding runs only once.
        if (view == null) {
            view = inflater.inflate(R.layout.dining_my_ticket_fragment, container, false);
            ButterKnife.bind(this, view);
            // The banner starts fully transparent to match a list that has not been scrolled.
            dining_my_ticket_top_banner_ly.getBackground().setAlpha(0);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is reloaded on every start, so returning to the page requests the queue numbers
        // again.
        getMyTicketArray();
        if(myTicketList.size() > 0){
            getMyTicketCurrentNum();
        }else{
            new AlertDialog.Builder(me)
                    .setTitle("")
                    .setMessage(getResources().getString(R.string.dining_my_ticket_error_msg_1))
                    .setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Leaves the page first, then dismisses the dialog.
                            getActivity().onBackPressed();
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Take the user's ticket from resource taker.
     */
    public void getMyTicketArray() {
        // Replaces the list reference. The adapter built in processFinish receives this same list
        // object.
        myTicketList = ResourceTaker.getInstance().getMyTicketArray();
    }

    /**
     * Request the current queue numbers for the user's tickets.
     */
    public void getMyTicketCurrentNum() {
        // The delegate must be set before getData so the result reaches this fragment's
        // processFinish.
        ResourceTaker.getInstance().diningMyTicketTaker.delegate = this;
        // A spinner still open from an earlier start is closed first so only one stays on screen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new ACProgressFlower.Builder(me)
                .direction(100)
                .themeColor(Color.WHITE)
                .text("")
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        Log.i("Dining My ticket","try to get my ticket data");
        // The answer arrives later through processFinish, which also closes the spinner.
        ResourceTaker.getInstance().diningMyTicketTaker.getData();
    }

    /**
     * Delegate from the asynchronous request.
     * @param takerName : not used
     * @param status : check the status whether it is SUCCESS or FAIL
     */
    @Override
    public void processFinish(String takerName, String status) {
        // A status other than SUCCESS or FAIL only closes the spinner and shows neither rows nor
        // an error.
        if(status.equals("SUCCESS")){
            Log.i("Dining My Ticket","API return success");
            // The adapter gets the list loaded in onStart and this fragment, so its scroll
            // listener can call setTopBannerBgAlpha.
            myTicketAdapter = new DiningMyTicketAdapter(view.getContext(), myTicketList, dining_my_ticket_recycle_view, this);
            dining_my_ticket_recycle_view.setLayoutManager(new LinearLayoutManager(getActivity()));
            dining_my_ticket_recycle_view.setAdapter(myTicketAdapter);
        }else if(status.equals("FAIL")){
            Log.i("Dining My Ticket","API return fail");
            IGCUtility.showConnectionFailMsg(me);
        }
        // processFinish relies on getMyTicketCurrentNum having created the spinner before the
        // request was made.
        dialog.dismiss();
    }

    /**
     * Clamps alpha to 0..200 and applies 200 - alpha as the banner's opacity. At 0 the background
     * is cleared and the title stays fully opaque. An offset of 100 gives alpha 50, so background
     * and title use 150. Any offset of 400 or more gives 200, which makes both fully transparent.
     * The null check skips all of this when the views are not bound.
     */
    public void setTopBannerBgAlpha(int alpha){
        if(dining_my_ticket_top_banner_ly != null && dining_my_ticket_top_banner_txt != null) {
            if (alpha > 200) {
                alpha = 200;
            } else if (alpha < 0) {
                alpha = 0;
            }
            if (alpha == 0) {
                dining_my_ticket_top_banner_ly.getBackground().setAlpha(0);
                // Color 0 is fully transparent, so the banner shows no background at the top of
                // the list.
                dining_my_ticket_top_banner_ly.setBackgroundColor(0);
                dining_my_ticket_top_banner_txt.setTextColor(dining_my_ticket_top_banner_txt.getTextColors().withAlpha(255));
            } else {
                // setBackgroundColor installs a new drawable, so the alpha on the next line must
                // be set after it.
                dining_my_ticket_top_banner_ly.setBackgroundColor(Color.parseColor("#f3ecdc"));
                dining_my_ticket_top_banner_ly.getBackground().setAlpha(200 - alpha);
                dining_my_ticket_top_banner_txt.setTextColor(dining_my_ticket_top_banner_txt.getTextColors().withAlpha(200 - alpha));
            }
        }
    }
}
