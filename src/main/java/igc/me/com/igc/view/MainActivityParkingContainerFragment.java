/*
 * Delegates to createContainerView, which installs the freshly built ParkingMainFragment only on
 * first creation or after setViewInit(true); otherwise the existing pages stay.
 */
package igc.me.com.igc.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import igc.me.com.igc.view.Parking.ParkingMainFragment;

/**
 * Parking tab (tag "4"): shows ParkingMainFragment as its root page.
 */
public class MainActivityParkingContainerFragment extends BaseContainerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContainerView(inflater, container, new ParkingMainFragment());
    }
}
