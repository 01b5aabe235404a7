/*
 * Runs the promotion screen: two lists, promotions and discounts, with a segment control choosing
 * which one shows. Each list is fetched once through its taker in the ResourceTaker singleton,
 * which reports back through processFinish while this fragment is its delegate. A success copies
 * the first page of ten items into the shown list and builds a fresh adapter, and later pages are
 * appended by the load-more listener the adapters call when scrolled to the end. isPromoSelected,
 * set by the segment handlers, decides which list that listener extends, and a tapped row opens a
 * detail fragment in the parent container.
 */
package igc.me.com.igc.view.Promotion;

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
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import igc.me.com.igc.R;
import igc.me.com.igc.bean.PromotionMainDiscountObject;
import igc.me.com.igc.bean.PromotionMainPromoObject;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.util.LocalDataProcessInterface;
import igc.me.com.igc.util.OnLoadMoreListener;
import igc.me.com.igc.view.BaseContainerFragment;
import igc.me.com.igc.view.MainActivity;

import java.util.ArrayList;

public class PromotionMainFragment extends BaseContainerFragment implements LocalDataProcessInterface {

    @Bind(R.id.promotion_main_promo_recycle_view)
    RecyclerView promotionMainPromoRecycleView;

    @Bind(R.id.promotion_main_discount_recycle_view)
    RecyclerView promotionMainDiscountRecycleView;

    private View view;
    private Context me;

    private ACProgressFlower dialog;

    private PromotionMainPromoAdapter promoAdapter;
    private PromotionMainDiscountAdapter discountAdapter;

    /**
     * Each shown list is a prefix of the full list beside it, grown a page at a time, so an index
     * into one names the same item in the other.
     */
    private ArrayList<PromotionMainPromoObject> showPromotionMainPromoList;
    /**
     * Null means not fetched yet or the last fetch failed; an empty list set by getPromoDetails
     * marks a fetch in flight and stops a second one from starting; the discount list follows the
     * same rule.
     */
    private ArrayList<PromotionMainPromoObject> allPromotionMainPromoListsArray;

    private ArrayList<PromotionMainDiscountObject> showPromotionMainDiscountList;
    private ArrayList<PromotionMainDiscountObject> allPromotionMainDiscountListsArray;


    private static final int itemPerPage = 10;
    /**
     * Pages count from 1, and page n covers indices (n-1)*10 to n*10-1 of the full list.
     */
    private int promoCurrentPage = 1;
    private int discountCurrentPage = 1;

    /**
     * Read by the shared load-more listener, so it has to match the list in view; it starts true
     * because onStart loads promotions.
     */
    private boolean isPromoSelected = true;


    @OnClick(R.id.promotion_main_segmentCtr_promo)
    void onPromoSegmentClick() {
        Log.i("PromotionMain", "promo selected");
        isPromoSelected = true;

        // Fetches or builds only on the first call; once the full list is set, a tap just swaps
        // which list is visible.
        getPromoDetails();

        promotionMainDiscountRecycleView.setVisibility(View.GONE);
        promotionMainPromoRecycleView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.promotion_main_segmentCtr_discount)
    void onDiscountSegmentClick() {
        Log.i("PromotionMain", "discount selected");
        isPromoSelected = false;

        getDiscountDetails();

        promotionMainPromoRecycleView.setVisibility(View.GONE);
        promotionMainDiscountRecycleView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        me = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and returned on later calls, so the same bound
        // views and adapters come back when the view is recreated.
        if (null == view) {
            view = inflater.inflate(R.layout.promotion_main_fragment, container, false);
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
        // Runs on every start, but does work only while the full promo list is still null.
        getPromoDetails();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).switchBackButton(false);

    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).switchBackButton(true);
    }

    /**
     * Called once per fetch, because the delegate is cleared after processing. Any status other
     * than SUCCESS resets the full list so that the next call fetches again.
     */
    @Override
    public void processFinish(String taker, String status) {
        // Each taker reports under its own name, so this one method serves both fetches.
        if(taker.equals("PromotionMainPromoTaker")) {
            Log.i("PromotionMainPromoTaker"," return data");
            if (status.equals("SUCCESS")) {
                processPromoData();
            } else {
                // The delegate is cleared here as well, because processPromoData clears it only on
                // success.
                allPromotionMainPromoListsArray = null;
                ResourceTaker.getInstance().promotionMainPromoTaker.delegate = null;
            }
            // NORECORD is one of the non-success statuses, so the list has already been reset when
            // the message shows.
            if (status.equals("NORECORD")) {
                Log.i("PromoList", "NO RECORD");
                IGCUtility.showLocalDataErrorMsg(me);
            }
        } else if(taker.equals("PromotionMainDiscountTaker")) {
            Log.i("PromotionMainDiscount"," return data");
            if (status.equals("SUCCESS")) {
                processDiscountData();
            } else {
                allPromotionMainDiscountListsArray = null;
                ResourceTaker.getInstance().promotionMainDiscountTaker.delegate = null;
            }
            if (status.equals("NORECORD")) {
                Log.i("discount List", "NO RECORD");
                IGCUtility.showLocalDataErrorMsg(me);
            }
        }
        dialog.dismiss();
    }

    public void processPromoData(){


        showPromotionMainPromoList = new ArrayList<>();
        // Replaces the empty list that marked the fetch as pending.
        allPromotionMainPromoListsArray = ResourceTaker.getInstance().promotionMainPromoTaker.getResult();

        int maxIndex;
        // Example: with 25 items on page 1, 10 < 25 so indices 0 to 9 are copied; with 7 items, 10
        // >= 7 and all 7 are copied.
        if((promoCurrentPage* itemPerPage) < allPromotionMainPromoListsArray.size()){
            maxIndex = promoCurrentPage*itemPerPage;
        }else {
            maxIndex = allPromotionMainPromoListsArray.size();
        }

        for (int i=(promoCurrentPage-1)*itemPerPage; i< maxIndex ; i++){
            showPromotionMainPromoList.add(i, allPromotionMainPromoListsArray.get(i));
        }

        // The layout manager must be in place before the adapter is built, since the adapter's
        // constructor reads it to drive paging.
        promotionMainPromoRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        promoAdapter = new PromotionMainPromoAdapter(view.getContext(), showPromotionMainPromoList, promotionMainPromoRecycleView, this);
        promoAdapter.setOnLoadMoreListener(setOnLoadMoreListener());
        promotionMainPromoRecycleView.setAdapter(promoAdapter);

        // Clearing the delegate ends this fetch's callbacks; the next fetch sets it again.
        ResourceTaker.getInstance().promotionMainPromoTaker.delegate = null;
    }

    public void processDiscountData(){
        showPromotionMainDiscountList = new ArrayList<>();
        allPromotionMainDiscountListsArray = ResourceTaker.getInstance().promotionMainDiscountTaker.getResult();

        int maxIndex;
        if((discountCurrentPage * itemPerPage) < allPromotionMainDiscountListsArray.size()){
            maxIndex =  discountCurrentPage *itemPerPage;
        }else {
            maxIndex = allPromotionMainDiscountListsArray.size();
        }
        for (int i=(discountCurrentPage -1)*itemPerPage; i< maxIndex ; i++){
            showPromotionMainDiscountList.add(i, allPromotionMainDiscountListsArray.get(i));
        }

        promotionMainDiscountRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        discountAdapter = new PromotionMainDiscountAdapter(view.getContext(), showPromotionMainDiscountList, promotionMainDiscountRecycleView, this);
        discountAdapter.setOnLoadMoreListener(setOnLoadMoreListener());
        promotionMainDiscountRecycleView.setAdapter(discountAdapter);

        ResourceTaker.getInstance().promotionMainDiscountTaker.delegate = null;
    }

    public OnLoadMoreListener setOnLoadMoreListener(){
        return new OnLoadMoreListener(){
            @Override
            public void onLoadMore() {
                // Example with 25 items: page 2 appends 10 to 19, page 3 appends 20 to 24, and
                // from page 4 on the start index 30 is past the end, so the loop adds nothing
                // while the page count still rises.
                if(isPromoSelected){
                    promoCurrentPage +=1;
                    int maxIndex ;
                    if((promoCurrentPage* itemPerPage) < allPromotionMainPromoListsArray.size()){
                        maxIndex = promoCurrentPage* itemPerPage;
                    }else {
                        maxIndex = allPromotionMainPromoListsArray.size();
                    }

                    for (int i=(promoCurrentPage-1)* itemPerPage; i<  maxIndex ; i++){
                        showPromotionMainPromoList.add(i, allPromotionMainPromoListsArray.get(i));
                    }
                    promoAdapter.notifyDataSetChanged();
                }else if(!isPromoSelected){//discount
                    discountCurrentPage +=1;
                    int maxIndex ;
                    if((discountCurrentPage* itemPerPage) < allPromotionMainDiscountListsArray.size()){
                        maxIndex = discountCurrentPage* itemPerPage;

                    }else {
                        maxIndex = allPromotionMainDiscountListsArray.size();
                    }

                    for (int i=(discountCurrentPage-1)* itemPerPage; i<  maxIndex ; i++){
                        showPromotionMainDiscountList.add(i, allPromotionMainDiscountListsArray.get(i));
                    }
                    discountAdapter.notifyDataSetChanged();
                }
            }
        };
    }


    public void getPromoDetails(){
        if(allPromotionMainPromoListsArray == null){
            // An empty taker means no earlier fetch, so one starts here and processFinish finishes
            // the job; a taker that already holds data has its list built at once.
            if(ResourceTaker.getInstance().promotionMainPromoTaker.promotionMainPromoObjectsArray.size() == 0) {//empty
                allPromotionMainPromoListsArray = new ArrayList<>();
                ResourceTaker.getInstance().promotionMainPromoTaker.delegate = this;
                // The spinner stays up until processFinish dismisses it.
                dialog = new ACProgressFlower.Builder(me).
                        direction(ACProgressConstant.DIRECT_CLOCKWISE).
						themeColor(Color.WHITE).
						text("").
                        fadeColor(Color.DKGRAY).build();
                dialog.show();

                Log.i("PromotionMain", "try to get promotion main promo data");
                ResourceTaker.getInstance().promotionMainPromoTaker.getData();
            }else{
                processPromoData();
            }
        }
    }

    public void getDiscountDetails(){
        if(allPromotionMainDiscountListsArray == null){
            // Same flow as getPromoDetails, with the discount taker and the discount lists.
            if(ResourceTaker.getInstance().promotionMainDiscountTaker.promotionMainDiscountObjectsArray.size() == 0) {//empty
                allPromotionMainDiscountListsArray = new ArrayList<>();
                ResourceTaker.getInstance().promotionMainDiscountTaker.delegate = this;
                dialog = new ACProgressFlower.Builder(me).
                        direction(ACProgressConstant.DIRECT_CLOCKWISE).
						themeColor(Color.WHITE).
						text("").
                        fadeColor(Color.DKGRAY).build();
                dialog.show();

                Log.i("PromotionMain", "try to get promotion main discount data");
                ResourceTaker.getInstance().promotionMainDiscountTaker.getData();
            }else{
                processDiscountData();
            }
        }
    }


    public void goToPromotionPromoDetail(int position){
        // Builds a detail fragment carrying the tapped item's id and has the parent container swap
        // it in; the parent has to be a BaseContainerFragment or the cast fails.
        PromotionDetailsFragment promotionDetailsFragment = new PromotionDetailsFragment();
        promotionDetailsFragment.promoID = allPromotionMainPromoListsArray.get(position).id;
        ((BaseContainerFragment)getParentFragment()).replaceFragment(promotionDetailsFragment, true);
    }

    public void goToPromotionDiscountDetail(int position){
        // Same as the promo case, reading the id from the full discount list.
        PromotionDetailsFragment promotionDetailsFragment = new PromotionDetailsFragment();
        promotionDetailsFragment.promoID = allPromotionMainDiscountListsArray.get(position).id;
        ((BaseContainerFragment)getParentFragment()).replaceFragment(promotionDetailsFragment, true);
    }
}
