/*
 * Spinner adapter that lists map destinations for picking a way-finding start or end point, sorted
 * by display name in the given languages. The id of the owning spinner sets its mode. For
 * R.id.quasalix_map_curr_location_spinner, position 0 is a start-point header and position 1 is a
 * current-position entry. Any other spinner gets only an end-point header. The drop-down header
 * holds a radio group whose choice reloads objects with either tenants or all destinations and
 * refreshes the spinner.
 */
package igc.me.com.igc.view.Map;

import quasalix.common.id.IdFor;
import quasalix.mapp.api.base.ILanguage;
import quasalix.mapp.api.base.IObjectWithDisplayName;
import quasalix.mapp.api.interfaces.IDestination;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import igc.me.com.igc.R;
import igc.me.com.igc.util.QuasalixMap;

import java.util.List;

public class QuasalixMapWayFindAdapter extends BaseAdapter {

    /**
     * Id of the checked header tab, or 0 before any change, which the header treats as the shop
     * tab.
     */
    protected int selected;
    protected int id;
    protected final Context context;
    protected List<IDestination> objects;
    protected final IdFor<ILanguage> language;
    protected final IdFor<ILanguage> backupLanguage;
    protected final QuasalixMap quasalixMap;

    public QuasalixMapWayFindAdapter(final Context context,
                                  final IdFor<ILanguage> language, final IdFor<ILanguage> backupLanguage,
                                  final QuasalixMap quasalixMap, final int id) {
        super();
        this.context = context;
        this.language = language;
        this.backupLanguage = backupLanguage;
        this.quasalixMap = quasalixMap;
        this.id = id;

        // Starts with tenants, matching the shop tab that the header shows as checked while
        // selected is 0. For the current-location spinner with 3 tenants, the list becomes [null,
        // null, t1, t2, t3] with count 5; for any other spinner it is [null, t1, t2, t3] with
        // count 4. The list returned by the ordering call must accept add.
        objects = this.getDisplayNameForObjList(quasalixMap.getQuasalixMobileAPI().getAllTenants());
        objects.add(0, null);

        if (id == R.id.quasalix_map_curr_location_spinner)
            objects.add(0, null);
    }

    @Override
    public View getView(final int pos, View value, final ViewGroup parent) {
        if (value == null) {
            value = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
        }

        final TextView textView = (TextView) value;
        final IDestination obj = objects.get(pos);

        // Text of the closed spinner: a destination shows its name, position 0 shows the grey
        // header hint, and position 1 of the current-location spinner shows the current-position
        // label.
        if (obj != null) {
            textView.setText(getDisplayNameForObj(obj));
        } else if (pos == 0) {
            textView.setText(context.getText((id == R.id.quasalix_map_curr_location_spinner)?
                    R.string.quasalix_map_start_point: R.string.quasalix_map_end_point));
            textView.setTextColor(Color.LTGRAY);
        } else {
            if( id == R.id.quasalix_map_curr_location_spinner)
                textView.setText(context.getText(R.string.quasalix_map_radiotab_current_pos));
        }

        return value;
    }

    @Override
    public View getDropDownView(final int pos, View value, final ViewGroup parent) {

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new view is inflated on each call instead of reusing value, because the header and the
        // other rows use different layouts.
        if(pos == 0) {
            value = inflater.inflate(R.layout.radiotab, parent, false);

            final TextView textView = (TextView) value.findViewById(R.id.radiotab_textview);
            textView.setText(context.getText((id == R.id.quasalix_map_curr_location_spinner)?
                    R.string.quasalix_map_start_point: R.string.quasalix_map_end_point));
            textView.setTextColor(Color.LTGRAY);

            final RadioGroup radioGroup = (RadioGroup) value.findViewById(R.id.radiotab_radioGroup);
            // The new radio group gets its checked tab back before the listener is attached, so
            // this restore does not reload the list.
            radioGroup.check((selected == 0) ? R.id.radiotab_shop : selected);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                    switch (checkedId) {
                        case R.id.radiotab_shop:
                            // Each tab rebuilds objects in the same shape as the constructor does,
                            // with two leading nulls for the current-location spinner and one
                            // otherwise. It then remembers the tab and refreshes the spinner.
                            objects = QuasalixMapWayFindAdapter.this.getDisplayNameForObjList(quasalixMap.getQuasalixMobileAPI().getAllTenants());
                            if (id == R.id.quasalix_map_curr_location_spinner)
                                objects.add(0, null);
                            objects.add(0, null);
                            selected = checkedId;
                            notifyDataSetChanged();
                            break;

                        case R.id.radiotab_facility:
                            objects = QuasalixMapWayFindAdapter.this.getDisplayNameForObjList(quasalixMap.getQuasalixMobileAPI().getAllDestinations());
                            if (id == R.id.quasalix_map_curr_location_spinner)
                                objects.add(0, null);
                            objects.add(0, null);
                            selected = checkedId;
                            notifyDataSetChanged();
                            break;
                    }
                }
            });
        } else {
            value = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
            final TextView textView = (TextView) value;
            // Position 1 of the current-location spinner is its current-position placeholder,
            // which has no destination to name.
            if( pos == 1 && id == R.id.quasalix_map_curr_location_spinner){
                textView.setText(context.getText(R.string.quasalix_map_radiotab_current_pos));
            } else {
                final IObjectWithDisplayName obj = objects.get(pos);
                textView.setText(getDisplayNameForObj(obj));
            }
        }

        return value;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(final int i) {
        return objects.get(i);
    }

    @Override
    public long getItemId(final int i) {
        return i;
    }

    @Override
    public boolean isEnabled(final int position) {
        // The header row can't be chosen as a selection.
        return (position != 0);
    }

    protected String getDisplayNameForObj(final IObjectWithDisplayName aObj) {
        return aObj.getDisplayNameForLanguage(language, backupLanguage);
    }

    protected List<IDestination> getDisplayNameForObjList(final List<IDestination> objects) {
        // Returns the given destinations ordered by display name in language and backupLanguage,
        // as computed by the map API.
        return quasalixMap.getQuasalixMobileAPI().orderByDisplayName(objects, language, backupLanguage);
    }
}
