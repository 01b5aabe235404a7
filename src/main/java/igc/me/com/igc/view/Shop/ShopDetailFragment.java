/*
 * Shows the details of one shop. When started with a shop id, it asks the shared ResourceTaker's
 * shop detail taker for the record, shows a spinner, and fills the views when the taker reports
 * back through processFinish. Text comes from the fields for the current app language, and the
 * phone, web link and e-coupon rows appear only when their values are non-empty. The poster image
 * loads asynchronously with its own progress bar, and a scroll listener fades the top banner as
 * the content scrolls. The link, coupon and floor plan buttons act on the loaded
 * shopDetailsObject.
 */
package igc.me.com.igc.view.Shop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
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
import igc.me.com.igc.bean.ShopDetailsObject;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.util.LocalDataProcessInterface;
import igc.me.com.igc.view.BaseContainerFragment;
import igc.me.com.igc.view.MainActivity;
import igc.me.com.igc.view.Map.QuasalixMapPositionFragment;

public class ShopDetailFragment extends BaseContainerFragment implements LocalDataProcessInterface {

    /**
     * The caller must set this before the fragment starts. onStart requests data only when it is
     * non-null, so without it the layout stays empty.
     */
    public String   shopOID;
    /**
     * Stays null until processData runs. The click handlers read it, and onClick checks for null,
     * so the floor plan button does nothing before data arrives.
     */
    public ShopDetailsObject shopDetailsObject;


    @Bind(R.id.shop_details_scrollv)            ScrollView          detailScrollv;
    @Bind(R.id.shop_details_top_layout)         RelativeLayout      topBannerLy;
    @Bind(R.id.shop_details_top_banner_txt)     TextView            topBannerTxt;

    @Bind(R.id.details_imgv_progressbar)        ProgressBar         imgvProgressBar;
    @Bind(R.id.shop_details_imgv)               ImageView           shopPosterImgv;

    @Bind(R.id.shop_details_shopName)           TextView            shopNameTxt;
    @Bind(R.id.shop_details_shopNum_txt)        TextView            shopNumTxt;
    @Bind(R.id.shop_details_open_hour_txt)      TextView            shopOpenHourTxt;
    @Bind(R.id.shop_details_type_txt)           TextView            shopTypeTxt;
    @Bind(R.id.shop_details_tel_ly)             RelativeLayout      shopTelLy;
    @Bind(R.id.shop_details_tel_txt)            TextView            shopTelTxt;

    @Bind(R.id.shop_details_shop_link_ly)       RelativeLayout      shopLinkLy;
    @Bind(R.id.shop_details_link_txt)           TextView            shopLinkTxt;

    @Bind(R.id.shop_detail_coupon_btn_ly)       RelativeLayout      shopCouponBtnLy;

    /**
     * Inflated once and then reused, so returning to this fragment keeps the existing view tree
     * and its bindings instead of inflating again.
     */
    private View view;
    private Context me;
    private ACProgressFlower dialog;

    /**
     * This can only be reached while the link row is visible, and processData shows that row only
     * for a non-empty shopLink.
     */
    @OnClick(R.id.shop_details_shop_link_ly)
    void onWebLinkClick(){
        IGCUtility.openExternalWeb(getActivity(),shopDetailsObject.shopLink);
    }

    /**
     * The coupon row is shown only for a non-empty eCouponID. The id and the constant 1 go to
     * MainActivity, so the host activity must be a MainActivity.
     */
    @OnClick(R.id.shop_detail_coupon_btn_ly)
    void onCouponBtnClick(){
        ((MainActivity)getActivity()).eCouponSelected(shopDetailsObject.eCouponID,1);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        me = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view == null) {
            view = inflater.inflate(R.layout.shop_detail_fragment, container, false);
            ButterKnife.bind(this, view);

            // The banner background starts fully transparent, which matches the state the scroll
            // listener produces at scroll position zero.
            topBannerLy.getBackground().setAlpha(0);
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

        if(shopOID != null) {
            // The delegate must be set before getData so that the result reaches this fragment's
            // processFinish. Because the taker is a shared singleton, whichever fragment set the
            // delegate last receives the callback.
            ResourceTaker.getInstance().shopDetailTaker.delegate = this;
            dialog = new ACProgressFlower.Builder(me)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .text("")
                    .fadeColor(Color.DKGRAY).build();
            dialog.show();

            Log.i("Shop Detail", "try to get shop detail data");
            ResourceTaker.getInstance().shopDetailTaker.getData(shopOID);
        }

        // Maps scroll position to banner opacity. alpha is half the scroll offset, clamped to
        // 0..200, and the background and the text both use 200 minus alpha. For scrollY 100, alpha
        // is 50 and both get 150. From scrollY 400 on, alpha is 200 and both are fully
        // transparent.
        detailScrollv.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                int alpha = detailScrollv.getScrollY() / 2;

                if(alpha > 200)
                    alpha = 200;
                else if(alpha < 0)
                    alpha = 0;

                // At exactly the top, the background colour is cleared and the title text is drawn
                // fully opaque at 255 rather than at 200.
                if(alpha == 0) {
                    topBannerLy.getBackground().setAlpha(0);
                    topBannerLy.setBackgroundColor(0);
                    topBannerTxt.setTextColor(topBannerTxt.getTextColors().withAlpha(255));
                }else {
                    // The colour is set again on every change before its alpha is applied, because
                    // the zero branch replaced the background with colour 0.
                    topBannerLy.setBackgroundColor(Color.parseColor("#f3ecdc"));
                    topBannerLy.getBackground().setAlpha(200 - alpha);
                    topBannerTxt.setTextColor(topBannerTxt.getTextColors().withAlpha(200 - alpha));


                }
                Log.i("scroll", String.valueOf(alpha));
            }
        });


    }

    @Override
    public void processFinish(String takerName, String status) {
        Log.i("Shop Detail", "return data");

        // Only results from the shop detail taker are handled. A NORECORD status shows the local
        // data error, and any other status leaves the views unfilled.
        if (takerName.equals("ShopDetailTaker")){
            if (status.equals("SUCCESS")){
                processData();
            }else if(status.equals("NORECORD")){
                IGCUtility.showLocalDataErrorMsg(me);
            }
        }
        // The spinner is dismissed whatever the taker name or status, so every callback closes it.
        dialog.dismiss();
    }

    public void processData() {
        shopDetailsObject = ResourceTaker.getInstance().shopDetailTaker.getResult();

        String imgvUrl;

        // English and traditional Chinese are matched explicitly; any other language falls back to
        // the simplified Chinese fields.
        if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.EN_LANGUAGE)){
            shopNameTxt.setText(shopDetailsObject.en_shopName);
            shopOpenHourTxt.setText(shopDetailsObject.en_openHour);
            shopTypeTxt.setText(shopDetailsObject.en_shopType);
            imgvUrl = shopDetailsObject.en_imgUrl;
        }else if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.T_CH_LANGUAGE)){
            shopNameTxt.setText(shopDetailsObject.tCh_shopName);
            shopOpenHourTxt.setText(shopDetailsObject.tCh_openHour);
            shopTypeTxt.setText(shopDetailsObject.tCh_shopType);
            imgvUrl = shopDetailsObject.tCh_imgUrl;
        }else{
            shopNameTxt.setText(shopDetailsObject.sCh_shopName);
            shopOpenHourTxt.setText(shopDetailsObject.sCh_openHour);
            shopTypeTxt.setText(shopDetailsObject.sCh_shopType);
            imgvUrl = shopDetailsObject.sCh_imgUrl;
        }

        shopNumTxt.setText(shopDetailsObject.shopNum);
        // Phone and link rows are hidden for null or empty values and shown with their text
        // otherwise. Each branch sets visibility, so the rows always match the latest record.
        if(shopDetailsObject.shopTel!=null) {
            if (!shopDetailsObject.shopTel.isEmpty()) {
                shopTelLy.setVisibility(View.VISIBLE);
                shopTelTxt.setText(shopDetailsObject.shopTel);
            } else {
                shopTelLy.setVisibility(View.GONE);
            }
        }else{
            shopTelLy.setVisibility(View.GONE);
        }
        if(shopDetailsObject.shopLink!=null){
            if(!shopDetailsObject.shopLink.isEmpty()) {
                shopLinkLy.setVisibility(View.VISIBLE);
                shopLinkTxt.setText(shopDetailsObject.shopLink);
            }else{
                shopLinkLy.setVisibility(View.GONE);
            }
        }else{
            shopLinkLy.setVisibility(View.GONE);
        }

        // The image path for the chosen language is converted to a display path before loading.
        // The progress bar is shown when loading starts and hidden on both failure and completion.
        imgvUrl = IGCUtility.getDisplayPath(imgvUrl);
        ImageLoader.getInstance().displayImage( imgvUrl, shopPosterImgv, IGCUtility.getPassOption("USERNAME","PASSWORD"), new SimpleImageLoadingListener() {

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

        // Coupon button visibility follows the same null-or-empty rule as the phone and link rows.
        if(shopDetailsObject.eCouponID != null){
            if(!shopDetailsObject.eCouponID.equals("")){
                shopCouponBtnLy.setVisibility(View.VISIBLE);
            }else{
                shopCouponBtnLy.setVisibility(View.GONE);
            }
        }else{
            shopCouponBtnLy.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.shop_details_floor_plan_btn)
    void onClick() {

        // Taps are ignored until processData has stored a record, because the map needs its lID.
        if (shopDetailsObject == null) {
            return;
        }

        // When Google Play Services is available, a map fragment receives the shop's lID under the
        // key lID and replaces this fragment through the parent container. Otherwise a dialog
        // reports the missing service and simply dismisses itself.
        if (IGCUtility.isGooglePlayServicesAvailable(this.me)) {
            Fragment newFragment = new QuasalixMapPositionFragment();

            Bundle bundle = new Bundle();
            bundle.putString("lID", shopDetailsObject.lID);

            newFragment.setArguments(bundle);

            Log.d("lID", String.valueOf(shopDetailsObject.lID));

            ((BaseContainerFragment) this.getParentFragment()).replaceFragment(newFragment, true);
        }
        else {
            (new AlertDialog.Builder(this.getActivity())).setTitle(getString(R.string.error_missing_gps_title)).
                    setMessage(getString(R.string.error_missing_gps_content)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }
}
