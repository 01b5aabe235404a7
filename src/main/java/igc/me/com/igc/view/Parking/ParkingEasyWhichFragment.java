/*
 * Lets the user pick a car from a grid, highlight it and confirm, then opens
 * ParkingEasyInfoFragment with the chosen position and car number. onCreateView fills the location
 * and car-number labels from ResourceTaker's static values, or from the fragment arguments when
 * those are null. It attaches ParkingEasyWhichAdapter only once a car-location result exists.
 * onItemClick stores the position in pos and moves the highlight colors from the previous cell to
 * the clicked one. onResume disables confirm, so a cell must be clicked again after every resume.
 */
package igc.me.com.igc.view.Parking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import igc.me.com.igc.R;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.view.BaseContainerFragment;

public class ParkingEasyWhichFragment extends Fragment implements AdapterView.OnItemClickListener {

    private View view;
    /**
     * The cell clicked last, kept so its colors can be reset when another cell is chosen. It is
     * null until the first click.
     */
    private View preClick;

    /**
     * -1 means no cell has been chosen yet. onResume disables confirm and only onItemClick enables
     * it, and onItemClick also sets this field.
     */
    private int pos = -1;

    @Bind(R.id.parking_easy_which_confirm_button)
    Button next;

    @Bind(R.id.parking_easy_which_car_num_textview)
    TextView car_num;

    @Bind(R.id.parking_easy_which_locale_textview)
    TextView local;

    @Bind(R.id.parking_easy_which_choice_grid)
    GridView gridView;

    @OnClick({R.id.parking_easy_which_confirm_button})
    void onButtonClick(View view) {

        Fragment gotoNext = null;

        switch (view.getId()) {
            // This case has no break and falls through to default, which only breaks, so the
            // outcome is the same.
            case R.id.parking_easy_which_confirm_button:

                gotoNext = new ParkingEasyInfoFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("pos", pos);
                // The car number is read back from the label, which onCreateView filled from
                // ResourceTaker.CAR_NUM or the num argument.
                bundle.putString("car_num", car_num.getText().toString());

                gotoNext.setArguments(bundle);

            default:
                break;
        }

        if (gotoNext != null) {
            // The parent fragment must be a BaseContainerFragment, or this cast throws.
            BaseContainerFragment parentFragment = (BaseContainerFragment) getParentFragment();
            parentFragment.replaceFragment(gotoNext, true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across onCreateView calls, so a return from the back stack
        // reuses the same view and bindings. The label and adapter setup below still run every
        // time.
        if (view == null) {
            view = inflater.inflate(R.layout.parking_easy_which_fragment, container, false);
            ButterKnife.bind(this, view);
        }

        // When CAR_LOC or CAR_NUM is null, the fragment must have arguments, or
        // getArguments().getString throws.
        local.setText(ResourceTaker.CAR_LOC != null ? ResourceTaker.CAR_LOC : getArguments().getString("loc"));
        car_num.setText(ResourceTaker.CAR_NUM != null ? ResourceTaker.CAR_NUM : getArguments().getString("num"));

        // Without a result the grid gets no adapter and stays empty, because the adapter reads
        // that result directly.
        if (ResourceTaker.getInstance().parkingEasyCarLocTaker.getResult() != null) {
            ParkingEasyWhichAdapter gridAdapter = new ParkingEasyWhichAdapter(getContext());
            gridView.setAdapter(gridAdapter);
        }

        gridView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        gridView.smoothScrollToPosition(position);

        pos = position;

        // The previous cell goes back to its unselected colors before the new one is painted.
        // igc_button_brown_3 is the main background when unselected and the sub background when
        // selected.
        if (preClick != null) {
            preClick.findViewById(R.id.parking_easy_which_grid_main_layout).setBackgroundColor(getResources().getColor(R.color.igc_button_brown_3));
            preClick.findViewById(R.id.parking_easy_which_grid_sub_layout).setBackgroundColor(getResources().getColor(R.color.igc_border_brown));
        }

        next.setEnabled(true);

        preClick = view;

        view.findViewById(R.id.parking_easy_which_grid_main_layout).setBackgroundColor(getResources().getColor(R.color.igc_bg_brown_1));
        view.findViewById(R.id.parking_easy_which_grid_sub_layout).setBackgroundColor(getResources().getColor(R.color.igc_button_brown_3));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Confirm stays disabled after each resume until onItemClick runs again.
        next.setEnabled(false);
    }
}
