package igc.me.com.igc;

import android.widget.AbsSpinner;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Shadows that let the framework's own code run where Robolectric's default shadows differ from a
 * phone: its TabHost and TabSpec shadows add no tab views, and its AbsSpinner shadow reports a
 * selection at once. Registered in robolectric.properties.
 */
public class FrameworkShadows {

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(AbsSpinner.class)
    public static class RealAbsSpinner extends ShadowAdapterView {
    }
}
