/*
 * Shows the dining shop list in a RecyclerView, fetching it through the shared ResourceTaker
 * dining list taker and handing it to the adapter ten items per page. onStart either starts an
 * asynchronous fetch, with this fragment as the taker's delegate and a progress dialog until
 * processFinish is called back, or builds the list at once from data already loaded. processData
 * creates the adapter over tempArray, a list whose index 0 is a null header slot; load-more and
 * the three filter actions then change that same list and notify the adapter. The goTo methods
 * swap in a new fragment through the parent container.
 */
package igc.me.com.igc.view.Dining;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressFlower;

import igc.me.com.igc.R;
import igc.me.com.igc.bean.DiningMainListObject;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.util.LocalDataProcessInterface;
import igc.me.com.igc.util.OnLoadMoreListener;
import igc.me.com.igc.view.BaseContainerFragment;
import igc.me.com.igc.view.Dining.DiningAllTicket.DiningAllTicketFragment;
import igc.me.com.igc.view.Dining.DiningMyTicket.DiningMyTicketFragment;
import igc.me.com.igc.view.Dining.DiningShopDetails.DiningShopDetailsFragment;
import igc.me.com.igc.view.MainActivity;

import java.util.ArrayList;

public class DiningMainFragment extends BaseContainerFragment implements LocalDataProcessInterface{
    /**
     * Inflated once and kept after onDestroyView, so a returning fragment reuses the same view
     * tree and ButterKnife binding.
     */
    private View view;
    /**
     * Context captured in onAttach, used for the progress dialog and the error message.
     */
    private Context me;


    /**
     * Full result from the taker for the current filters; it stays null until the first load,
     * which is how onStart loads only once per instance.
     */
    private ArrayList<DiningMainListObject> diningMainListObjectArrayList;
    /**
     * The list the adapter shows: a null header at index 0 followed by the loaded pages, so result
     * item i sits at index i+1.
     */
    private ArrayList<DiningMainListObject> tempArray;
    private ACProgressFlower dialog;
    private DiningMainAdapter mAdapter;
    @Bind(R.id.dining_main_recycler_view)
    RecyclerView diningMainRecyclerView;
    /**
     * One-based page number; each page covers result indices (currentPage-1)*10 up to, but not
     * including, currentPage*10.
     */
    private int currentPage = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        me = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Only the first call inflates and binds; later calls return the cached view.
        if (view == null){
            view = inflater.inflate(R.layout.dining_main_fragment, container, false);
            ButterKnife.bind(this, view);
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


        if (diningMainListObjectArrayList == null){
            // When the shared taker holds no items yet, fetch them and wait for processFinish;
            // otherwise the data is already in memory and the list is built straight away.
            if (ResourceTaker.getInstance().diningMainListTaker.allDiningMainListObjectArrayList.size() == 0){
                diningMainListObjectArrayList = new ArrayList<>();
                // Registered before getData so the completion callback reaches this fragment.
                ResourceTaker.getInstance().diningMainListTaker.delegate = this;
                dialog = new ACProgressFlower.Builder(me).direction(100)
                        .themeColor(Color.WHITE).text("").fadeColor(Color.DKGRAY).build();
                dialog.show();
                Log.i("Dining Main", "try to get dining main data");
                ResourceTaker.getInstance().diningMainListTaker.getData();
            }else{
                processData();
            }
        }



    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter exists only after processData has run, so a view destroyed before any data
        // arrived skips this.
        if (mAdapter != null){
            mAdapter.dismissHeaderPopup();
            hideKeyboard();
        }
    }

    /**
     * The MainActivity back button is switched off while this list is resumed and back on when it
     * pauses; the host activity must be a MainActivity for these casts.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).switchBackButton(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity)getActivity()).switchBackButton(true);
    }

    @Override
    public void processFinish(String takerName, String status) {
        Log.i("Dining Main", "return data");
        // Only the dining list taker's results are handled: SUCCESS builds the list, NORECORD
        // shows the local data error, and any other status just closes the dialog.
        if (takerName.equals("DiningMainListTaker")) {
            if (status.equals("SUCCESS")){
                processData();
            }else if (status.equals("NORECORD")){
                IGCUtility.showLocalDataErrorMsg(me);
            }
        }
        dialog.dismiss();
    }

    public void processData(){

        // A fresh tempArray goes to a fresh adapter, so earlier list contents are dropped.
        tempArray = new ArrayList<>();
        diningMainListObjectArrayList = ResourceTaker.getInstance().diningMainListTaker.getResult(0, 0, "");
        int totalL;
        // totalL is the smaller of currentPage*10 and the result size; with 25 results and page 1
        // it is 10, and with 7 results it is 7.
        if ((int)(currentPage*10) < diningMainListObjectArrayList.size()){
            totalL = (int)(currentPage*10);
        }else{
            totalL = diningMainListObjectArrayList.size();
        }

        // Inserting at i appends here only because the loop starts at 0, which holds while
        // currentPage is 1.
        for (int i = (int)((currentPage-1)*10); i < totalL; i++){

            tempArray.add(i, diningMainListObjectArrayList.get(i));
        }
        // The null goes in after the items, shifting them to indices 1 and up so index 0 is left
        // for the adapter's header.
        tempArray.add(0, null);
        //setup adapter stuff
        diningMainRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new DiningMainAdapter(view.getContext(), tempArray, diningMainRecyclerView, this);
        mAdapter.setOnLoadMoreListener(setOnLoadMoreListener());
        diningMainRecyclerView.setAdapter(mAdapter);
    }
    public OnLoadMoreListener setOnLoadMoreListener() {
        return new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With 25 results, page 2 copies indices 10 to 19 into slots 11 to 20, page 3
                // copies 20 to 24 into slots 21 to 25, and from page 4 the start index is past the
                // size, so nothing is added though currentPage keeps growing.
                currentPage++;
                int totalL;
                if ((int)(currentPage*10) < diningMainListObjectArrayList.size()){
                    totalL = (int)(currentPage*10);
                }else{
                    totalL = diningMainListObjectArrayList.size();
                }
                for (int i = (int)((currentPage-1)*10); i < totalL; i++){
                    //append the next page of items after the header slot
                    tempArray.add(i+1, diningMainListObjectArrayList.get(i));
                }

                mAdapter.notifyDataSetChanged();
            }
        };
    }

    public void goToDiningShopDetails(int tempArrayPosition){
        DiningShopDetailsFragment diningShopDetailsFragment = new DiningShopDetailsFragment();
        // tempArrayPosition counts the null header, so it must be at least 1; position 0 holds
        // null and has no oID.
        diningShopDetailsFragment.shopOID = tempArray.get(tempArrayPosition).oID;
        ((BaseContainerFragment) getParentFragment()).replaceFragment(diningShopDetailsFragment, true);
    }

    public void goToMyTicket(){
        DiningMyTicketFragment diningShopDetailsFragment = new DiningMyTicketFragment();
        ((BaseContainerFragment) getParentFragment()).replaceFragment(diningShopDetailsFragment, true);
    }

    public void goToAllTicket(){
        DiningAllTicketFragment diningAllTicketFragment = new DiningAllTicketFragment();
        ((BaseContainerFragment) getParentFragment()).replaceFragment(diningAllTicketFragment, true);
    }

    /**
     * Delegates to the adapter, which is null until processData has run.
     */
    private void hideKeyboard(){
        if (mAdapter != null){
            mAdapter.hideKeyboard();
        }
    }

    /**
     * Re-queries the taker with the chosen type, level and search text and rebuilds page one
     * inside the existing tempArray. processData must have run first so tempArray and mAdapter
     * exist, and an empty result leaves only the null header.
     */
    public void changeTypeAction(int typePosition, int levelPosition, String queryStr){
        diningMainListObjectArrayList =  ResourceTaker.getInstance().diningMainListTaker.getResult(typePosition, levelPosition, queryStr);
        currentPage = 1;
        tempArray.clear();
        int totalL;
        if ((int)(currentPage*10) < diningMainListObjectArrayList.size()){
            totalL = (int)(currentPage*10);
        }else{
            totalL = diningMainListObjectArrayList.size();
        }

        for (int i = (int)((currentPage-1)*10); i < totalL; i++){

            tempArray.add(i, diningMainListObjectArrayList.get(i));
        }
        tempArray.add(0, null);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Same rebuild as changeTypeAction, run for a level change.
     */
    public void changeLevelAction(int typePosition, int levelPosition, String queryStr){
        diningMainListObjectArrayList =  ResourceTaker.getInstance().diningMainListTaker.getResult(typePosition, levelPosition, queryStr);
        currentPage = 1;
        tempArray.clear();
        int totalL;
        if ((int)(currentPage*10) < diningMainListObjectArrayList.size()){
            totalL = (int)(currentPage*10);
        }else{
            totalL = diningMainListObjectArrayList.size();
        }

        for (int i = (int)((currentPage-1)*10); i < totalL; i++){

            tempArray.add(i, diningMainListObjectArrayList.get(i));
        }
        tempArray.add(0, null);
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Same rebuild again, run when the search text changes, so paging restarts from page one for
     * every new query.
     */
    public void textChangeAction(int typePosition, int levelPosition, String queryStr){
        diningMainListObjectArrayList =  ResourceTaker.getInstance().diningMainListTaker.getResult(typePosition, levelPosition, queryStr);
        currentPage = 1;
        tempArray.clear();
        int totalL;
        if ((int)(currentPage*10) < diningMainListObjectArrayList.size()){
            totalL = (int)(currentPage*10);
        }else{
            totalL = diningMainListObjectArrayList.size();
        }

        for (int i = (int)((currentPage-1)*10); i < totalL; i++){

            tempArray.add(i, diningMainListObjectArrayList.get(i));
        }
        tempArray.add(0, null);
        mAdapter.notifyDataSetChanged();

    }

}
