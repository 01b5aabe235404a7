/*
 * Shows one promotion's details. When started with a promoID, it shows a spinner, makes itself the
 * delegate of the shared promotion-detail taker and requests the data. processFinish then fills
 * the topic, details and banner image in the current language. A scroll listener fades the topic
 * bar background and banner text as the content scrolls. The share area opens a full-screen popup
 * that sends the banner URL to WeChat, together with the topic and details, or to any app that
 * accepts plain text.
 */
package igc.me.com.igc.view.Promotion;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import igc.me.com.igc.R;
import igc.me.com.igc.bean.PromotionDetailObject;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.util.LocalDataProcessInterface;
import igc.me.com.igc.view.BaseContainerFragment;

public class PromotionDetailsFragment extends BaseContainerFragment implements LocalDataProcessInterface{


    /**
     * Holds the inflated layout across onCreateView calls, so inflation and binding happen only
     * the first time.
     */
    private View view;
    /**
     * Context captured in onAttach and used for the spinner, dialogs, the popup, package lookups
     * and the WeChat API.
     */
    private Context me;

    private PromotionDetailObject promotionDetailObject;

    /**
     * Created and shown in onStart, then dismissed either in processFinish or in onDestroyView.
     */
    private ACProgressFlower dialog;

    /**
     * Must be set before onStart. If it is null, no data is requested and no spinner is created.
     */
    public String promoID;
    /**
     * These three are filled by processData in the current language and read later by the share
     * buttons. Until processData runs they keep their initial values.
     */
    String imgvUrl = "";
    String topic = "";
    String description = "";

    /**
     * A new popup is built on every share click, and the close button dismisses that latest popup.
     */
    private PopupWindow sharePopup;

    /**
     * These fields are nullable because the binder looks each one up as optional.
     */
    @Nullable
    @Bind(R.id.promotion_detail_scrollv)
    ScrollView promo_scrollv;

    @Nullable
    @Bind(R.id.promotion_detail_topic_ly)
    RelativeLayout promo_topicLy;

    @Nullable
    @Bind(R.id.promotion_detail_imgv_progress_bar)
    ProgressBar banner_imgv_progress_bar;

    @Nullable
    @Bind(R.id.promotion_detail_banner_txt)
    TextView promo_banner_txt;

    @Nullable
    @Bind(R.id.promotion_detail_banner_imgv)
    ImageView banner_imgv;

    @Nullable
    @Bind(R.id.promotion_detail_topic_txt)
    TextView topic_txt;

    @Nullable
    @Bind(R.id.promotion_detail_detail_txt)
    TextView detail_txt;

    @Nullable
    @Bind(R.id.promotion_detail_imgv_error_msg_txt)
    TextView imgv_error_msg_txt;



    /**
     * Reached through the binder's debouncing listener on the share layout.
     */
    @OnClick(R.id.promotion_detail_share_ly)
    void onShareClick(){

        Log.i("Share clicked","share data");

        showSharePopup();

    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. Nothing
     * here restores promoID.
     */
    public PromotionDetailsFragment(){
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        me = context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // When the fragment comes back from the back stack, the kept view is returned as is, so
        // binding and the initial transparency are not redone.
        if (view == null) {
            view = inflater.inflate(R.layout.promotion_detail_fragment, container, false);
            ButterKnife.bind(this,view);
            // The topic bar starts fully transparent, which matches the unscrolled state handled
            // by the scroll listener.
            promo_topicLy.getBackground().setAlpha(0);
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart(){
        super.onStart();

        if(promoID!=null){
            // The delegate is set before getData so that the taker's result is reported to
            // processFinish on this fragment.
            ResourceTaker.getInstance().promotionDetailTaker.delegate = this;
            dialog = new ACProgressFlower.Builder(me)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .text("")
                    .fadeColor(Color.DKGRAY).build();
            dialog.show();

            Log.i("Promo Detail","try to get promo detail data");
            ResourceTaker.getInstance().promotionDetailTaker.getData(promoID);
        }

        // Fade the topic bar background and banner text as the content scrolls
        promo_scrollv.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                // Alpha is half the scroll offset, clamped to 0..200. For example, scrollY 100
                // gives alpha 50, so the bar and the text both get alpha 150. scrollY 500 gives
                // 250, which is clamped to 200, making both fully transparent.
                int alpha = promo_scrollv.getScrollY() / 2;

                if(alpha > 200){
                    alpha = 200;
                }else if(alpha < 0){
                    alpha = 0 ;
                }

                // At the very top the background becomes transparent color 0 and the banner text
                // is fully opaque. So the first pixels of scrolling make the bar jump to nearly
                // opaque, and further scrolling fades it out.
                if(alpha == 0){
                    promo_topicLy.getBackground().setAlpha(0);
                    promo_topicLy.setBackgroundColor(0);
                    promo_banner_txt.setTextColor(promo_banner_txt.getTextColors().withAlpha(255));
                }else {
                    // The color is set again before the alpha because the top-of-scroll branch
                    // replaces the background with color 0, which would otherwise stay
                    // transparent.
                    promo_topicLy.setBackgroundColor(Color.parseColor("#f3ecdc"));
                    promo_topicLy.getBackground().setAlpha(200-alpha);
                    promo_banner_txt.setTextColor(promo_banner_txt.getTextColors().withAlpha(200 - alpha));
                }

                Log.i("scroll", String.valueOf(alpha));

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The check covers the case where promoID was null and no spinner was ever created.
        // Dismissing keeps a still-loading spinner from outliving the view.
        if(dialog!=null)dialog.dismiss();
    }

    @Override
    public void processFinish(String takerName, String status) {

        Log.i("Promo Detail","return data");

        // Only this taker's results are handled. A status other than SUCCESS or NORECORD shows
        // nothing, yet the spinner below is still dismissed.
        if(takerName.equals("PromotionDetailTaker")){
            if(status.equals("SUCCESS")){
                processData();
            }else if(status.equals("NORECORD")){
                IGCUtility.showLocalDataErrorMsg(me);
            }
        }

        dialog.dismiss();
    }

    /**
     * Copies the taker's cached result for the current language: English, traditional Chinese, or
     * simplified Chinese for any other setting. The text views are filled, and the image URL,
     * topic and details are kept for sharing.
     */
    public void processData(){

        promotionDetailObject = ResourceTaker.getInstance().promotionDetailTaker.getResult();

        if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.EN_LANGUAGE)){
            topic_txt.setText(promotionDetailObject.en_topic);
            detail_txt.setText(promotionDetailObject.en_details);
            imgvUrl = promotionDetailObject.en_bg_imgUrl;
            topic = promotionDetailObject.en_topic;
            description = promotionDetailObject.en_details;
        }else if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.T_CH_LANGUAGE)){
            topic_txt.setText(promotionDetailObject.tCh_topic);
            detail_txt.setText(promotionDetailObject.tCh_details);
            imgvUrl = promotionDetailObject.tCh_bg_imgUrl;
            topic = promotionDetailObject.tCh_topic;
            description = promotionDetailObject.tCh_details;
        }else{
            topic_txt.setText(promotionDetailObject.sCh_topic);
            detail_txt.setText(promotionDetailObject.sCh_details);
            imgvUrl = promotionDetailObject.sCh_bg_imgUrl;
            topic = promotionDetailObject.sCh_topic;
            description = promotionDetailObject.sCh_details;
        }

        // The converted path is what the image loader displays and also what both share buttons
        // send.
        imgvUrl = IGCUtility.getDisplayPath(imgvUrl);

        // The progress bar shows while the banner loads and hides on either outcome. Only a
        // failure reveals the error text.
        ImageLoader.getInstance().displayImage(imgvUrl, banner_imgv, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                banner_imgv_progress_bar.setVisibility(View.VISIBLE);
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                banner_imgv_progress_bar.setVisibility(View.GONE);
                imgv_error_msg_txt.setVisibility(View.VISIBLE);
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                banner_imgv_progress_bar.setVisibility(View.GONE);

            }
        });


    }

    /**
     * Builds a focusable popup that fills the screen and wires its three buttons. Each button
     * reads the imgvUrl, topic and description that processData set.
     */
    public void showSharePopup() {

        LayoutInflater inflater = (LayoutInflater) me
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.promotion_detail_share_popup, null);

        sharePopup = new PopupWindow(me);
        sharePopup.setContentView(layout);
        sharePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sharePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        sharePopup.setFocusable(true);

        // The background drawable is a 1x1 bitmap, which starts transparent.
        sharePopup.setBackgroundDrawable(new BitmapDrawable(me.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        // With no gravity and a 0,0 offset, the full-screen popup is placed at the window's
        // top-left corner.
        sharePopup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);


        Button close_btn = (Button) layout.findViewById(R.id.promotion_detail_share_popup_close_btn);
        ImageView wechatImgBtn = (ImageView)layout.findViewById(R.id.promotion_detail_share_popup_wechat_img_btn);
        ImageView defaultImgBtn = (ImageView)layout.findViewById(R.id.promotion_detail_share_popup_default_img_btn);

        close_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });

        wechatImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.i("weChat clicked", "Share to weChat");
                // If the WeChat package is missing, the user sees an alert instead of the app
                // attempting a send.
                boolean installed = appInstalledOrNot("com.tencent.mm");
                if(installed){

                    Log.i("promotion detail popup", "WeChat installed");

                    final String APP_ID="YOUR_WECHAT_APP_ID";
                    IWXAPI weixinApi = WXAPIFactory.createWXAPI(me.getApplicationContext(), APP_ID, true);
                    // The app is registered under APP_ID before any request is sent through this
                    // API instance.
                    weixinApi.registerApp(APP_ID);

                    WXWebpageObject shareObject = new WXWebpageObject();
                    // The banner image URL serves as the shared web page link, with the topic as
                    // the title and the details as the description.
                    shareObject.webpageUrl = imgvUrl;

                    WXMediaMessage msg = new WXMediaMessage(shareObject);
                    msg.title = topic;
                    msg.description = description;

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds becomes the request's transaction id.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = msg;

                    weixinApi.sendReq(req);


                }else {
                    Log.i("promotion detail popup", "WeChat not installed");

                    new AlertDialog.Builder(me).setTitle("")
                        .setMessage(getResources().getString(R.string.promotion_detail_share_wechat_error))
                        .setPositiveButton(R.string.confirm,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .show();
                }

            }
        });

        defaultImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.i("General clicked", "Share to default App");


                // Unlike the WeChat path, this share sends only the image URL as plain text,
                // without the topic or details.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, imgvUrl);
                sendIntent.setType("text/plain");

                // startActivity is skipped when no installed app handles ACTION_SEND, which avoids
                // an ActivityNotFoundException.
                if (sendIntent.resolveActivity(me.getPackageManager()) != null) {
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
                }
            }
        });
    }

    /**
     * Takes a package name and returns true when its package info can be read. A
     * NameNotFoundException means the package is not installed, so false is returned.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager packageManager = me.getPackageManager();
        boolean app_installed;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }

}
