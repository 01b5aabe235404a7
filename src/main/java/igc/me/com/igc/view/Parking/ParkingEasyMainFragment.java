/*
 * Acts as a pass-through page in a tab's page stack. Its first onResume either opens the login
 * page or starts the car location lookup, and processFinish later picks the next page from the
 * answer. Each next page is pushed with a back stack entry, so Back resumes this fragment, which
 * then sees isForwarded and pops itself. It reads the static ResourceTaker.CAR_NUM and CAR_LOC and
 * takes over the delegate of the shared parkingEasyCarLocTaker.
 */
package igc.me.com.igc.view.Parking;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cc.cloudist.acplibrary.ACProgressFlower;

import igc.me.com.igc.bean.ParkingEasyCarLocResponse;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;
import igc.me.com.igc.view.BaseContainerFragment;

/**
 * Way into find my car. With a car kept by the login page it fetches that car's location and goes
 * on to the car choice; otherwise, or when the fetch fails, it opens the login page. It has no
 * view of its own: coming back to it pops it, so Back returns to the parking screen that opened it.
 */
public class ParkingEasyMainFragment extends Fragment implements AsyncHttpInterface {

    /**
     * Set on the first resume; any later resume means the user came back, so the page removes
     * itself.
     */
    private boolean isForwarded = false;
    // Loading status screen
    private ACProgressFlower acProgressFlower;

    @Override
    public void onResume() {
        super.onResume();
        if (isForwarded) {
            // This is the parent container's child manager, so the pop removes the entry that
            // pushed this page.
            getFragmentManager().popBackStack();
            return;
        }
        isForwarded = true;
        if (ResourceTaker.CAR_NUM == null) {
            ((BaseContainerFragment) getParentFragment()).replaceFragment(new ParkingEasyLoginFragment(), true);
            return;
        }
        // Taken before the lookup starts so that the answer reaches this page.
        ResourceTaker.getInstance().parkingEasyCarLocTaker.delegate = this;
        acProgressFlower = new ACProgressFlower.Builder(getActivity())
                .direction(100)
                .themeColor(Color.WHITE)
                .text("")
                .fadeColor(Color.DKGRAY).build();
        acProgressFlower.show();
        try {
            new ParkingEasyCarLocResponse(ResourceTaker.getInstance().parkingEasyCarLocTaker, true, ResourceTaker.CAR_NUM, getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while starting the lookup takes the same path as a failed answer: the
            // spinner closes and the login page opens.
            processFinish("ParkingEasyCarLocTaker", "FAIL");
        }
    }

    @Override
    public void processFinish(String takerName, String status) {
        // acProgressFlower is built on the lookup path, the only path in this class that calls
        // processFinish.
        acProgressFlower.dismiss();
        Fragment fragment = new ParkingEasyLoginFragment();
        // Same success rule as the login page: no Mg and no resMsg means the car was found.
        if ("SUCCESS".equals(status)
                && ResourceTaker.getInstance().parkingEasyCarLocTaker.getResult().Mg == null
                && ResourceTaker.getInstance().parkingEasyCarLocTaker.getResult().resMsg == null) {
            Bundle bundle = new Bundle();
            bundle.putString("loc", ResourceTaker.CAR_LOC);
            bundle.putString("num", ResourceTaker.CAR_NUM);
            fragment = new ParkingEasyWhichFragment();
            fragment.setArguments(bundle);
        }
        ((BaseContainerFragment) getParentFragment()).replaceFragment(fragment, true);
    }
}
