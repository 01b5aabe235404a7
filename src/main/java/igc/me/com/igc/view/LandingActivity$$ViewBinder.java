/*
 * Generated view binding: bind looks up the video view by id as an optional view, so it may be
 * null, and casts it into the activity field; unbind sets that field back to null.
 */
package igc.me.com.igc.view;

import android.view.View;

import butterknife.ButterKnife;

import igc.me.com.igc.R;

public class LandingActivity$$ViewBinder<T extends igc.me.com.igc.view.LandingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.landing_activity_video_view, null);
    target.landing_video_view = finder.castView(view, R.id.landing_activity_video_view, "field 'landing_video_view'");
  }

  @Override public void unbind(T target) {
    target.landing_video_view = null;
  }
}
