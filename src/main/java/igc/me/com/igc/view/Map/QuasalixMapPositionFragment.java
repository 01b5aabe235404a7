/*
 * Fragment that shows a map view from the Quasalix mobile API inside a container. onCreate fetches
 * the shared QuasalixMap. onCreateView looks up the location whose ID is passed in the "lID"
 * argument, finds the nearby shop for it, builds a map view and places it in the container.
 * onDetach empties the container and drops the cached views.
 */
package igc.me.com.igc.view.Map;

import quasalix.android.mapp.ui.view.QuasalixUIView;
import quasalix.mapp.api.interfaces.IDestinationLocation;
import quasalix.mapp.api.interfaces.ILocation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import igc.me.com.igc.R;
import igc.me.com.igc.util.QuasalixMap;

public class QuasalixMapPositionFragment extends Fragment {

    /**
     * Root view kept across onCreateView calls, so the layout is inflated and bound only once per
     * attachment; onDetach clears it.
     */
    private View view;

    private QuasalixMap quasalixMap;
    private QuasalixUIView quasalixUIView;

    @Bind(R.id.quasalix_map_pos_map_container)
    FrameLayout map_container;

    public QuasalixMapPositionFragment() {
    }

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.quasalix_map_position_fragment, container, false);
            ButterKnife.bind(this, view);
        }

        // The fragment must be created with arguments that hold the location ID under "lID".
        String lID = getArguments().getString("lID");

        ILocation location = quasalixMap.getQuasalixMobileAPI().getLocationByID(lID);

        IDestinationLocation shop = quasalixMap.getNearByShop(location);
        // A shop with instructional text languages is shown as the path destination with no start.
        // Otherwise the map shows a path that starts from the shop's location and has no
        // destination.
        if (shop.getInstructionalTextLanguages() != null) {
            quasalixUIView = quasalixMap.getQuasalixMobileAPI().showMapWithPath(null, quasalixMap.getNearByShop(location),
                    quasalixMap.getCurrentPathType(), quasalixMap.getCurrentLanguage(), quasalixMap.getBackupLanguage());
        } else {
            quasalixUIView = quasalixMap.getQuasalixMobileAPI().showMapWithPathFromLocation(
                    shop.getLocation(), (IDestinationLocation) null, quasalixMap.getCurrentPathType(), quasalixMap.getCurrentLanguage(),
                    quasalixMap.getBackupLanguage());
        }

        // Any map view left from an earlier creation of the reused root view is removed first.
        map_container.removeAllViews();

        // If the map view is null, the container is left empty.
        if (quasalixUIView != null) {
            map_container.addView(quasalixUIView);
        }

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is fetched in onCreate, which runs before onCreateView, so quasalixMap is set when the
        // map is built.
        quasalixMap = QuasalixMap.getInstance(getActivity());
    }

    @Override
    public void onDetach() {

        // map_container is null if the views were never bound, hence the check.
        if (map_container != null) {
            map_container.removeAllViews();
        }
        quasalixUIView = null;
        map_container = null;
        view = null;

        super.onDetach();
    }
}
