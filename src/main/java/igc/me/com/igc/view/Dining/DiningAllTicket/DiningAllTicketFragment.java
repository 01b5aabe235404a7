/*
 * Displays the full ticket list screen. On each start it shows a progress dialog and asks the
 * shared ticket taker for data, with itself as delegate. processFinish then does one of two
 * things: on success it builds a new adapter over the result and attaches it to the list; on
 * failure it shows a connection message and backs out of the screen. The dialog is dismissed
 * either way. While the list is shown, the adapter's scroll listener feeds setTopBannerBgAlpha,
 * which fades the banner's background and title as the offset grows.
 */
package igc.me.com.igc.view.Dining.DiningAllTicket;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import igc.me.com.igc.bean.DiningAllTicketResponse;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.view.BaseContainerFragment;

import java.util.ArrayList;

public class DiningAllTicketFragment extends BaseContainerFragment implements AsyncHttpInterface {

    @Bind(R.id.dining_all_ticket_recycle_view) RecyclerView dining_all_ticket_recycle_view;
    @Bind(R.id.dining_all_ticket_top_banner_ly) RelativeLayout dining_all_ticket_top_banner_ly;
    @Bind(R.id.dining_all_ticket_top_banner_txt) TextView dining_all_ticket_top_banner_txt;


    private ArrayList<DiningAllTicketResponse> allTicketList = new ArrayList<DiningAllTicketResponse>();
    private DiningAllTicketAdapter allTicketAdapter;
    private View view;
    /**
     * Only one dialog is kept at a time. getAllTicketDetails dismisses a showing one before
     * replacing it, so the old one is not left on screen.
     */
    private ACProgressFlower dialog;
    /**
     * Set in onAttach and used to build the dialog and show the failure message, so both need the
     * fragment to have been attached.
     */
    private Context me;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        me = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);

        // The inflated view is cached and returned again if onCreateView runs again. Binding and
        // the initial transparent banner background therefore happen once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.dining_all_ticket_fragment, container, false);
            ButterKnife.bind(this, view);
            dining_all_ticket_top_banner_ly.getBackground().setAlpha(0);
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

        // Runs on every start, so coming back to this screen fetches the data again and builds a
        // fresh adapter.
        getAllTicketDetails();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void getAllTicketDetails(){
        // Set before getData, so the taker already has this fragment as delegate when it reports
        // back through processFinish.
        ResourceTaker.getInstance().diningAllTicketTaker.delegate = this;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new ACProgressFlower.Builder(me)
                .direction(100)
                .themeColor(Color.WHITE)
                .text("")
                .fadeColor(Color.DKGRAY).build();
        dialog.show();

            Log.i("Dining All Ticket", "try to get ticket data");
            ResourceTaker.getInstance().diningAllTicketTaker.getData();


    }

    /**
     * A status other than SUCCESS or FAIL changes nothing, but the dialog is still dismissed at
     * the end.
     */
    @Override
    public void processFinish(String takerName, String status) {

        if (status.equals("SUCCESS"))
        {


                    allTicketList = ResourceTaker.getInstance().diningAllTicketTaker.getResult();

                    // The adapter constructor registers its scroll listener on the list before the
                    // layout manager below is set.
                    allTicketAdapter = new DiningAllTicketAdapter(view.getContext(), allTicketList, dining_all_ticket_recycle_view, this);
                    dining_all_ticket_recycle_view.setLayoutManager(new LinearLayoutManager(getActivity()));
                    dining_all_ticket_recycle_view.setAdapter(allTicketAdapter);
                    // The delegate is cleared only on success. After a FAIL, the taker still
                    // refers to this fragment.
                    ResourceTaker.getInstance().diningAllTicketTaker.delegate = null;
        }
        else if(status.equals("FAIL"))
        {
            Log.i("Dining All Ticket", "return fail");
            IGCUtility.showConnectionFailMsg(me);
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }

        dialog.dismiss();
    }

    public void setTopBannerBgAlpha(int alpha) {
        if(dining_all_ticket_top_banner_ly != null && dining_all_ticket_top_banner_txt != null) {
            // Clamps the value to 0..200. A value of 0 means the list is at its top: the banner
            // background is made fully transparent and the title fully opaque.
            if(alpha>200)
                alpha=200;
            else if(alpha<0)
                alpha=0;
            if(alpha==0) {
                dining_all_ticket_top_banner_ly.getBackground().setAlpha(0);
                dining_all_ticket_top_banner_ly.setBackgroundColor(0);
                dining_all_ticket_top_banner_txt.setTextColor(dining_all_ticket_top_banner_txt.getTextColors().withAlpha(255));
            }
            else {

                // Any value above 0 makes the background solid #f3ecdc, with both it and the title
                // at alpha 200 minus the value. A value of 75 gives alpha 125, and 200 gives alpha
                // 0, fully hidden.
                dining_all_ticket_top_banner_ly.setBackgroundColor(Color.parseColor("#f3ecdc"));
                dining_all_ticket_top_banner_ly.getBackground().setAlpha(200-alpha);
                dining_all_ticket_top_banner_txt.setTextColor(dining_all_ticket_top_banner_txt.getTextColors().withAlpha(200-alpha));
            }
        }
    }
}
