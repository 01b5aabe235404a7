/*
 * Shows the More menu and turns a tap on one of six rows into a new screen pushed through the
 * parent container fragment. The row id selects which fragment class to create, and that fragment
 * is handed to replaceFragment with true. The activity's switchBackButton receives false while
 * this menu is resumed and true once it pauses.
 */
package igc.me.com.igc.view.More;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import igc.me.com.igc.R;
import igc.me.com.igc.view.BaseContainerFragment;
import igc.me.com.igc.view.MainActivity;

public class MoreMainFragment extends Fragment {
    private View view;

    @OnClick({R.id.buttonLayout1, R.id.buttonLayout2, R.id.buttonLayout3,
            R.id.buttonLayout4, R.id.buttonLayout5, R.id.buttonLayout6})
    @Nullable
    void onButtonClick(View v) {
        Log.i("more ", "[" + v.toString() + "] clicked");
        // Stays null for an id outside the six rows, and then nothing is pushed.
        Fragment nextFragment = null;
        switch (v.getId()) {
            case R.id.buttonLayout1:
                nextFragment = new MoreAboutFragment();
                break;
            case R.id.buttonLayout2:
                nextFragment = new MoreNearbyFragment();
                break;
            case R.id.buttonLayout3:
                nextFragment = new MoreTransportFragment();
                break;
            case R.id.buttonLayout4:
                nextFragment = new MoreAlbumFragment();
                break;
            case R.id.buttonLayout5:
                nextFragment = new MoreMovieFragment();
                break;
            case R.id.buttonLayout6:
                nextFragment = new MoreSettingsFragment();
                break;
        }
        // The parent fragment must be a BaseContainerFragment; any other parent makes this cast
        // throw ClassCastException.
        if (nextFragment != null)
            ((BaseContainerFragment) getParentFragment()).replaceFragment(nextFragment, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses this instance's earlier view, so returning to the menu keeps the same inflated
        // rows and binding.
        if (view == null) {
            view = inflater.inflate(R.layout.more_main_fragment, container, false);
            ButterKnife.bind(this, view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Paired with onPause. Both casts require the host activity to be MainActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).switchBackButton(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity)getActivity()).switchBackButton(true);
    }
}
