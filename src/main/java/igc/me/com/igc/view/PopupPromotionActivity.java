package igc.me.com.igc.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import igc.me.com.igc.R;
import igc.me.com.igc.util.IGCUtility;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows the promotion image whose URL MainActivity.showPromotionPopup passes as "PROMOTION_URL".
 * The image supports zoom and pan.
 */
public class PopupPromotionActivity extends Activity {

    public String promotionImgURL = "";
    private Context context;

    private PopupPromotionActivity popupPromotionActivity = this;

    PhotoViewAttacher mAttacher;

    @Bind(R.id.popup_promotion_imgv)
    ImageView popupPromotionImgv;

    @Bind(R.id.popup_promotion_img_progressbar)
    ProgressBar imgvProgressBar;

    @OnClick(R.id.popup_promotion_exit_btn)
    void onExitBtnClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_promotion_activity);
        ButterKnife.bind(this);


        context = this;

        // A first launch reads the intent extra. A recreated activity reads the same key from the
        // intent again, which is kept across recreation. When there are no extras, a null URL is passed on.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                promotionImgURL = null;
            } else {
                promotionImgURL = extras.getString("PROMOTION_URL");
            }
        } else {
            promotionImgURL = getIntent().getStringExtra("PROMOTION_URL");
        }

        promotionImgURL = IGCUtility.getDisplayPath(promotionImgURL);

        // The progress bar shows while loading. A failure shows an alert whose confirm button
        // closes this activity.
        ImageLoader.getInstance().displayImage(promotionImgURL, popupPromotionImgv, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                imgvProgressBar.setVisibility(View.VISIBLE);
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                //Dismiss Loading Bar
                imgvProgressBar.setVisibility(View.GONE);
                //Create Error Alert Dialog
                AlertDialog.Builder a_builder = new AlertDialog.Builder(context);
                a_builder
                        //Set Dialog Title
                        .setTitle("")
                        //Set Dialog Message
                        .setMessage(getResources().getString(R.string.dining_shop_menu_error_msg_1))
                                //Close the popup if confirm pressed
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Uses the outer activity reference, because inside this listener
                                // "this" is the click listener.
                                popupPromotionActivity.finish();
                            }
                        })
                        .show();
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                //Dismiss Loading Bar
                imgvProgressBar.setVisibility(View.GONE);

                // refresh the PhotoView
                // (must be called after we know the intrinsic size of the image from the callback)
                if (mAttacher != null) {
                    // mAttacher is assigned only after displayImage returns, so this callback may
                    // find it still null.
                    mAttacher.update();
                }
            }
        });
        // Attach zoom / pan support to the image view
        mAttacher = new PhotoViewAttacher(popupPromotionImgv);


    }

    @Override
    protected void onDestroy() {
        // A load still running ends here, so its failure dialog never opens on a closed screen.
        ImageLoader.getInstance().cancelDisplayTask(popupPromotionImgv);
        super.onDestroy();
    }
}
