/*
 * Lets the user pick a current location, a destination and a path type, then shows a map with a
 * route between them. The two spinners and the radio group write their choices into the shared
 * QuasalixMap instance: current location, destination and path type. initMapWithDest reads those
 * choices back when the show-map button is clicked. If the current-location spinner is at position
 * 1, the device position is requested with this fragment as callback. locationFound stores that
 * position and sets the current location to the nearest shop. onCreate registers for level
 * changes, onCreateView wires the controls, onDetach empties the map container and onDestroy
 * unregisters.
 */
package igc.me.com.igc.view.Map;

import quasalix.android.mapp.ui.view.QuasalixUIView;
import quasalix.mapp.api.IQuasalixMapAPI;
import quasalix.mapp.api.interfaces.IDestination;
import quasalix.mapp.api.interfaces.IDestinationLocation;
import quasalix.mapp.api.interfaces.IGetLocationCallback;
import quasalix.mapp.api.interfaces.ILevel;
import quasalix.mapp.api.interfaces.ILocation;
import quasalix.mapp.api.interfaces.IMapLevelChangeCallback;
import quasalix.mapp.api.interfaces.IMapLevelChangeEvent;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import igc.me.com.igc.R;
import igc.me.com.igc.util.QuasalixMap;
import igc.me.com.igc.util.AdvanceSpinner;

public class QuasalixMapWayFindFragment extends Fragment implements IGetLocationCallback, IMapLevelChangeCallback {

    @Bind(R.id.quasalix_map_map_container)
    FrameLayout map_container;
    @Bind(R.id.quasalix_map_selection_layout)
    RelativeLayout setting_layout;
    @Bind(R.id.quasalix_map_map_layout)
    RelativeLayout map_layout;
    @Bind(R.id.quasalix_map_curr_location_spinner)
    AdvanceSpinner curr_loc;
    @Bind(R.id.quasalix_map_dest_location_spinner)
    AdvanceSpinner dest_loc;
    @Bind(R.id.quasalix_map_path_radio_group)
    RadioGroup path_method;
    @Bind(R.id.quasalix_map_view_controller_img)
    ImageView controller_image;
    @Bind(R.id.quasalix_map_show_icon_button)
    Button show_icon;

    /**
     * Shared singleton obtained in onCreate. It holds the selected locations, path type, language
     * and icon-visibility flag that every handler here reads or writes.
     */
    private QuasalixMap quasalixMap;
    /**
     * Inflated once and reused, so later onCreateView calls return the same view tree.
     */
    private View view;
    /**
     * Null until initMapWithDest shows a map. It is set back to null in onDetach, and the icon and
     * level handlers check it before use.
     */
    private QuasalixUIView quasalixUIView;
    /**
     * Device position from the last locationFound call. Either spinner's selection listener resets
     * it to null.
     */
    private ILocation realLocation;


    @OnClick({R.id.quasalix_map_view_controller, R.id.quasalix_map_show_map_button, R.id.quasalix_map_show_icon_button})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.quasalix_map_view_controller:
                // If the settings panel is visible this hides it, otherwise it shows it.
                viewController(setting_layout.isShown());
                break;
            case R.id.quasalix_map_show_icon_button:
                // Flips the shared flag and then labels the button with the action that would undo
                // it. If no map has been shown yet, only the flag and the label change.
                quasalixMap.setIsIconShow(!quasalixMap.getIsIconShow());
                show_icon.setText(quasalixMap.getIsIconShow() ? getText(R.string.quasalix_map_hide_icon) : getText(R.string.quasalix_map_show_icon));
                if (quasalixUIView != null)
                    quasalixUIView.setAllMapIconVisibility(quasalixMap.getIsIconShow());
                break;
            case R.id.quasalix_map_show_map_button:
                // Position 0 of the current-location spinner and an empty destination both count
                // as no choice, so no map is built.
                if (curr_loc.getSelectedItemPosition() == 0 || dest_loc.getSelectedItem() == null) {
                    // Error marks are only placed while the settings panel is on screen.
                    if (setting_layout.isShown()) {
                        if (curr_loc.getSelectedItem() == null) {
                            ((TextView) curr_loc.getSelectedView()).setError("GG");
                            ((TextView) curr_loc.getSelectedView()).setPadding(47, 0, 100, 0);
                        }
                        if (dest_loc.getSelectedItem() == null) {
                            ((TextView) dest_loc.getSelectedView()).setError("GG");
                            ((TextView) dest_loc.getSelectedView()).setPadding(47, 0, 100, 0);
                        }
                    }
                } else {
                    // Hides the settings panel if it is open, then reveals the map area before
                    // building the map.
                    viewController(setting_layout.isShown());
                    map_layout.setVisibility(View.VISIBLE);
                    initMapWithDest();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers on the shared map API instance, so level changes reach this fragment even
        // before its view exists, until onDestroy.
        quasalixMap = QuasalixMap.getInstance(getActivity());
        quasalixMap.getQuasalixMobileAPI().registerMapLevelChangeCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.quasalix_map_way_find_fragment, container, false);
            // Binding runs only with the first inflation, so the fields stay tied to the cached
            // view.
            ButterKnife.bind(this, view);
        }
        // The adapter is replaced, and the listeners below are reattached, on every onCreateView
        // call, not only on the first inflation.
        curr_loc.setAdapter(new QuasalixMapWayFindAdapter(getActivity(), quasalixMap.getCurrentLanguage(), quasalixMap.getBackupLanguage(), quasalixMap, curr_loc.getId()));
        curr_loc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (curr_loc.getSelectedItem() != null) {
                    realLocation = null;
                    IDestination clicked = (IDestination) parent.getItemAtPosition(position);
                    // A destination can have several locations, and only the first one from its
                    // iterator becomes the current location.
                    quasalixMap.setCurrentLocation(clicked.getDestinationLocations().iterator().next());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Starts on position 1, which initMapWithDest treats as "use the device position".
        curr_loc.setSelection(1);

        dest_loc.setAdapter(new QuasalixMapWayFindAdapter(getActivity(), quasalixMap.getCurrentLanguage(), quasalixMap.getBackupLanguage(), quasalixMap, dest_loc.getId()));
        dest_loc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (dest_loc.getSelectedItem() != null) {
                    realLocation = null;
                    IDestination clicked = (IDestination) parent.getItemAtPosition(position);
                    // Stores the whole destination, not a single location, so initMapWithDest can
                    // look for the location of it nearest to the start.
                    quasalixMap.setDestToDisplay(clicked);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        path_method.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Escalator maps to the default path type and elevator to the accessible one. Any
                // other id leaves the stored type unchanged.
                switch (checkedId) {
                    case R.id.quasalix_map_path_escalator:
                        quasalixMap.setCurrentPathType(IQuasalixMapAPI.PathType.PATHTYPE_DEFAULT);
                        break;
                    case R.id.quasalix_map_path_elevator:
                        quasalixMap.setCurrentPathType(IQuasalixMapAPI.PathType.PATHTYPE_ACCESSIBLE);
                        break;
                    default:
                        break;
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        // The shared map API outlives this page, so its level changes stop reaching it here.
        quasalixMap.getQuasalixMobileAPI().removeMapLevelChangeClickCallback(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // The container may already be null if the view was never bound.
        if (map_container != null)
            map_container.removeAllViews();
        quasalixUIView = null;
        map_container = null;
        super.onDetach();
    }


    @Override
    public void locationFound(ILocation iLocation) {
        if (iLocation != null) {
            realLocation = iLocation;
            simulateUserLocation(iLocation);
        } else {
            alertBuilder(null, getString(R.string.quasalix_map_curr_pos_error));
        }
    }

    @Override
    public void levelChangedTo(ILevel oldLevel, ILevel newLevel, IMapLevelChangeEvent event) {
        // reapply the icon visibility shortly after the level has changed
        if (quasalixUIView != null) {
            // new Handler() posts to the looper of the thread that delivered the level change.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    quasalixUIView.setAllMapIconVisibility(quasalixMap.getIsIconShow());
                }
            }, 50);
        }
    }

    @Override
    public void locationError(String s) {
        // Location errors are only logged, and the user sees no message.
        Log.d("Error Log", s);
    }

    private void initMapWithDest() {
        // Asks for the device position first. The branch below then uses whatever realLocation
        // holds when it runs.
        if (curr_loc.getSelectedItemPosition() == 1) {
            getCurrentPos();
        }
        IDestination destLoc = quasalixMap.getDestToDisplay();
        IDestinationLocation currLoc = quasalixMap.getCurrentLocation();
        try {
            if (destLoc != null) {
                if (curr_loc.getSelectedItemPosition() == 1) {
                    // The nearest location of the destination is found from the device position,
                    // using the stored path type.
                    IDestinationLocation location = quasalixMap.getQuasalixMobileAPI().findClosestLocationToLocation(destLoc, realLocation, quasalixMap.getCurrentPathType());
                    if (location != null) {
                        quasalixUIView = quasalixMap.getQuasalixMobileAPI().showMapWithPathFromLocation(realLocation, location, quasalixMap.getCurrentPathType(), quasalixMap.getCurrentLanguage(), quasalixMap.getBackupLanguage());
                    } else {
                        alertBuilder(null, getString(R.string.quasalix_map_curr_pos_error));
                    }
                } else {
                    if (currLoc != null) {
                        // With a chosen start location, the nearest location of the destination is
                        // found for the current path type. If none is found, the destination's
                        // first location is used instead.
                        IDestinationLocation location = quasalixMap.getQuasalixMobileAPI().findClosestLocationOf(destLoc, currLoc, quasalixMap.getCurrentPathType());
                        if (location != null) {
                            quasalixUIView = quasalixMap.getQuasalixMobileAPI().showMapWithPath(currLoc, location, quasalixMap.getCurrentPathType(), quasalixMap.getCurrentLanguage(), quasalixMap.getBackupLanguage());
                        } else {
                            quasalixUIView = quasalixMap.getQuasalixMobileAPI().showMapWithPath(currLoc, destLoc.getDestinationLocations().iterator().next(), quasalixMap.getCurrentPathType(), quasalixMap.getCurrentLanguage(), quasalixMap.getBackupLanguage());
                        }
                    }
                }
                if (map_container != null)
                    map_container.removeAllViews(); // to clean if duplicate the map
                if (quasalixUIView != null) {
                    // A freshly built map always starts with all icons visible, whatever the
                    // toggle holds.
                    quasalixUIView.setAllMapIconVisibility(true);
                    map_container.addView(quasalixUIView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            QuasalixMap.getInstance(getActivity());
            // Any failure while finding a route or building the map ends with the same
            // current-position error dialog.
            alertBuilder(null, getString(R.string.quasalix_map_curr_pos_error));
        }
    }

    public void getCurrentPos() {
        try {
            // Results arrive later through locationFound or locationError on this fragment.
            quasalixMap.getQuasalixMobileAPI().getCurrentLocation(this);
        } catch (Exception e) {
            e.printStackTrace();
            new AlertDialog.Builder(getActivity())
                    .setTitle(null)
                    .setMessage(getString(R.string.quasalix_map_curr_pos_error))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            // After a failed request, the dialog is shown and any map already in the container is
            // removed.
            map_container.removeAllViews();
        }
    }

    //Use the shop nearest to the given location as the current location
    public void simulateUserLocation(ILocation iLocation) {
        try {
            // Failures are only printed, and the current location keeps its earlier value.
            quasalixMap.setCurrentLocation(quasalixMap.getNearByShop(iLocation));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * visable is whether the settings panel is shown now. True hides it and resets the arrow
     * image. False shows the panel and flips the image vertically with a scale of -1.
     */
    public void viewController(boolean visable) {
        if (visable) {
            setting_layout.setVisibility(View.GONE);
            controller_image.setScaleY(1);
        } else {
            setting_layout.setVisibility(View.VISIBLE);
            controller_image.setScaleY(-1);
        }
    }

    //Build and show Error Message
    public void alertBuilder(String title, String msg) {
        // A null title means the dialog shows no title. The single button only dismisses the
        // dialog.
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

}
