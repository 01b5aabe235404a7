/*
 * Relies on createContainerView, which shows the new ShopMainFragment only on first creation or
 * after a setViewInit(true) reset.
 */
package igc.me.com.igc.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import igc.me.com.igc.view.Shop.ShopMainFragment;

/**
 * Shop tab (tag "2"): shows ShopMainFragment as its root page.
 */
public class MainActivityShopContainerFragment extends BaseContainerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContainerView(inflater, container, new ShopMainFragment());
    }
}
