/*
 * Builds the tab like the other containers, plus a one-shot jump: a page given to setGoToFragment
 * is pushed over the root the next time the view is created.
 */
package igc.me.com.igc.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import igc.me.com.igc.view.More.MoreMainFragment;

/**
 * More tab (tag "5"): shows MoreMainFragment as its root page. It also hosts the VIP pages.
 */
public class MainActivityMoreContainerFragment extends BaseContainerFragment {

    // Opened over the root page when the container next builds its view.
    private Fragment goToFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createContainerView(inflater, container, new MoreMainFragment());
        if (goToFragment != null) {
            // Committed after the root's transaction and with a back stack entry, so Back leads to
            // MoreMainFragment. Clearing the field keeps later rebuilds from opening the page
            // again.
            replaceFragment(goToFragment, true);
            goToFragment = null;
        }
        return view;
    }

    public void setGoToFragment(Fragment goToFragment) {
        this.goToFragment = goToFragment;
    }
}
