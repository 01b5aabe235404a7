/*
 * Shows a map centred on a fixed point with a marker, two text lines for the parking address and
 * phone, and the same four navigation buttons as the main parking screen. onCreateView makes this
 * fragment the meStaticTaker delegate and wraps that taker in an MEStaticJsonResponse. It then
 * initializes the map SDK, inflates the layout holding the MapView and fills the text lines from
 * whatever data is already present. processFinish repeats that fill when the taker reports.
 * onResume, onPause and onDestroy are forwarded to the MapView so the map follows the fragment's
 * lifecycle.
 */
package igc.me.com.igc.view.Parking;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import igc.me.com.igc.R;
import igc.me.com.igc.bean.MEStaticJsonResponse;
import igc.me.com.igc.bean.mestatic.DataBean;
import igc.me.com.igc.bean.mestatic.ParkingMapBean;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;
import igc.me.com.igc.view.BaseContainerFragment;
import igc.me.com.igc.view.WebPage.WebFragment;

public class ParkingMapFragment extends Fragment implements AsyncHttpInterface {

    private View view;
    private MEStaticJsonResponse meStaticJsonResponse;
    private TextView parkingMapText1;
    private TextView parkingMapText2;

    /*百度地图-----------------------------*/
    private MapView mMapView;

    @Nullable
    @OnClick({R.id.buttonLayout1,
              R.id.buttonLayout2,
              R.id.buttonLayout3,
              R.id.buttonLayout4})
    void onButtonClick(View v) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();

        switch (v.getId()) {
            // This screen is already the map, so fragment stays null and nothing is replaced.
            case R.id.buttonLayout1:
                //カレントページ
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
            // Unlike the main screen, this calls replaceFragment with true rather than a tagged
            // replace.
            parentFragment.replaceFragment(fragment, true);
        }
    }

    public ParkingMapFragment() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mMapView != null)
            mMapView.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
        if(mMapView != null)
            mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mMapView != null)
            mMapView.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //モデルクラス
        ResourceTaker.getInstance().meStaticTaker.delegate = ParkingMapFragment.this;
        meStaticJsonResponse = new MEStaticJsonResponse(ResourceTaker.getInstance().meStaticTaker, false);

        // The SDK is initialized before inflation because the inflated layout contains the
        // MapView, which needs the SDK ready when it is built.
        SDKInitializer.initialize(getActivity().getApplicationContext());
        if(view == null) {
            view = inflater.inflate(R.layout.parking_map_fragment, container, false);
            ButterKnife.bind(this, view);
        }

        // Looked up on every call, outside the view == null check, so mMapView always belongs to
        // the current view.
        mMapView = (MapView)view.findViewById(R.id.baiduMap1);
        mMapView.getMap().setMapType(1);

        //キャメラ位置を示す。
        LatLng position = new LatLng(23.121762, 113.337803);
        // The camera move waits for onMapLoaded, so the zoom-19 animation to the point starts only
        // after the map has loaded.
        mMapView.getMap().setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                MapStatus mMapStatus = new MapStatus.Builder()
                    .target(position)
                    .zoom(19f)
                    .build();

                mMapView.getMap().animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
            }
        });

        //座標の設定
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        // The marker uses the same point the camera moves to. Because this runs on every
        // onCreateView while the view is kept, each call adds another overlay.
        OverlayOptions option = new MarkerOptions()
            .position(position)
            .icon(bitmap)
            .draggable(true);

        //マーカーの追加
        mMapView.getMap().addOverlay(option);


        parkingMapText1 = (TextView)view.findViewById(R.id.parkingMapText1);
        parkingMapText2 = (TextView)view.findViewById(R.id.parkingMapText2);

        // Fills the text lines at once from any data the response already holds; processFinish
        // calls this again later.
        getStaticResponse();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void getStaticResponse() {
        // If getData returns null, both lookups are skipped and both lines are set to empty
        // strings.
        DataBean dataBean = meStaticJsonResponse.getData();

        if(dataBean != null) {
            // init is called on the bean before any lookup by key.
            dataBean.init();
        }

        ParkingMapBean addressBean = null;
        ParkingMapBean phoneBean = null;

        if(dataBean != null) {
            // Entries are looked up by the keys address and phone, and a null result leaves the
            // matching line empty.
            addressBean = dataBean.getParkingMapBean("address");
        }
        if(dataBean != null) {
            phoneBean = dataBean.getParkingMapBean("phone");
        }

        String text1 = "";
        String text2 = "";

        if(addressBean != null) {
            text1 = addressBean.getContent();
        }

        if(phoneBean != null) {
            text2 = phoneBean.getContent();
        }

        parkingMapText1.setText(text1);
        parkingMapText2.setText(text2);
    }

    @Override
    public void processFinish(String output, String mark) {
        // output and mark are ignored; the lines are rebuilt from meStaticJsonResponse.
        getStaticResponse();
    }
}
