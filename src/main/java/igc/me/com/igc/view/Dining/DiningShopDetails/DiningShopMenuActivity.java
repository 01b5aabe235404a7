/*
 * Shows one menu image full screen, loaded from the URL in the "MENU_URL" intent extra and made
 * zoomable with PhotoViewAttacher. onCreate binds the views, reads the URL and converts it through
 * IGCUtility.getDisplayPath, then starts an asynchronous load. The load's listener toggles the
 * progress bar and refreshes the attacher on success; on failure it shows a dialog that closes the
 * screen. onDestroy cancels any pending load on the same image view.
 */
package igc.me.com.igc.view.Dining.DiningShopDetails;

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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import igc.me.com.igc.R;
import igc.me.com.igc.util.IGCUtility;

import uk.co.senab.photoview.PhotoViewAttacher;

public class DiningShopMenuActivity extends Activity {

    /**
     * Both fields hold this activity so the anonymous listeners below can reach it, because inside
     * them this refers to the listener.
     */
    private Context context;
    private DiningShopMenuActivity diningShopMenuActivity;

    String menu_url;
    PhotoViewAttacher mAttacher;

    @Bind(R.id.dining_shop_menu_imgv)
    ImageView shop_menu_imgv;
    @Bind(R.id.dining_shop_menu_img_progressbar)
    ProgressBar imgvProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dining_shop_menu_activity);
        ButterKnife.bind(this);

        context = this;
        diningShopMenuActivity = this;

        // On first launch the URL comes from the intent extras. On recreation it is read from the
        // intent again, which is kept across recreation.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                menu_url = null;
            } else {
                menu_url = extras.getString("MENU_URL");
            }
        } else {
            menu_url = getIntent().getStringExtra("MENU_URL");
        }

        // The raw extra is converted here, and the image loader receives only the converted path.
        menu_url = IGCUtility.getDisplayPath(menu_url);

        // The loader fills shop_menu_imgv itself; the listener only handles the progress bar, the
        // error path and the zoom refresh.
        ImageLoader.getInstance().displayImage(menu_url, shop_menu_imgv,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        imgvProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        imgvProgressBar.setVisibility(View.GONE);
                        // The dialog has a single confirm button, which dismisses it and finishes
                        // the activity, so a failed load takes the user back to the previous
                        // screen.
                        new android.support.v7.app.AlertDialog.Builder(context).setTitle("")
                                .setMessage(getResources().getString(R.string.dining_shop_menu_error_msg_1))
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();
                                        diningShopMenuActivity.finish();
                                    }
                                }).show();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        imgvProgressBar.setVisibility(View.GONE);
                        // a cached image completes synchronously, before the attacher exists
                        if (mAttacher != null) {
                            // update makes the attacher recompute its zoom state for the image
                            // that was just set.
                            mAttacher.update();
                        }
                    }

                });

        // Wrapping the image view here adds zoom and pan to whatever image the loader places in
        // it.
        mAttacher = new PhotoViewAttacher(shop_menu_imgv);

    }

    @Override
    protected void onDestroy() {
        // A load still running ends here, so its failure dialog never opens on a closed screen.
        ImageLoader.getInstance().cancelDisplayTask(shop_menu_imgv);
        super.onDestroy();
    }
}
