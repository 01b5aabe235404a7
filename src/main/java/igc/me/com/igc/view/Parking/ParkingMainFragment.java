/*
 * Shows the parking landing screen: four buttons leading to the map, two web pages and the
 * easy-parking flow, plus a free-space count loaded in the background. onCreateView makes this
 * fragment the delegate of ResourceTaker's parkingTaker, wraps that taker in a
 * ParkingEasyFreeSpaceResponse and shows a progress dialog. processFinish is the delegate
 * callback: it closes the dialog and writes the count. onResume calls
 * MainActivity.switchBackButton with false and onPause calls it with true, so the false setting
 * holds only while this screen is resumed.
 */
package igc.me.com.igc.view.Parking;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import igc.me.com.igc.R;
import igc.me.com.igc.bean.ParkingEasyFreeSpaceResponse;
import igc.me.com.igc.bean.parking.FreeSpaceBean;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;
import igc.me.com.igc.view.BaseContainerFragment;
import igc.me.com.igc.view.MainActivity;
import igc.me.com.igc.view.WebPage.WebFragment;

public class ParkingMainFragment extends Fragment implements AsyncHttpInterface {

    private View view;
    private ACProgressFlower acProgressFlower;
    private TextView parkingAvailableNum;
    private ParkingEasyFreeSpaceResponse parkingEasyFreeSpaceResponse;

    @Nullable
    @OnClick({R.id.buttonLayout1,
              R.id.buttonLayout2,
              R.id.buttonLayout3,
              R.id.buttonLayout4})
    void onButtonClick(View v) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();

        // Builds the destination: map, promotion web page, easy-parking start or entrance web
        // page. Each web page gets a title and a URL whose path includes the link_lang string, so
        // the page language follows the app's resources.
        switch (v.getId()) {
            case R.id.buttonLayout1:
                fragment = new ParkingMapFragment();
                break;
            case R.id.buttonLayout2:
                fragment = new WebFragment();
                bundle.putString("title", getString(R.string.parking_main_promotion));
                bundle.putString("link", "http://www.mall-site.example/" + getString(R.string.link_lang) + "/getting-here/parking/index_app.jsp");
                fragment.setArguments(bundle);
                break;
            case R.id.buttonLayout3:
                fragment = new ParkingEasyMainFragment();
                break;
            case R.id.buttonLayout4:
                fragment = new WebFragment();
                bundle.putString("title", getString(R.string.parking_main_entrance));
                bundle.putString("link", "http://www.mall-site.example/" + getString(R.string.link_lang) + "/getting-here/parking/index_full_app.jsp");
                fragment.setArguments(bundle);
                break;
            default:
                break;
        }

        if (fragment != null) {
            BaseContainerFragment parentFragment = (BaseContainerFragment) getParentFragment();
            // Unlike the map screen, navigation here goes through replaceFragmentSpecificTag with
            // the tag Main.
            parentFragment.replaceFragmentSpecificTag(fragment, "Main");
        }
    }

    public ParkingMainFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //モデルクラス
        ResourceTaker.getInstance().parkingTaker.delegate = ParkingMainFragment.this;
        // Runs on every onCreateView, so each return to this screen sets the delegate again and
        // builds a new response object around the same taker.
        parkingEasyFreeSpaceResponse = new ParkingEasyFreeSpaceResponse(ResourceTaker.getInstance().parkingTaker, true, getActivity());

        if (view == null) {
            view = inflater.inflate(R.layout.parking_main_fragment, container, false);
            ButterKnife.bind(this, view);
        }

        //とりあえずのインジケータ
        acProgressFlower = new ACProgressFlower.Builder(getActivity())
                .direction(100)
                .themeColor(Color.WHITE)
                .text("")
                .fadeColor(Color.DKGRAY).build();
        acProgressFlower.show();

        // Left blank until processFinish supplies a value.
        parkingAvailableNum = (TextView) view.findViewById(R.id.parkingAvailableNum);
        parkingAvailableNum.setText("");

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).switchBackButton(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) getActivity()).switchBackButton(true);
    }

    @Override
    public void processFinish(String output, String mark) {
        // output and mark are not read; the count comes from
        // parkingEasyFreeSpaceResponse.getData().
        acProgressFlower.dismiss();

        FreeSpaceBean freeSpaceBean = parkingEasyFreeSpaceResponse.getData();
        String text;

        // A null bean shows N/A. Otherwise the number is turned into text, so a count of 42 is
        // shown as "42".
        if(freeSpaceBean == null) {
            //JSON取得失敗
            text = "N/A";
        } else {
            text = freeSpaceBean.getFreeSpaceNum() + "";
        }

        parkingAvailableNum.setText(text);
    }
}
