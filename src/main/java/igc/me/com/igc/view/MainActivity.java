/*
 * Hosts a five-tab footer menu whose tabs are tagged "1" to "5" at indices 0 to 4, each holding a
 * container fragment with its own child back stack. It routes back presses, VIP taps and e-coupon
 * jumps into those stacks. onCreate builds the tabs and then asks the shared ResourceTaker for
 * popup data, and processFinish receives the answer and may open PopupPromotionActivity. isECoupon
 * and backIndex are shared between eCouponSelected, onBackPressed and the tab listeners, and the
 * dialog field holds whichever loading dialog was built last.
 */
package igc.me.com.igc.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import igc.me.com.igc.R;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.LocalDataProcessInterface;
import igc.me.com.igc.view.Promotion.PromotionDetailsFragment;
import igc.me.com.igc.view.vip.VIPDetailsFragment;
import igc.me.com.igc.view.vip.VIPLoginFragment;

public class MainActivity extends FragmentActivity implements LocalDataProcessInterface {

    /**
     * Shared by onVIPClick and getPromotionPopup; each call replaces it, so a later dismiss acts
     * on the most recently built dialog.
     */
    private ACProgressFlower dialog;

    @Bind(R.id.mainActivityFragmentTabHost)
    FragmentTabHost tabHost;

    /**
     * Specs built by setFooterMenu; they are rebuilt whenever resetFooterMenu runs.
     */
    TabHost.TabSpec tab0, tab1, tab2, tab3, tab4;
    /**
     * Set by eCouponSelected and cleared by every tab change; while set, back switches to
     * backIndex instead of popping a fragment.
     */
    public boolean isECoupon = false;
    /**
     * This is a tab index, not a tag: index 2 is the Promotion tab tagged "3".
     */
    public int backIndex = 2; //Default back to the Promotion Page

    // Flag is Last Stack Fragment is Main Fragment
    private boolean isLastStackMainFragment = false;

    /**
     * Sends the top bar back button through the same logic as the hardware back key.
     */
    @OnClick(R.id.igc_top_menu_back_imgbtn)
    void onIGCTopMenuBackBtnClick() {
        onBackPressed();
    }

    @OnClick(R.id.igc_top_menu_vip_imgbtn)
    void onIGCTopMenuVIPBtnClick() {
        onVIPClick();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        buildLayout();

        /** Get Promo Popup from Server **/
        getPromotionPopup();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Force Exit and Restart App if the returning quasalix result is null
        if (ResourceTaker.getInstance().quasalixJsonTaker.getResult() == null) {
            // When the shared quasalix result is missing, the app relaunches from its own launcher
            // intent with cleared top and new task flags and then ends the current process.
            Intent i = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(i);
            System.exit(0);
        }
    }

    public void buildLayout() {
        setContentView(R.layout.main_activity);
        ButterKnife.bind(this);
        // setup must run after ButterKnife.bind has filled tabHost and before any tab is added;
        // mainActivityTabContent is the frame each container fragment is placed in.
        tabHost.setup(this, getSupportFragmentManager(), R.id.mainActivityTabContent);


        setFooterMenu();

        // Must follow setFooterMenu, because it tags the tab widget children that addTab creates
        // and attaches listeners to them.
        setFooterMenuListener();

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Any switch, including one made in code, clears the e-coupon state, so
                // eCouponSelected sets its flag only after its own tab switch.
                isECoupon = false;
            }
        });

        // Selecting index 4 first makes the tab host create the More container (tag "5"), which
        // onVIPClick later fills; index 2 then becomes the visible tab.
        tabHost.setCurrentTab(4);
        tabHost.setCurrentTab(2); // Preload Promotion Page


    }


    /**
     * Three cases: after an e-coupon jump, switch to backIndex; on any tab other than Promotion
     * (tag "3"), pop one fragment from that tab's container; on Promotion, pop every child entry
     * through backToMainPage. Example: with isECoupon true and backIndex 0, back returns to the
     * Dining tab and leaves the promotion details page in place.
     */
    @Override
    public void onBackPressed() {
        //Get Stack Fragment to Check if it is the Main Fragment
        String currentTabTag = tabHost.getCurrentTabTag();
        Log.i("back pressed", ""+(BaseContainerFragment)getSupportFragmentManager().findFragmentByTag(currentTabTag));
        if (isECoupon) {
            tabHost.setCurrentTab(backIndex);
        }

        else if(!currentTabTag.equals("3")) {
            ((BaseContainerFragment) getSupportFragmentManager().findFragmentByTag(currentTabTag)).popFragment();
        }
        else {
            backToMainPage();
        }
    }

    /**
     * Shows a spinner and switches to the More tab (index 4). 50 ms later it clears that tab's
     * stack and pushes the VIP login page when vipNumber and vipToken both equal the empty string,
     * or the VIP details page otherwise.
     */
    public void onVIPClick() {

        dialog = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("")
                .fadeColor(Color.DKGRAY)
                .build();

        dialog.show();

        // Both runnables go to the main looper, and the plain post runs first, so the current tag
        // is already "5" when the delayed one reads getCurrentTabTag.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                tabHost.setCurrentTab(4);
            }
        });


        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any exception during the swap is caught, so the dismiss below still runs and the
                // spinner does not stay up.
                try {
                    backToMainPage();

                    if (ResourceTaker.getInstance().vipNumber.equals("")
                            && ResourceTaker.getInstance().vipToken.equals("")) {

                        VIPLoginFragment vipLoginFragment = new VIPLoginFragment();

                        if ((BaseContainerFragment) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()) != null) {
                            ((BaseContainerFragment) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()))
                                    .replaceFragment(vipLoginFragment, true);
                        }

                    } else {
                        VIPDetailsFragment vipDetailsFragment = new VIPDetailsFragment();
                        ((BaseContainerFragment) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()))
                                .replaceFragment(vipDetailsFragment, true);
                    }
                } catch (Exception e) {
                }
                dialog.dismiss();
            }
        }, 50);
    }


    /**
     * Marks each container the fragment manager currently holds under tags "1" to "5" as needing
     * view init; a tab whose container was never created is skipped.
     */
    public void resetAllFragment() {
        /** Set view init to true for all fragments **/
            if((MainActivityDiningContainerFragment) getSupportFragmentManager().
                    findFragmentByTag("1") != null) {
                     ((MainActivityDiningContainerFragment) getSupportFragmentManager().
                        findFragmentByTag("1")).setViewInit(true);
            }
            if((MainActivityShopContainerFragment) getSupportFragmentManager().
                    findFragmentByTag("2")!= null) {
                 ((MainActivityShopContainerFragment) getSupportFragmentManager().
                        findFragmentByTag("2")).setViewInit(true);
            }
            if((MainActivityPromotionContainerFragment) getSupportFragmentManager().
                    findFragmentByTag("3") != null) {
                 ((MainActivityPromotionContainerFragment) getSupportFragmentManager().
                        findFragmentByTag("3")).setViewInit(true);
            }
            if((MainActivityParkingContainerFragment) getSupportFragmentManager().
                    findFragmentByTag("4") != null) {
                 ((MainActivityParkingContainerFragment) getSupportFragmentManager().
                        findFragmentByTag("4")).setViewInit(true);
            }
            if((MainActivityMoreContainerFragment) getSupportFragmentManager().
                    findFragmentByTag("5") != null) {
                 ((MainActivityMoreContainerFragment) getSupportFragmentManager().
                        findFragmentByTag("5")).setViewInit(true);
            }
        }

    public void setFooterMenu(){
        // Tag order and addTab order fix the mapping used everywhere else: index i has tag i+1, so
        // Parking is index 3 and tag "4". The tab host creates each container class, with no
        // arguments, when its tab is first selected.
        tab0 = tabHost.newTabSpec("1")
                .setIndicator(getTabIndicator(tabHost.getContext(), R.drawable.footer_menu_dining, R.string.dining_tap_icon));

        tab1 = tabHost.newTabSpec("2")
                .setIndicator(getTabIndicator(tabHost.getContext(), R.drawable.footer_menu_shop, R.string.shop_main_topic));

        tab2 = tabHost.newTabSpec("3")
                .setIndicator(getTabIndicator(tabHost.getContext(), R.drawable.footer_menu_promotion, R.string.promotion_main_topic));

        tab3 = tabHost.newTabSpec("4")
                .setIndicator(getTabIndicator(tabHost.getContext(), R.drawable.footer_menu_parking, R.string.parking_main_topic));

        tab4 = tabHost.newTabSpec("5")
                .setIndicator(getTabIndicator(tabHost.getContext(), R.drawable.footer_menu_more, R.string.more_main_topic));

        tabHost.addTab(tab0, MainActivityDiningContainerFragment.class, null);
        tabHost.addTab(tab1, MainActivityShopContainerFragment.class, null);
        tabHost.addTab(tab2, MainActivityPromotionContainerFragment.class, null);
        tabHost.addTab(tab3, MainActivityParkingContainerFragment.class, null);
        tabHost.addTab(tab4, MainActivityMoreContainerFragment.class, null);

    }

    public void setFooterMenuListener(){

        // Each widget child gets its index as tag so footerMenuListener can compare it with
        // getCurrentTab; the bound 5 matches the five tabs added in setFooterMenu.
        for (int i = 0; i < 5; i++) {
        tabHost.getTabWidget().getChildAt(i).setTag(i);
        tabHost.getTabWidget().getChildAt(i).setOnTouchListener(footerMenuListener());
        }

    }

    /**
     * Returns a new listener for each tab; it reads tabHost when touched and needs no per-tab
     * state beyond the view's tag.
     */
    public View.OnTouchListener footerMenuListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                switch (action) {
                    // ACTION_UP reaches this listener before the tab view handles the click, so
                    // getCurrentTab still holds the previously selected index, and a match means
                    // the tab already shown was tapped again.
                    case MotionEvent.ACTION_UP:
                        // Tapping the already selected tab returns to its main fragment
                        if (String.valueOf(tabHost.getCurrentTab()).equals(v.getTag().toString())) {
                            isECoupon = false;
                            backToMainPage();
                            Log.i(" tab "," same tab clicked");
                        }
                        break;
                }
                // Returning false leaves the event unconsumed, so normal tab selection still
                // happens.
                return false;
            }
        };
    }

    /**
     * Counts the entries in the current container's child back stack once, then calls popFragment
     * that many times. With 3 entries it pops 3 times, and with no container the count is 0 and
     * nothing is popped.
     */
    public void backToMainPage() {
        int totalChildFragment = 0;
        //Pop any fragment in the stack to return to main fragment
        if((BaseContainerFragment)getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()) == null) {
            totalChildFragment = 0;
        }
        else {
            totalChildFragment = ((BaseContainerFragment) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag()))
                    .getChildFragmentManager().getBackStackEntryCount();
        }

        for (int i = 0; i < totalChildFragment; i++) {
            ((BaseContainerFragment)getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag())).popFragment();
        }
    }


    public void resetFooterMenu(int currentTab) {
        // clearAllTabs drops the widget children along with their tags and touch listeners, so
        // both builders must run again before the tab is restored. For example, resetFooterMenu(2)
        // rebuilds everything and reselects Promotion.
        tabHost.clearAllTabs();
        setFooterMenu();
        setFooterMenuListener();
        tabHost.setCurrentTab(currentTab);
    }

    private View getTabIndicator(Context context, int tabIcon, int tabText) {
        // The indicator is inflated without a parent because the tab host attaches it; append adds
        // the label after any text the layout already holds.
        View view = LayoutInflater.from(context).inflate(R.layout.main_activity_tab_indicator, null);
        ImageView iv = (ImageView) view.findViewById(R.id.footerMenuImageView);
        iv.setImageResource(tabIcon);
        TextView text = (TextView) view.findViewById(R.id.footerMenuTextView);
        text.append(getResources().getText(tabText));
        return view;
    }



    /** Open New Promotion Fragment from E-Coupon Fragment  **/
    public void eCouponSelected(String promoID, int backIndex) {
        int totalChildFragment = ((BaseContainerFragment) getSupportFragmentManager().findFragmentByTag("3"))
                .getChildFragmentManager().getBackStackEntryCount();

        // Index 2 is the Promotion container, tag "3", which receives the details page.
        tabHost.setCurrentTab(2);
        // Attaches and starts the Promotion container now, so its child manager takes the page.
        getSupportFragmentManager().executePendingTransactions();
        // Set only after the tab switch, because the tab-change listener clears the flag on every
        // switch.
        isECoupon = true;
        PromotionDetailsFragment promotionDetailsFragment = new PromotionDetailsFragment();
        promotionDetailsFragment.promoID = promoID;
        ((BaseContainerFragment) getSupportFragmentManager().findFragmentByTag("3")).replaceFragment(promotionDetailsFragment, true);
        // Stored so onBackPressed can switch to the tab index the caller passed instead of popping
        // the details page.
        this.backIndex = backIndex;
    }

    /** Toggle the Visibiliy of Back Button on Main Menu  **/
    public void switchBackButton(boolean switchOn) {
        ImageButton imageButton = (ImageButton) findViewById(R.id.igc_top_menu_back_imgbtn);
        // 0 and 4 are the values of View.VISIBLE and View.INVISIBLE, so a hidden button keeps its
        // space in the top bar; a missing button is only logged.
        int i = (switchOn) ? 0 : 4;
        Log.i("onCreateView", "backButton: " + imageButton + " > " + i);
        if (imageButton != null) {
            imageButton.setVisibility((switchOn) ? 0 : 4);
        }
    }

    //Request the Promotion Popup data
    public void getPromotionPopup() {

        //Create Loading Dialog
        dialog = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("")
                .fadeColor(Color.DKGRAY)
                .build();
        dialog.show();
        // The delegate is set before getData so that the result reaches processFinish on this
        // activity.
        ResourceTaker.getInstance().mainActivityTaker.delegate = this;
        ResourceTaker.getInstance().mainActivityTaker.getData();
    }

    //Activity for Showing Promotion Popup
    public void showPromotionPopup(String url) {
        //Invoke a new Activity
        Intent i = new Intent(this, PopupPromotionActivity.class);
        //Put the Image URL to be opened to intent
        i.putExtra("PROMOTION_URL", url);
        //Start the Activity
        startActivity(i);
        //Slide the Activity in from the bottom
        overridePendingTransition(R.anim.translate_activity_bottom_to_top, R.anim.translate_activity_top_to_bottom);
    }

    //Get Callback when the Promotion Popup data is ready
    @Override
    public void processFinish(String takerName, String status) {
        //Dismiss Loading Dialog
        dialog.dismiss();

        //Delegate Assigned in getPromotionPopup
        if (takerName.equals("MainActivityTaker")) {
            // For any other taker or status the dialog is only dismissed; on success, a true popup
            // flag opens PopupPromotionActivity with the taker's URL.
            if (status.equals("SUCCESS")) {
                //If to show / not to show popup
                if (ResourceTaker.getInstance().mainActivityTaker.getHvPopupResult()) {
                    showPromotionPopup(ResourceTaker.getInstance().mainActivityTaker.getPopupURLResult());
                }
            }

        }
    }


}
