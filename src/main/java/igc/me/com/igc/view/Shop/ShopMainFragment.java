/*
 * Lists shops in a RecyclerView ten at a time, with a null entry at position 0 that the adapter
 * receives ahead of the shops. On first start it either loads the list through the shared shop
 * main list taker and waits for processFinish, or reuses the taker's cached list directly.
 * processData builds the first page and the adapter, and the load-more listener appends later
 * pages. The three change actions re-query the taker with type, level and text arguments and
 * rebuild page one in the same list. Choosing an item opens a ShopDetailFragment through the
 * parent container.
 */
package igc.me.com.igc.view.Shop;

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
import igc.me.com.igc.bean.ShopMainListObject;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.util.LocalDataProcessInterface;
import igc.me.com.igc.util.OnLoadMoreListener;
import igc.me.com.igc.view.BaseContainerFragment;
import igc.me.com.igc.view.MainActivity;

import java.util.ArrayList;

public class ShopMainFragment extends BaseContainerFragment implements LocalDataProcessInterface {

    @Bind(R.id.shop_main_recycler_view)
    RecyclerView shopMainRecyclerView;

    private ShopMainAdapter mAdapter;

    private View view;
    private Context me;
    private ACProgressFlower dialog;

    /**
     * Holds the full result from the taker. tempArray holds only the pages shown so far, plus the
     * null at index 0, so a shop's position there is one more than its position here.
     */
    private ArrayList<ShopMainListObject> shopMainListObjectArrayList;
    private ArrayList<ShopMainListObject> tempArray;

    /**
     * A one-based page of ten items: page n covers indices (n-1)*10 up to n*10 or the list size,
     * whichever is smaller.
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

        if(view == null) {
            view = inflater.inflate(R.layout.shop_main_fragment, container, false);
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

        // This runs only on the first start of this instance. If the taker already holds data, the
        // list is built at once, with no spinner and no callback.
        if(shopMainListObjectArrayList == null) {
            if(ResourceTaker.getInstance().shopMainListTaker.allShopMainListObjectArrayList.size() == 0) {
                shopMainListObjectArrayList = new ArrayList<>();
                ResourceTaker.getInstance().shopMainListTaker.delegate = this;
                dialog = new ACProgressFlower.Builder(me)
                        .direction(100)
                        .themeColor(Color.WHITE)
                        .text("")
                        .fadeColor(Color.DKGRAY).build();
                dialog.show();

                Log.i("Shop Main", "try to get shop main data");
                ResourceTaker.getInstance().shopMainListTaker.getData();
            }else{
                processData();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Closes the adapter's header popup and hides the keyboard when the view goes away.
        if(mAdapter!= null) {
            mAdapter.dismissHeaderPopup();
            hideKeyboard();
        }
    }

    /**
     * The back button is switched off while this list is showing and switched back on in onPause.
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
        Log.i("Shop Main", "return data");

        if (takerName.equals("ShopMainListTaker")){
            if (status.equals("SUCCESS")){
                processData();
            }else if(status.equals("NORECORD")){
                IGCUtility.showLocalDataErrorMsg(me);
            }
        }
        // Dismissed on every callback, whatever the taker name or status.
        dialog.dismiss();
    }

    public void processData(){
        tempArray = new ArrayList<>();

        shopMainListObjectArrayList = ResourceTaker.getInstance().shopMainListTaker.getResult(0,0,"");

        // Example: with 25 shops and currentPage 1, maximumIndex is 10 and items 0..9 are copied.
        // Inserting null at index 0 then shifts them to 1..10, giving 11 entries.
        int maximumIndex = currentPage * 10 < shopMainListObjectArrayList.size() ? currentPage * 10: shopMainListObjectArrayList.size();
        for(int i = (currentPage - 1 ) * 10; i < maximumIndex; i ++){
            tempArray.add(i, shopMainListObjectArrayList.get(i));
        }
        tempArray.add(0, null);

        // Each call builds a fresh layout manager and adapter over tempArray and attaches the
        // load-more listener below.
        shopMainRecyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        mAdapter = new ShopMainAdapter(view.getContext(), tempArray, shopMainRecyclerView,this);
        mAdapter.setOnLoadMoreListener(setOnLoadMoreListener());
        shopMainRecyclerView.setAdapter(mAdapter);

    }

    public OnLoadMoreListener setOnLoadMoreListener(){
        return new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Continuing the 25-shop example: page 2 copies items 10..19 into tempArray at
                // 11..20, where the +1 skips the null entry. Page 3 copies items 20..24. Page 4
                // would start at 30, past the size, so nothing is added.
                currentPage++;

                int maximumIndex = currentPage * 10 < shopMainListObjectArrayList.size() ? currentPage * 10: shopMainListObjectArrayList.size();
                for(int i = (currentPage - 1 ) * 10; i < maximumIndex; i ++){
                    tempArray.add(i + 1, shopMainListObjectArrayList.get(i));
                }
                mAdapter.notifyDataSetChanged();
            }
        };
    }

    public void goToShopDetails(int position){
        ShopDetailFragment shopDetailFragment = new ShopDetailFragment();
        // position indexes tempArray directly, so it counts the null entry at 0 and the first shop
        // is at position 1.
        shopDetailFragment.shopOID = tempArray.get(position).oID;

        ((BaseContainerFragment)this.getParentFragment()).replaceFragment(shopDetailFragment,true);
    }

    private void hideKeyboard(){
        if(mAdapter != null){
            mAdapter.hideKeyboard();
        }
    }

    public void changeTypeAction(int typePosition, int levelPosition, String s){
        shopMainListObjectArrayList = ResourceTaker.getInstance().shopMainListTaker.getResult(typePosition, levelPosition , s);

        // Resets to page one and rebuilds tempArray in place. The adapter from processData keeps
        // the same list and only needs notifyDataSetChanged, so mAdapter and tempArray must
        // already exist.
        currentPage = 1;
        tempArray.clear();
        int maximumIndex = currentPage * 10 < shopMainListObjectArrayList.size() ? currentPage * 10: shopMainListObjectArrayList.size();
        for(int i = (currentPage - 1 ) * 10; i < maximumIndex; i ++){
            tempArray.add(i, shopMainListObjectArrayList.get(i));
        }
        tempArray.add(0, null);
        mAdapter.notifyDataSetChanged();
    }

    public void changeLevelAction(int typePosition, int levelPosition, String s){
        shopMainListObjectArrayList = ResourceTaker.getInstance().shopMainListTaker.getResult(typePosition, levelPosition , s);

        // Same rebuild as changeTypeAction, using the taker's result for the new level.
        currentPage = 1;
        tempArray.clear();
        int maximumIndex = currentPage * 10 < shopMainListObjectArrayList.size() ? currentPage * 10: shopMainListObjectArrayList.size();
        for(int i = (currentPage - 1 ) * 10; i < maximumIndex; i ++){
            tempArray.add(i, shopMainListObjectArrayList.get(i));
        }
        tempArray.add(0, null);
        mAdapter.notifyDataSetChanged();
    }

    public void textChangeAction(int typePosition, int levelPosition, String s){
        shopMainListObjectArrayList = ResourceTaker.getInstance().shopMainListTaker.getResult(typePosition, levelPosition , s);

        // Same rebuild as changeTypeAction, using the taker's result for the new text.
        currentPage = 1;
        tempArray.clear();
        int maximumIndex = currentPage * 10 < shopMainListObjectArrayList.size() ? currentPage * 10: shopMainListObjectArrayList.size();
        for(int i = (currentPage - 1 ) * 10; i < maximumIndex; i ++){
            tempArray.add(i, shopMainListObjectArrayList.get(i));
        }
        tempArray.add(0, null);
        mAdapter.notifyDataSetChanged();
    }


}
