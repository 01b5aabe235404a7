/*
 * Builds the tab through BaseContainerFragment.createContainerView. A new DiningMainFragment is
 * made on every view creation but is installed only when the container is fresh or was reset with
 * setViewInit(true).
 */
package igc.me.com.igc.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import igc.me.com.igc.view.Dining.DiningMainFragment;

/**
 * Dining tab (tag "1"): shows DiningMainFragment as its root page.
 */
public class MainActivityDiningContainerFragment extends BaseContainerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContainerView(inflater, container, new DiningMainFragment());
    }
}
