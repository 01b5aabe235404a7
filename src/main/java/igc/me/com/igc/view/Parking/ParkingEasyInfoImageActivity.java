package igc.me.com.igc.view.Parking;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import igc.me.com.igc.R;
import igc.me.com.igc.util.IGCUtility;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Image display and pin the location
 */
public class ParkingEasyInfoImageActivity extends AppCompatActivity implements ImageLoadingListener {

    @Bind(R.id.parking_easy_info_image_image)
    ImageView image;
    @Bind(R.id.parking_easy_info_image_progress)
    ProgressBar progress;

    // The link to the car image
    String carLink;
    // The link to the area image
    String areaLink;
    // Context
    private Context context;
    // Car's location bitmap
    Bitmap car;
    // Area's location bitmap
    Bitmap area;
    // Attacher
    PhotoViewAttacher attacher;
    // Set once this page is destroyed
    boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.parking_easy_info_image_activity);
        ButterKnife.bind(this);

        // Init
        car = null;
        area = null;

        context = this;
        // A fresh launch reads the "car" and "area" extras. A restored launch reads them from the
        // intent again, which is kept across recreation.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // With no extras, both links stay null.
            if(extras == null) {
                car = null;
            } else {
                carLink = extras.getString("car");
                areaLink = extras.getString("area");
            }
        } else {
            carLink = getIntent().getStringExtra("car");
            areaLink = getIntent().getStringExtra("area");
        }
        // The area load starts first, but completion order is not fixed. onLoadingComplete waits
        // until both bitmaps are present.
        ImageLoader.getInstance().loadImage(
                areaLink,
                IGCUtility.getPassOption("YOUR_USERNAME", "YOUR_PASSWORD"),
                this);
        ImageLoader.getInstance().loadImage(
                carLink,
                IGCUtility.getPassOption("YOUR_USERNAME", "YOUR_PASSWORD"),
                this);
    }

    /**
     * Load image listener
     * onLoadingStarted
     * @param imageUri Uri
     * @param view View
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // This runs once per load, so it is called twice.
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * Load image listener
     * onLoadingFailed
     * @param imageUri Uri
     * @param view View
     * @param failReason Fail reason bean
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A page closed or turned meanwhile has no window left for the message.
        if (destroyed) {
            return;
        }
        // Show loading failed message, then close this page
        new AlertDialog.Builder(context)
                .setTitle("")
                .setMessage(getResources().getString(R.string.dining_shop_menu_error_msg_1))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }).show();
    }

    /**
     * Load image listener
     * onLoadingComplete
     * @param imageUri Uri
     * @param view View
     * @param loadedImage Bitmap
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The URI decides which layer a bitmap fills. Identical links would only ever fill area.
        if(imageUri.equals(areaLink))
            area = loadedImage;
        else if(imageUri.equals(carLink))
            car = loadedImage;

        if(area != null && car != null)
        {
            Drawable[] layers = new Drawable[2];
            layers[0] = new BitmapDrawable(getResources(), area);
            layers[1] = new BitmapDrawable(getResources(), car);
            LayerDrawable mixed = new LayerDrawable(layers);
            image.setImageDrawable(mixed);
            progress.setVisibility(ProgressBar.GONE);
            // The attacher is created after the composed drawable is set, so zoom and pan act on
            // the layered image. update() recalculates its matrix for that drawable.
            attacher = new PhotoViewAttacher(image);
            attacher.update();
        }
    }

    /**
     * Load image listener
     * onLoadingCancelled
     * @param imageUri Uri
     * @param view View
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
