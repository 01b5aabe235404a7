/*
 * Binds ParkingEasyInfoImageActivity's image view and progress bar by id into its image and
 * progress fields, failing if either id is missing. unbind nulls both fields so the activity drops
 * those view references.
 */
package igc.me.com.igc.view.Parking;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import igc.me.com.igc.R;

public class ParkingEasyInfoImageActivity$$ViewBinder<T extends ParkingEasyInfoImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.parking_easy_info_image_image, "field 'image'");
    target.image = finder.castView(view, R.id.parking_easy_info_image_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.parking_easy_info_image_progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.parking_easy_info_image_progress, "field 'progress'");
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.progress = null;
  }
}
