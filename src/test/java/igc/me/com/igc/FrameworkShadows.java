/*
 * Robolectric shadows that replace its default shadows of TabHost, TabSpec, AbsSpinner and
 * Activity, so the app's screens see these framework classes act as on a device.
 */
package igc.me.com.igc;

import android.app.Activity;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows that let the framework's own code run where Robolectric's default shadows differ from a
 * phone: its TabHost and TabSpec shadows add no tab views, its AbsSpinner shadow reports a
 * selection at once, and its Activity shadow answers getCurrentFocus() only with a view a test set.
 * Registered in robolectric.properties.
 */
public class FrameworkShadows {

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /**
     * Empty for the same reason: TabSpec's own code builds the indicator views.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /**
     * The real AbsSpinner code decides when a selection is reported.
     */
    @Implements(AbsSpinner.class)
    public static class RealAbsSpinner extends ShadowAdapterView {
    }

    @Implements(Activity.class)
    public static class WindowFocusActivity extends ShadowActivity {
        @Implementation
        protected View getCurrentFocus() {
            // Answers with the focused view of the activity's real window, or null while it has no
            // window.
            return realActivity.getWindow() == null ? null : realActivity.getWindow().getCurrentFocus();
        }
    }
}
