/*
 * Shows one parked car's space, entry time, floor and a map built from two images, and lets the
 * user refresh or log out. onCreateView picks the entry from the shared parkingEasyCarLocTaker
 * result by the "pos" argument and makes this fragment the taker's delegate, so processFinish
 * receives later results. insertData fills the text views and starts both image loads, and
 * onLoadingComplete draws the map once both bitmaps exist. Refresh requests again by car number
 * and finds the entry with the same space number again.
 */
package igc.me.com.igc.view.Parking;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import igc.me.com.igc.R;
import igc.me.com.igc.bean.ParkingEasyCarLocResponse;
import igc.me.com.igc.bean.parking.CarLocBean;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;
import igc.me.com.igc.util.IGCUtility;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Parking information page
 */
public class ParkingEasyInfoFragment extends Fragment implements AsyncHttpInterface, ImageLoadingListener {
    // Parking car number
    private String car_num;
    // Parking car's location
    private String car_loc;
    // Car's location bitmap
    private Bitmap car;
    // Area's location bitmap
    private Bitmap area;
    // Loading status screen
    private ACProgressFlower acProgressFlower;

    // UI references.
    @Bind(R.id.parking_easy_info_parking_place_textview)
    TextView parking_place;
    @Bind(R.id.parking_easy_info_in_time_textview)
    TextView in_time;
    @Bind(R.id.parking_easy_info_floor_textview)
    TextView floor;
    @Bind(R.id.parking_easy_info_map_imageview)
    ImageView car_image;
    @Bind(R.id.parking_easy_info_map_progress)
    ProgressBar progressBar;

    // Layout view
    private View view;
    // Response Bean
    private ParkingEasyCarLocResponse parkingEasyCarLocResponse;
    // Data from request
    private CarLocBean data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The taker must already hold a result whose data list has an entry at this index; it is
        // read below without a bounds check.
        int position = getArguments().getInt("pos");
        car_num = getArguments().getString("car_num");

        // The taker is shared through ResourceTaker, so whichever page set itself last receives
        // processFinish; setting it on every view creation takes the callbacks back when this page
        // is shown again.
        ResourceTaker.getInstance().parkingEasyCarLocTaker.delegate = this;
        // Inflate the layout for this fragment
        if (view == null) {
            // The view is kept across view recreation, so the layout is inflated and bound once;
            // later calls reuse it and only refill the data.
            view = inflater.inflate(R.layout.parking_easy_info_fragment, container, false);

            ButterKnife.bind(this, view);
        }
        data = ResourceTaker.getInstance().parkingEasyCarLocTaker.getResult().data.get(position);
        // The space number is kept as the key for finding this car again in a refreshed result.
        car_loc = data.spaceNo;
        insertData(data);
        return view;
    }


    @OnClick({R.id.parking_easy_info_refresh_button, R.id.parking_easy_info_logout_button})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.parking_easy_info_refresh_button:
                // Wait for server's response
                acProgressFlower = new ACProgressFlower.Builder(getActivity())
                        .direction(100)
                        .themeColor(Color.WHITE)
                        .text("")
                        .fadeColor(Color.DKGRAY).build();
                // processFinish dismisses this spinner when the response arrives.
                acProgressFlower.show();
                try {
                    // Send request to the server to get the data
                    parkingEasyCarLocResponse = new ParkingEasyCarLocResponse(ResourceTaker.getInstance().parkingEasyCarLocTaker, true, car_num, getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.parking_easy_info_logout_button:
                SharedPreferences sharePreferences = getActivity().getSharedPreferences("igc_default", 0);
                // Putting null removes each key; both commits finish before
                // ResourceTaker.getCarNumSharedPreferences is called.
                sharePreferences.edit().putString("car_num", null).commit();
                sharePreferences.edit().putString("car_loc", null).commit();
                ResourceTaker.getInstance().getCarNumSharedPreferences();
                // Set back to the Main
                getFragmentManager().popBackStackImmediate("Main", 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void processFinish(String takerName, String status)
    {
        acProgressFlower.dismiss();
        if("SUCCESS".equals(status))
        {
            // A null Mg means the car was found; a non-null Mg is reported as no car.
            if(ResourceTaker.getInstance().parkingEasyCarLocTaker.getResult().Mg == null) // check the Mg for no car found.
            {
                // Search the same car_loc data.
                for(CarLocBean carLocBean : ResourceTaker.getInstance().parkingEasyCarLocTaker.getResult().data)
                    if(carLocBean.spaceNo.equals(car_loc))
                    {
                        // Each entry whose space matches the remembered one refills the page; with
                        // no match the page keeps showing the old data.
                        data = carLocBean;
                        insertData(data);
                    }
            }
            else // No car found
            {
                alertBuilder("", getString(R.string.parking_easy_no_car));
            }
        }
        else // HTTP required response fail
        {
            // Any status other than "SUCCESS" ends here; the alert's button then leaves the page
            // through the back stack.
            alertBuilder("", getString(R.string.parking_easy_login_fail));
        }
    }

    public void insertData(CarLocBean carLocBean)
    {
        // Clearing both bitmaps makes onLoadingComplete wait for the two new images rather than
        // pairing one new image with an old one.
        area = null;
        car = null;
        parking_place.setText(carLocBean.spaceNo);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try
        {
            // Only the clock part of inTime is shown: a time part of 14:07:30 displays as 14:07.
            // On a parse failure the old text stays.
            Date date = format.parse(carLocBean.inTime);
            SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
            in_time.setText(dateformat.format(date));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        floor.setText(carLocBean.area);
        // Both loads report to this fragment's listener methods, and either may finish first.
        ImageLoader.getInstance().loadImage(
                carLocBean.areaLocationImage,
                IGCUtility.getPassOption("YOUR_USERNAME", "YOUR_PASSWORD"),
                this);
        ImageLoader.getInstance().loadImage(
                carLocBean.carLocationImage,
                IGCUtility.getPassOption("YOUR_USERNAME", "YOUR_PASSWORD"),
                this);
    }

    /**
     * Used for both failure alerts; pressing the button also pops back to "Main", so the user
     * leaves this page.
     */
    public void alertBuilder(String title, String msg)
    {
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getFragmentManager().popBackStackImmediate("Main", 1);
                    }
                }).show();
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // A failed image leaves its bitmap null, so the map is not drawn and the progress bar
        // stays visible; the dialog only informs.
        new AlertDialog.Builder(getActivity())
                .setTitle("")
                .setMessage(getResources().getString(R.string.dining_shop_menu_error_msg_1))
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The URI is matched against the current entry, so a load that finishes after data has
        // moved to an entry with other links fills neither slot.
        if(imageUri.equals(data.areaLocationImage))
            area = loadedImage;
        else if(imageUri.equals(data.carLocationImage))
            car = loadedImage;

        if(area != null && car != null)
        {
            // LayerDrawable draws in array order, so the area map is the background and the car
            // marker is painted over it.
            Drawable[] layers = new Drawable[2];
            layers[0] = new BitmapDrawable(getResources(), area);
            layers[1] = new BitmapDrawable(getResources(), car);
            LayerDrawable mixed = new LayerDrawable(layers);
            car_image.setImageDrawable(mixed);
            // The full-screen page receives the two links, not the bitmaps, and loads them itself.
            car_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ParkingEasyInfoImageActivity.class);
                    intent.putExtra("area", data.areaLocationImage);
                    intent.putExtra("car", data.carLocationImage);
                    startActivity(intent);
                }
            });
            progressBar.setVisibility(ProgressBar.GONE);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
