/*
 * Each onCreateView builds a new PromotionMainFragment, but createContainerView uses it only when
 * the container is new or has been reset with setViewInit(true).
 */
package igc.me.com.igc.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import igc.me.com.igc.view.Promotion.PromotionMainFragment;

/**
 * Promotion tab (tag "3"): shows PromotionMainFragment as its root page.
 */
public class MainActivityPromotionContainerFragment extends BaseContainerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContainerView(inflater, container, new PromotionMainFragment());
    }
}
