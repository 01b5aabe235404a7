/*
 * Shows the details of one dining shop. When started with a shopOID, it registers itself as
 * delegate of the shared diningShopDetailTaker, shows a progress dialog and requests that shop.
 * The taker answers through processFinish, which on success calls processData. processData stores
 * the result in diningShopDetailsObject and fills the bound views in the current language, hiding
 * optional rows and revealing up to ten menu buttons. The click handlers then use the stored
 * object to open the web link, booking form, e-coupon, floor plan or a menu image, while a scroll
 * listener fades the top banner.
 */
package igc.me.com.igc.view.Dining.DiningShopDetails;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import igc.me.com.igc.R;
import igc.me.com.igc.bean.DiningShopDetailsObject;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.util.LocalDataProcessInterface;
import igc.me.com.igc.view.BaseContainerFragment;
import igc.me.com.igc.view.Dining.DiningBookingForm.DiningBookingFormFragment;
import igc.me.com.igc.view.MainActivity;
import igc.me.com.igc.view.Map.QuasalixMapPositionFragment;

import java.util.ArrayList;

/**
 * Implementing LocalDataProcessInterface lets the ResourceTaker takers report back through
 * processFinish.
 */
public class DiningShopDetailsFragment extends BaseContainerFragment implements LocalDataProcessInterface{

    /**
     * The inflated layout is cached across onCreateView calls, so the same views and bindings are
     * reused when the fragment's view is requested again.
     */
    private View view;
    /**
     * This is the context from onAttach, used to build the progress dialog and to show the
     * no-record error.
     */
    private Context me;
    /**
     * The progress dialog is created in onStart and dismissed in processFinish.
     */
    private ACProgressFlower dialog;

    /**
     * Stays null until processData stores the taker's result, and the click handlers read it after
     * that.
     */
    public DiningShopDetailsObject diningShopDetailsObject;
    /**
     * Id of the shop to load. It must be set before onStart runs, otherwise no data is requested.
     */
    public String shopOID;

    @Bind(R.id.dining_shop_details_top_layout) RelativeLayout topBannerLy;
    @Bind(R.id.dining_shop_details_top_banner_txt) TextView topBannerTxt;
    @Bind(R.id.dining_details_scrollv) ScrollView detailScrollv;
    @Bind(R.id.dining_details_imgv_progressbar) ProgressBar imgvProgressBar;
    @Bind(R.id.dining_shop_details_imgv) ImageView shopPosterImgv;
    @Bind(R.id.dining_shop_details_shopName) TextView shopNameTxt;
    @Bind(R.id.dining_shop_details_shopNum_txt) TextView shopNumTxt;
    @Bind(R.id.dining_shop_details_open_hour_txt) TextView shopOpenHourTxt;
    @Bind(R.id.dining_shop_details_type_txt) TextView shopTypeTxt;
    @Bind(R.id.dining_shop_details_shop_tel_ly) LinearLayout shopTelLy;
    @Bind(R.id.dining_shop_details_tel_txt) TextView shopTelTxt;
    @Bind(R.id.dining_shop_details_shop_link_ly) LinearLayout shopLinkLy;
    @Bind(R.id.dining_shop_details_link_txt) TextView shopLinkTxt;
    @Bind(R.id.dining_shop_details_shop_menu_ly_1) RelativeLayout shopMenuLy1;
    @Bind(R.id.dining_shop_details_shop_menu_ly_2) RelativeLayout shopMenuLy2;
    @Bind(R.id.dining_shop_details_shop_menu_btn_1) Button shopMenuBtn01;
    @Bind(R.id.dining_shop_details_shop_menu_btn_2) Button shopMenuBtn02;
    @Bind(R.id.dining_shop_details_shop_menu_btn_3) Button shopMenuBtn03;
    @Bind(R.id.dining_shop_details_shop_menu_btn_4) Button shopMenuBtn04;
    @Bind(R.id.dining_shop_details_shop_menu_btn_5) Button shopMenuBtn05;
    @Bind(R.id.dining_shop_details_shop_menu_btn_6) Button shopMenuBtn06;
    @Bind(R.id.dining_shop_details_shop_menu_btn_7) Button shopMenuBtn07;
    @Bind(R.id.dining_shop_details_shop_menu_btn_8) Button shopMenuBtn08;
    @Bind(R.id.dining_shop_details_shop_menu_btn_9) Button shopMenuBtn09;
    @Bind(R.id.dining_shop_details_shop_menu_btn_10) Button shopMenuBtn10;
    @Bind(R.id.dining_shop_details_coupon_btn_ly) RelativeLayout diningShopCouponBtnLy;
    @Bind(R.id.dining_shop_details_get_ticket_btn) Button ticketBtn;
    /**
     * Holds the ten menu buttons in display order, so button index i matches menu_imageUrl_array
     * index i. It is built in processData.
     */
    private ArrayList<Button> menu_btn_array;

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        me = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflates and binds only on the first call. Later calls return the cached view with its
        // current state.
        if(view == null){
            view = inflater.inflate(R.layout.dining_shop_details_fragment, container, false);
            ButterKnife.bind(this, view);
            // The banner starts fully transparent, matching the scroll listener's state when the
            // view is at the top.
            topBannerLy.getBackground().setAlpha(0);
        }
        return view;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart(){
        super.onStart();

        if(shopOID != null) {
            // Becoming the delegate before calling getData makes the taker's callback reach this
            // instance.
            ResourceTaker.getInstance().diningShopDetailTaker.delegate = this;
            dialog = new ACProgressFlower.Builder(me)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .text("")
                    .fadeColor(Color.DKGRAY)
                    .build();
            dialog.show();
            Log.i("Dining Shop Detail", "try to get dining shop detail data");
            ResourceTaker.getInstance().diningShopDetailTaker.getData(shopOID);
        }

        // Fade the top banner according to the scroll position
        detailScrollv.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
            // Worked values: scrollY 100 gives alpha 50, so the banner background and the text get
            // alpha 150. A scrollY of 400 or more caps alpha at 200, which makes both transparent.
            // scrollY 0 or 1 gives 0 through integer division.
            int alpha = detailScrollv.getScrollY() / 2;
            if (alpha > 200) {
                alpha = 200;
            } else if (alpha < 0) {
                alpha = 0;
            }
            // At the top, the background is cleared and the title is fully opaque. Once scrolled
            // past that, the beige background is painted and fades together with the text as alpha
            // rises.
            if (alpha == 0) {
                topBannerLy.getBackground().setAlpha(0);
                topBannerLy.setBackgroundColor(0);
                topBannerTxt.setTextColor(topBannerTxt.getTextColors().withAlpha(0xFF));
            }
            else {
                topBannerLy.setBackgroundColor(Color.parseColor("#f3ecdc"));
                topBannerLy.getBackground().setAlpha(200 - alpha);
                topBannerTxt.setTextColor(topBannerTxt.getTextColors().withAlpha(200 - alpha));
            }
            Log.i("scroll", String.valueOf(alpha));
            }
        });
    }

    @OnClick(R.id.dining_shop_details_shop_link_ly)
    void onWebLinkClick(){
        // Reads shopLink from the loaded object, and processData shows this row only when that
        // link is non-empty.
        IGCUtility.openExternalWeb(this.getActivity(), diningShopDetailsObject.shopLink);
    }

    @OnClick(R.id.dining_shop_details_get_ticket_btn)
    void onTicketClick(){
        // The booking form receives the same details object rather than loading it again. The
        // parent fragment must be a BaseContainerFragment, which swaps the form in.
        DiningBookingFormFragment diningBookingFormFragment = new DiningBookingFormFragment();
        diningBookingFormFragment.diningShopDetailsObject = this.diningShopDetailsObject;
        ((BaseContainerFragment)getParentFragment()).replaceFragment(diningBookingFormFragment, true);
    }

    /**
     * Passes the shop's eCouponID with 0 to the host activity, which must be a MainActivity. The
     * coupon row is shown only when that id is non-empty.
     */
    @OnClick(R.id.dining_shop_details_coupon_btn_ly)
    void onCouponBtnClick(){
        ((MainActivity)getActivity()).eCouponSelected(diningShopDetailsObject.eCouponID, 0);
    }

    @OnClick(R.id.dining_shop_details_floor_plan_btn)
    void onFloorPlanBtnClick() {
        // Taps before the details load are ignored, because lID comes from them.
        if(diningShopDetailsObject == null) return;
        // The map screen needs Google Play services. Without them, an alert explains the missing
        // service and the tap does nothing else.
        if(IGCUtility.isGooglePlayServicesAvailable(getActivity())) {
            Fragment newFragment = new QuasalixMapPositionFragment();
            Bundle b = new Bundle();
            // The map fragment receives the shop's location id under the key lID.
            b.putString("lID", diningShopDetailsObject.lID);
            newFragment.setArguments(b);
            Log.d("lID", diningShopDetailsObject.lID);
            ((BaseContainerFragment) getParentFragment()).replaceFragment(newFragment, true);
        }else{
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.error_missing_gps_title))
                    .setMessage(getString(R.string.error_missing_gps_content))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * The order of these adds fixes which button shows which menu image. It must be called after
     * menu_btn_array is created.
     */
    public void addMenuToArray(){
        menu_btn_array.add(shopMenuBtn01);
        menu_btn_array.add(shopMenuBtn02);
        menu_btn_array.add(shopMenuBtn03);
        menu_btn_array.add(shopMenuBtn04);
        menu_btn_array.add(shopMenuBtn05);
        menu_btn_array.add(shopMenuBtn06);
        menu_btn_array.add(shopMenuBtn07);
        menu_btn_array.add(shopMenuBtn08);
        menu_btn_array.add(shopMenuBtn09);
        menu_btn_array.add(shopMenuBtn10);
    }

    /**
     * Each listener captures its own position, so button i opens menu image i. The URL is read
     * from diningShopDetailsObject at click time and passed to DiningShopMenuActivity as MENU_URL.
     */
    public View.OnClickListener menuOnClickListener(final int position){
        return new View.OnClickListener(){
            @Override
            public void onClick(View v){
                Log.i("dining details menu btn", diningShopDetailsObject.menu_imageUrl_array.get(position));
                Intent i1 = new Intent(getActivity(), DiningShopMenuActivity.class);
                i1.putExtra("MENU_URL", diningShopDetailsObject.menu_imageUrl_array.get(position));
                startActivity(i1);
            }
        };
    }



    @Override
    public void processFinish(String takerName, String status) {
        Log.i("Dining Shop Detail", "return data");
        // Only replies from the dining shop detail taker are handled: SUCCESS fills the screen and
        // NORECORD shows the local data error. Any other status only closes the dialog.
        if(takerName.equals("DiningShopDetailTaker")) {
            if (status.equals("SUCCESS")) {
                processData();
            } else if (status.equals("NORECORD")) {
                IGCUtility.showLocalDataErrorMsg(me);
            }
        }
        // The dialog is dismissed on every callback, whatever the taker or status.
        dialog.dismiss();
    }

    public void processData(){
        // Takes the result that the taker holds once it has reported SUCCESS.
        diningShopDetailsObject = ResourceTaker.getInstance().diningShopDetailTaker.getResult();

        // The list is recreated on each call, so repeated processData runs do not add the buttons
        // twice.
        menu_btn_array = new ArrayList<Button>();
        addMenuToArray();

        String imgvUrl = "";
        // English and traditional Chinese each use their own fields, and any other language falls
        // back to the simplified Chinese ones.
        if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.EN_LANGUAGE)){
            shopNameTxt.setText(diningShopDetailsObject.en_shopName);
            shopOpenHourTxt.setText(diningShopDetailsObject.en_openHour);
            shopTypeTxt.setText(diningShopDetailsObject.en_shopType);
            imgvUrl = diningShopDetailsObject.en_imgUrl;
        }else if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.T_CH_LANGUAGE)){
            shopNameTxt.setText(diningShopDetailsObject.tCh_shopName);
            shopOpenHourTxt.setText(diningShopDetailsObject.tCh_openHour);
            shopTypeTxt.setText(diningShopDetailsObject.tCh_shopType);
            imgvUrl = diningShopDetailsObject.tCh_imgUrl;
        }else{
            shopNameTxt.setText(diningShopDetailsObject.sCh_shopName);
            shopOpenHourTxt.setText(diningShopDetailsObject.sCh_openHour);
            shopTypeTxt.setText(diningShopDetailsObject.sCh_shopType);
            imgvUrl = diningShopDetailsObject.sCh_imgUrl;
        }
        shopNumTxt.setText(diningShopDetailsObject.shopNum);

        // A null or empty number hides the phone row, and only a non-empty number shows it.
        if(diningShopDetailsObject.shopTel != null){
            if(!diningShopDetailsObject.shopTel.isEmpty()){
                shopTelLy.setVisibility(View.VISIBLE);
                shopTelTxt.setText(diningShopDetailsObject.shopTel);
            }else{
                shopTelLy.setVisibility(View.GONE);
            }
        }else{
            shopTelLy.setVisibility(View.GONE);
        }

        // Same rule as the phone row: only a non-empty link shows the link row.
        if(diningShopDetailsObject.shopLink != null){
            if(!diningShopDetailsObject.shopLink.isEmpty()){
                shopLinkLy.setVisibility(View.VISIBLE);
                shopLinkTxt.setText(diningShopDetailsObject.shopLink);
            }else{
                shopLinkLy.setVisibility(View.GONE);
            }
        }else{
            shopLinkLy.setVisibility(View.GONE);
        }

        // The language-specific path goes through IGCUtility.getDisplayPath, and the returned
        // string is what ImageLoader requests.
        imgvUrl = IGCUtility.getDisplayPath(imgvUrl);

        // The progress bar appears when loading starts and is hidden on failure and on completion,
        // so it goes away whether the poster arrives or not.
        ImageLoader.getInstance().displayImage(imgvUrl, shopPosterImgv, IGCUtility.getPassOption("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER"), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                imgvProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                imgvProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                imgvProgressBar.setVisibility(View.GONE);
            }
        });

        // Example: 7 URLs show both menu rows and buttons 1 to 7, while 3 URLs show only the first
        // row and buttons 1 to 3. The loop stops at 10 because there are only ten buttons.
        if(diningShopDetailsObject.menu_imageUrl_array != null && diningShopDetailsObject.menu_imageUrl_array.size() > 0){
            shopMenuLy1.setVisibility(View.VISIBLE);
            if(diningShopDetailsObject.menu_imageUrl_array.size() > 5 && diningShopDetailsObject.menu_imageUrl_array.size() <= 10){
                shopMenuLy2.setVisibility(View.VISIBLE);
            }
            for(int i=0;i<diningShopDetailsObject.menu_imageUrl_array.size() && i < 10;i++){
                menu_btn_array.get(i).setVisibility(View.VISIBLE);

                menu_btn_array.get(i).setOnClickListener(menuOnClickListener(i));
            }
        }

        // The coupon button needs a non-empty coupon id, since onCouponBtnClick passes that id on.
        if(diningShopDetailsObject.eCouponID != null){
            if(!diningShopDetailsObject.eCouponID.equals("")) {
                diningShopCouponBtnLy.setVisibility(View.VISIBLE);
            }else{
                diningShopCouponBtnLy.setVisibility(View.GONE);
            }
        }else{
            diningShopCouponBtnLy.setVisibility(View.GONE);
        }

        // Only null hides the ticket button. Any non-null rEasyID, even an empty one, shows it.
        if(diningShopDetailsObject.rEasyID == null){
            ticketBtn.setVisibility(View.GONE);
        }else{
            ticketBtn.setVisibility(View.VISIBLE);
        }
    }
}
