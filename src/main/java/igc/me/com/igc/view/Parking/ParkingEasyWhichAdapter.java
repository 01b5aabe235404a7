/*
 * Feeds a grid with car cells built from the result held by ResourceTaker's
 * parkingEasyCarLocTaker. getView inflates a new cell on each call and binds its three views into
 * this adapter's own fields. It then starts an image load that shows and hides the progress bar,
 * and sets the entry time, cut down to hours and minutes. The bound views are adapter fields
 * rather than per-cell holders, so each getView call repoints them at the newest cell.
 */
package igc.me.com.igc.view.Parking;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import igc.me.com.igc.R;
import igc.me.com.igc.coredata.ResourceTaker;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ParkingEasyWhichAdapter extends BaseAdapter {

    @Bind(R.id.parking_easy_which_grid_car_time_textview)
    TextView car_entry_time;

    @Bind(R.id.parking_easy_which_grid_car_picture_imageview)
    ImageView car_img;

    @Bind(R.id.parking_easy_which_grid_progress)
    ProgressBar progressBar;

    private Context context;

    public ParkingEasyWhichAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is fixed at one, so the grid asks only for position 0 of the result data,
        // whatever the list size.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // Reads the live result list on every call and indexes data directly with position.
        return ResourceTaker.getInstance().parkingEasyCarLocTaker.getResult().data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridView = new View(context);

        // convertView is never reused, so every call builds a fresh cell. Inflating with a null
        // parent means the root's layout params are not resolved against the grid.
        gridView = inflater.inflate(R.layout.parking_easy_which_grid_layout, null);
        // Rebinding points car_img, car_entry_time and progressBar at this cell's views. The
        // listener below reads the progressBar field when it fires, not when it is created.
        ButterKnife.bind(this, gridView);

        // carImage is the image URI. options is declared below this method, but it is already
        // built because field initializers run during construction.
        ImageLoader.getInstance().displayImage(ResourceTaker.getInstance().parkingEasyCarLocTaker.getResult().data.get(position).carImage,
                car_img, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String s, View view) {
                // The progress bar is visible while loading and set to GONE on each end state:
                // failure, completion or cancellation.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                progressBar.setVisibility(View.GONE);
            }
        });

        // inTime must match this pattern. For example, a value whose time part is 09:05:30 is
        // shown as 09:05.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        try {
            d = format.parse(ResourceTaker.getInstance().parkingEasyCarLocTaker.getResult().data.get(position).inTime);
            SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");
            car_entry_time.setText(dateformat.format(d));

        } catch (Exception e) {
            // A null or malformed inTime throws from parse and is only logged, so the text view
            // keeps its layout default.
            e.printStackTrace();
        }
        return gridView;
    }

    /**
     * Shared by every getView call. It caches decoded images in memory and on disk, and decodes
     * with RGB_565, which uses two bytes per pixel and has no alpha.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
}
