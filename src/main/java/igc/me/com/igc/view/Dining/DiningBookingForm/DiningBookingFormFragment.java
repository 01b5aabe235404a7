/*
 * Shows one restaurant's details and live queue numbers, collects a queue-ticket booking, and
 * reacts to the replies of the network requests it starts. The caller sets
 * diningShopDetailsObject; onStart fills the shop section from it, gathers the six ticket rows
 * into lists, and asks the shared ResourceTaker details taker for the booking details. Every
 * request registers this fragment as the taker's delegate, and every reply comes back through
 * processFinish, which branches on the taker name. A successful details reply fills the ticket
 * rows and spinners. Confirm either shows the already-booked popup or validates the form and
 * requests a ticket; a granted ticket is stored in ResourceTaker and can trigger an alert
 * registration request.
 */
package igc.me.com.igc.view.Dining.DiningBookingForm;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import igc.me.com.igc.R;
import igc.me.com.igc.bean.DiningBookingFormDetailsResponse;
import igc.me.com.igc.bean.DiningBookingFormGetTicketResponse;
import igc.me.com.igc.bean.DiningMyTicketObject;
import igc.me.com.igc.bean.DiningShopDetailsObject;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.view.BaseContainerFragment;
import igc.me.com.igc.view.Dining.DiningMyTicket.DiningMyTicketFragment;
import igc.me.com.igc.view.MainActivity;

import java.util.ArrayList;

public class DiningBookingFormFragment extends BaseContainerFragment implements AsyncHttpInterface{

    /**
     * Cached root view. onCreateView inflates and binds only while this is null, so a view created
     * again after navigating back reuses the same widgets and their state.
     */
    private View view;
    /**
     * Context from onAttach, used to build dialogs, spinner adapters and the popup.
     */
    private Context me;
    /**
     * Progress dialog for the request in flight. Each request builds a new one, and processFinish
     * dismisses whichever one is stored here last.
     */
    private ACProgressFlower dialog;
    private MainActivity mainActivity;
    private PopupWindow alreadyBookPopup;

    /**
     * Must be set before the fragment starts: setShopDetailLayout, getBookingDetails and
     * checkAlreadyGetTick all read it without a null check.
     */
    public DiningShopDetailsObject diningShopDetailsObject;
    /**
     * Null until a details reply returns SUCCESS. setTicketLayout, checkSubmitData,
     * checkRestaurantAvailable and processGetTicket read its tickets, preferences, maxGuest and
     * orderEnable.
     */
    private DiningBookingFormDetailsResponse diningBookingFormDetailsResponse;
    /**
     * Set from the ticket taker on a successful ticket reply, then copied into a stored ticket
     * record by getDiningTaketObject.
     */
    private DiningBookingFormGetTicketResponse diningBookingFormGetTicketResponse;

    /**
     * In each of these four lists, index i is ticket row i + 1. addViewIntoArray fills them in
     * that order, and setTicketLayout writes ticket i into index i.
     */
    private ArrayList<LinearLayout> ticket_details_ly_array;
    private ArrayList<TextView> ticket_num_of_ppl_txt_array;
    private ArrayList<TextView> current_ticket_num_txt_array;
    private ArrayList<TextView> your_ticket_num_txt_array;

    /**
     * The generated binder fills these when onCreateView calls ButterKnife.bind and clears them in
     * its unbind, which is why they are not private.
     */
    @Bind(R.id.dining_booking_form_top_layout) RelativeLayout topBannerLy;
    @Bind(R.id.dining_booking_form_top_banner_txt) TextView topBannerTxt;
    @Bind(R.id.dining_booking_form_scrollv) ScrollView bookingScrollv;
    @Bind(R.id.dining_shop_booking_form_shop_imgv) ImageView shop_imgv;
    @Bind(R.id.dining_booking_form_shop_imgv_progressbar) ProgressBar shop_imgv_progress_bar;
    @Bind(R.id.dining_shop_booking_form_shopName) TextView shop_name_txt;
    @Bind(R.id.dining_shop_booking_form_shopNum_txt) TextView shop_num_txt;
    @Bind(R.id.dining_shop_booking_form_shop_tel_ly) LinearLayout shop_open_tel_ly;
    @Bind(R.id.dining_shop_booking_form_open_hour_txt) TextView shop_open_hour_txt;
    @Bind(R.id.dining_shop_booking_form_type_txt) TextView shop_type_txt;
    @Bind(R.id.dining_shop_booking_form_tel_txt) TextView shop_tel_txt;
    @Bind(R.id.dining_shop_booking_form_shop_link_ly) LinearLayout shop_link_ly;
    @Bind(R.id.dining_shop_booking_form_link_txt) TextView shop_link_txt;
    @Bind(R.id.dining_shop_booking_ticket_details_ly_1) LinearLayout ticket_details_ly_1;
    @Bind(R.id.dining_shop_booking_ticket_details_ly_2) LinearLayout ticket_details_ly_2;
    @Bind(R.id.dining_shop_booking_ticket_details_ly_3) LinearLayout ticket_details_ly_3;
    @Bind(R.id.dining_shop_booking_ticket_details_ly_4) LinearLayout ticket_details_ly_4;
    @Bind(R.id.dining_shop_booking_ticket_details_ly_5) LinearLayout ticket_details_ly_5;
    @Bind(R.id.dining_shop_booking_ticket_details_ly_6) LinearLayout ticket_details_ly_6;
    @Bind(R.id.dining_shop_booking_form_num_of_ppl_1_txt) TextView ticket_num_of_ppl_1_txt;
    @Bind(R.id.dining_shop_booking_form_num_of_ppl_2_txt) TextView ticket_num_of_ppl_2_txt;
    @Bind(R.id.dining_shop_booking_form_num_of_ppl_3_txt) TextView ticket_num_of_ppl_3_txt;
    @Bind(R.id.dining_shop_booking_form_num_of_ppl_4_txt) TextView ticket_num_of_ppl_4_txt;
    @Bind(R.id.dining_shop_booking_form_num_of_ppl_5_txt) TextView ticket_num_of_ppl_5_txt;
    @Bind(R.id.dining_shop_booking_form_num_of_ppl_6_txt) TextView ticket_num_of_ppl_6_txt;
    @Bind(R.id.dining_shop_booking_form_current_ticket_num_1_txt) TextView current_ticket_num_1_txt;
    @Bind(R.id.dining_shop_booking_form_current_ticket_num_2_txt) TextView current_ticket_num_2_txt;
    @Bind(R.id.dining_shop_booking_form_current_ticket_num_3_txt) TextView current_ticket_num_3_txt;
    @Bind(R.id.dining_shop_booking_form_current_ticket_num_4_txt) TextView current_ticket_num_4_txt;
    @Bind(R.id.dining_shop_booking_form_current_ticket_num_5_txt) TextView current_ticket_num_5_txt;
    @Bind(R.id.dining_shop_booking_form_current_ticket_num_6_txt) TextView current_ticket_num_6_txt;
    @Bind(R.id.dining_shop_booking_form_your_ticket_num_1_txt) TextView your_ticket_num_1_txt;
    @Bind(R.id.dining_shop_booking_form_your_ticket_num_2_txt) TextView your_ticket_num_2_txt;
    @Bind(R.id.dining_shop_booking_form_your_ticket_num_3_txt) TextView your_ticket_num_3_txt;
    @Bind(R.id.dining_shop_booking_form_your_ticket_num_4_txt) TextView your_ticket_num_4_txt;
    @Bind(R.id.dining_shop_booking_form_your_ticket_num_5_txt) TextView your_ticket_num_5_txt;
    @Bind(R.id.dining_shop_booking_form_your_ticket_num_6_txt) TextView your_ticket_num_6_txt;
    @Bind(R.id.dining_booking_form_num_of_ppl_edtxt) EditText no_of_ppl_edTxt;
    @Bind(R.id.dining_booking_form_preference_spinner) Spinner preference_spinner;
    @Bind(R.id.dining_booking_form_title_spinner) Spinner title_spinner;
    @Bind(R.id.dining_booking_form_first_name_edtxt) EditText first_name_edTxt;
    @Bind(R.id.dining_booking_form_phone_ly) LinearLayout phone_ly;
    @Bind(R.id.dining_booking_form_phone_lb_txt) TextView phone_lb_txt;
    @Bind(R.id.dining_booking_form_phone_edtxt) EditText phone_edTxt;
    @Bind(R.id.dining_booking_form_alert_mode_spinner) Spinner alert_mode_spinner;

    @OnClick(R.id.dining_booking_form_confirm_btn)
    void onConfirmBtnClick() {
        // If a ticket is already held for this restaurant, the popup appears instead of a new
        // request; the popup's book-again button can still request one.
        if(!checkAlreadyGetTick()){
            processGetTicket();
        }else{
            showCustomDialog();
        }
    }

    @OnClick(R.id.dining_shop_booking_form_shop_link_ly)
    void onWebLinkClick() {
        // setShopDetailLayout hides the link row when shopLink is null or empty, so this click
        // only comes from a visible row that has a link.
        IGCUtility.openExternalWeb(getActivity(), diningShopDetailsObject.shopLink);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        me = context;
        // The host activity must be MainActivity or this cast throws. mainActivity is used later
        // to return to the main page after a ticket is granted.
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only once keeps the same bound views across repeated onCreateView calls.
        // ButterKnife.bind must run before the banner background is touched, because bind is what
        // sets topBannerLy.
        if (view == null) {
            view = inflater.inflate(R.layout.dining_booking_form_fragment, container, false);
            ButterKnife.bind(this, view);
            IGCUtility.setupEditTxtListener(view, getActivity());
            // The banner background starts fully transparent, matching the value the scroll
            // listener uses at the top of the page.
            topBannerLy.getBackground().setAlpha(0);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The lists are rebuilt on every start so that a restart does not append a second set of
        // six rows to them.
        ticket_details_ly_array = new ArrayList<>();
        ticket_num_of_ppl_txt_array = new ArrayList<>();
        current_ticket_num_txt_array = new ArrayList<>();
        your_ticket_num_txt_array = new ArrayList<>();

        // The lists must be filled before a details reply can call setTicketLayout.
        // setShopDetailLayout needs diningShopDetailsObject to be already set.
        addViewIntoArray();
        setShopDetailLayout();

        // Starts the details request; its reply arrives later in processFinish.
        getBookingDetails();

        bookingScrollv.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
        {

            @Override
            public void onScrollChanged()
            {
                // Takes half the scroll distance, then clamps it: values above 200 become 200 and
                // values below 5 become 0. For scrollY 100 the value is 50, which gives background
                // alpha 150 and text alpha 150. For scrollY 8 the value is 4, which becomes 0.
                int alpha = bookingScrollv.getScrollY()/2;
                if(alpha > 200)
                    alpha = 200;
                else if(alpha < 5)
                    alpha = 0;

                // At the top the background is transparent and the text fully opaque. At scrollY
                // 10 the value is 5, so the background jumps to 195, and both then fade until they
                // reach alpha 0 at scrollY 400 or more.
                if(alpha == 0){
                    topBannerLy.getBackground().setAlpha(0);
                    topBannerTxt.setTextColor(topBannerTxt.getTextColors().withAlpha(255));
                }else{
                    topBannerLy.getBackground().setAlpha(200-alpha);
                    topBannerTxt.setTextColor(topBannerTxt.getTextColors().withAlpha(200-alpha));
                }

                Log.i("scroll", String.valueOf(alpha));
            }
        });

    }

    /**
     * Adds the views in 1 to 6 order within each group, because setTicketLayout relies on list
     * index matching ticket index.
     */
    private void addViewIntoArray(){
        ticket_details_ly_array.add(ticket_details_ly_1);
        ticket_details_ly_array.add(ticket_details_ly_2);
        ticket_details_ly_array.add(ticket_details_ly_3);
        ticket_details_ly_array.add(ticket_details_ly_4);
        ticket_details_ly_array.add(ticket_details_ly_5);
        ticket_details_ly_array.add(ticket_details_ly_6);
        ticket_num_of_ppl_txt_array.add(ticket_num_of_ppl_1_txt);
        ticket_num_of_ppl_txt_array.add(ticket_num_of_ppl_2_txt);
        ticket_num_of_ppl_txt_array.add(ticket_num_of_ppl_3_txt);
        ticket_num_of_ppl_txt_array.add(ticket_num_of_ppl_4_txt);
        ticket_num_of_ppl_txt_array.add(ticket_num_of_ppl_5_txt);
        ticket_num_of_ppl_txt_array.add(ticket_num_of_ppl_6_txt);
        current_ticket_num_txt_array.add(current_ticket_num_1_txt);
        current_ticket_num_txt_array.add(current_ticket_num_2_txt);
        current_ticket_num_txt_array.add(current_ticket_num_3_txt);
        current_ticket_num_txt_array.add(current_ticket_num_4_txt);
        current_ticket_num_txt_array.add(current_ticket_num_5_txt);
        current_ticket_num_txt_array.add(current_ticket_num_6_txt);
        your_ticket_num_txt_array.add(your_ticket_num_1_txt);
        your_ticket_num_txt_array.add(your_ticket_num_2_txt);
        your_ticket_num_txt_array.add(your_ticket_num_3_txt);
        your_ticket_num_txt_array.add(your_ticket_num_4_txt);
        your_ticket_num_txt_array.add(your_ticket_num_5_txt);
        your_ticket_num_txt_array.add(your_ticket_num_6_txt);
    }

    private void setShopDetailLayout(){
        // shopNum is shown as is. The telephone and link rows are each hidden when their value is
        // null or empty.
        shop_num_txt.setText(diningShopDetailsObject.shopNum);
        if(diningShopDetailsObject.shopTel != null) {
            if(!diningShopDetailsObject.shopTel.isEmpty())
                shop_tel_txt.setText(diningShopDetailsObject.shopTel);
            else
                shop_open_tel_ly.setVisibility(View.GONE);
        }else
            shop_open_tel_ly.setVisibility(View.GONE);

        if(diningShopDetailsObject.shopLink != null) {
            if(!diningShopDetailsObject.shopLink.isEmpty())
                shop_link_txt.setText(diningShopDetailsObject.shopLink);
            else
                shop_link_ly.setVisibility(View.GONE);
        }else
            shop_link_ly.setVisibility(View.GONE);

        String shopImgvUrl;
        // The current language picks one of three text sets: English, traditional Chinese, or, for
        // any other value, simplified Chinese.
        if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.EN_LANGUAGE)) {
            shop_name_txt.setText(diningShopDetailsObject.en_shopName);
            shop_type_txt.setText(diningShopDetailsObject.en_shopType);
            shop_open_hour_txt.setText(diningShopDetailsObject.en_openHour);
            shopImgvUrl = diningShopDetailsObject.en_imgUrl;
        }else if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.T_CH_LANGUAGE)) {
            shop_name_txt.setText(diningShopDetailsObject.tCh_shopName);
            shop_type_txt.setText(diningShopDetailsObject.tCh_shopType);
            shop_open_hour_txt.setText(diningShopDetailsObject.tCh_openHour);
            shopImgvUrl = diningShopDetailsObject.tCh_imgUrl;
        }else{
            shop_name_txt.setText(diningShopDetailsObject.sCh_shopName);
            shop_type_txt.setText(diningShopDetailsObject.sCh_shopType);
            shop_open_hour_txt.setText(diningShopDetailsObject.sCh_openHour);
            shopImgvUrl = diningShopDetailsObject.sCh_imgUrl;
        }
        // The chosen image path goes through IGCUtility.getDisplayPath before loading. The
        // progress bar is shown when loading starts and hidden on either failure or completion.
        shopImgvUrl = IGCUtility.getDisplayPath(shopImgvUrl);
        ImageLoader.getInstance().displayImage(shopImgvUrl, shop_imgv, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                shop_imgv_progress_bar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                shop_imgv_progress_bar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                shop_imgv_progress_bar.setVisibility(View.GONE);
            }
        });

    }

    public void setTicketLayout(){
        // This is called from processFinish, which can run after the fragment has left its
        // activity. isAdded skips all the work then, since getResources needs an attached
        // fragment.
        if(isAdded()) {
            ArrayList<String> preference_spinner_item = new ArrayList<>();
            ArrayList<String> title_spinner_item = new ArrayList<>();
            ArrayList<String> alert_mode_spinner_item = new ArrayList<>();

            // Each ticket makes its row visible and fills its three texts. The lists hold six
            // rows, so a seventh ticket would throw IndexOutOfBoundsException. Rows beyond the
            // ticket count are left unchanged.
            for (int i = 0; i < diningBookingFormDetailsResponse.ticket.size(); i++) {
                ticket_details_ly_array.get(i).setVisibility(View.VISIBLE);
                if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.EN_LANGUAGE))
                    ticket_num_of_ppl_txt_array.get(i).setText(diningBookingFormDetailsResponse.ticket.get(i).queueDescEn);
                else if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.T_CH_LANGUAGE))
                    ticket_num_of_ppl_txt_array.get(i).setText(diningBookingFormDetailsResponse.ticket.get(i).queueDescZht);
                else
                    ticket_num_of_ppl_txt_array.get(i).setText(diningBookingFormDetailsResponse.ticket.get(i).queueDescZhs);
                current_ticket_num_txt_array.get(i).setText(diningBookingFormDetailsResponse.ticket.get(i).currentQueue);
                your_ticket_num_txt_array.get(i).setText(diningBookingFormDetailsResponse.ticket.get(i).nextQueue);
            }

            // Spinner items keep the order of the preference list, so a spinner position is also
            // an index into that list for the pId lookup in processGetTicket.
            for (int i = 0; i < diningBookingFormDetailsResponse.preference.size(); i++) {
                if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.EN_LANGUAGE))
                    preference_spinner_item.add(diningBookingFormDetailsResponse.preference.get(i).titleEn);
                else if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.T_CH_LANGUAGE))
                    preference_spinner_item.add(diningBookingFormDetailsResponse.preference.get(i).titleZht);
                else
                    preference_spinner_item.add(diningBookingFormDetailsResponse.preference.get(i).titleZhs);
            }

            // Alert types come from the settings taker. If the taker is null or its list is empty,
            // the alert spinner gets no items and reports no selected position.
            if(ResourceTaker.getInstance().settingTaker != null && ResourceTaker.getInstance().settingTaker.getResult().eatEasyAlertType.size() > 0)
                for(int i=0; i<ResourceTaker.getInstance().settingTaker.getResult().eatEasyAlertType.size(); i++){
                    if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.EN_LANGUAGE))
                        alert_mode_spinner_item.add(ResourceTaker.getInstance().settingTaker.getResult().eatEasyAlertType.get(i).en);
                    else if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.T_CH_LANGUAGE))
                        alert_mode_spinner_item.add(ResourceTaker.getInstance().settingTaker.getResult().eatEasyAlertType.get(i).tc);
                    else
                        alert_mode_spinner_item.add(ResourceTaker.getInstance().settingTaker.getResult().eatEasyAlertType.get(i).sc);
                }

            ArrayAdapter preference_spinner_adapter = new ArrayAdapter<>(me, android.R.layout.simple_list_item_1, preference_spinner_item);
            preference_spinner.setAdapter(preference_spinner_adapter);

            // Three fixed titles. processGetTicket sends the selected position plus one, so they
            // go out as 1, 2 and 3.
            title_spinner_item.add(getResources().getString(R.string.dining_booking_form_title_spinner_item_mr));
            title_spinner_item.add(getResources().getString(R.string.dining_booking_form_title_spinner_item_ms));
            title_spinner_item.add(getResources().getString(R.string.dining_booking_form_title_spinner_item_mrs));
            ArrayAdapter title_spinner_adapter = new ArrayAdapter<>(me, android.R.layout.simple_list_item_1, title_spinner_item);
            title_spinner.setAdapter(title_spinner_adapter);

            ArrayAdapter alert_mode_spinner_adapter = new ArrayAdapter<>(me, android.R.layout.simple_list_item_1, alert_mode_spinner_item);
            alert_mode_spinner.setAdapter(alert_mode_spinner_adapter);

            // The phone row is shown only after a details reply has been applied.
            phone_ly.setVisibility(View.VISIBLE);
        }
    }

    private boolean checkSubmitData(int numOfPpl, String first_name){
        boolean numOfPpl_error_flag = false;
        boolean first_name_error_flag = false;
        String errorMsg = "";
        // The guest count must lie in the range 1 to maxGuest. With maxGuest 8: a count of 0 gives
        // the first message, 9 gives the second, and 5 passes.
        if(numOfPpl <= 0 || numOfPpl > diningBookingFormDetailsResponse.maxGuest){
            numOfPpl_error_flag = true;
            if(numOfPpl <= 0)
                errorMsg = getResources().getString(R.string.dining_booking_form_title_error_msg_1) + "\n";
            else if(numOfPpl > diningBookingFormDetailsResponse.maxGuest)
                errorMsg = getResources().getString(R.string.dining_booking_form_title_error_msg_2) + "\n";
        }
        // A null or empty first name adds the third message. A name of only spaces is not empty,
        // so it passes.
        if(first_name != null) {
            if(first_name.equals("")){
                first_name_error_flag = true;
                errorMsg += getResources().getString(R.string.dining_booking_form_title_error_msg_3);
            }
        }else{
            first_name_error_flag = true;
            errorMsg += getResources().getString(R.string.dining_booking_form_title_error_msg_3);
        }

        // Both checks always run, so one dialog can list the guest count error and the name error
        // together, separated by the newline.
        if(!numOfPpl_error_flag && !first_name_error_flag){
            return true;
        }else{
            new AlertDialog.Builder(me)
                    .setTitle("")
                    .setMessage(errorMsg)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            return false;
        }
    }

    /**
     * When the selected alert type's val is "ivrs", the phone number is required, and an empty
     * field gets an inline error. The spinner position indexes eatEasyAlertType directly. When
     * no alert type is selected, no phone number is required.
     */
    private boolean checkPhoneIfSelectIVRS(){
        // A position of 0 or more exists only after setTicketLayout has filled the spinner, which
        // it does only with a non-null settings taker; the settingTaker dereference relies on
        // that. A phone field holding only spaces is not empty, so it passes.
        if(alert_mode_spinner.getSelectedItemPosition() >= 0 && ResourceTaker.getInstance().settingTaker.getResult().eatEasyAlertType.get(alert_mode_spinner.getSelectedItemPosition()).val.equals("ivrs")) {
            if (!phone_edTxt.getText().toString().isEmpty())
                return true;
            else{
                phone_edTxt.setError(getResources().getString(R.string.dining_booking_form_title_error_msg_8));
                return false;
            }
        }else
            return true;

    }

    private void checkRestaurantAvailable(){
        // If ordering is disabled, the user gets a dialog that cannot be cancelled and whose
        // button leaves the screen. If it is enabled, only a log line is written.
        if(diningBookingFormDetailsResponse.orderEnable)
            Log.i("Dining Booking Form", "Order Enable");
        else
            showRestaurantNotAvailableDialog();
    }

    private void showRestaurantNotAvailableDialog(){
        final String msg = getResources().getString(R.string.dining_booking_form_title_error_msg_7);
        new AlertDialog.Builder(me)
                .setTitle("")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Goes back before dismissing the dialog. processFinish calls
                        // setTicketLayout right after this check in either case, so the rows are
                        // still filled.
                        getActivity().onBackPressed();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Combines the ticket reply with the shop's ids and localized names into the record that
     * ResourceTaker.addMyTicket stores.
     */
    private DiningMyTicketObject getDiningTaketObject(){
        DiningMyTicketObject diningMyTicketObject = new DiningMyTicketObject();

        diningMyTicketObject.qId = diningBookingFormGetTicketResponse.qId;
        diningMyTicketObject.myQueue = diningBookingFormGetTicketResponse.myQueue;
        // currentQueue is set to the fixed text "---" rather than a value taken from the reply.
        diningMyTicketObject.currentQueue = "---";
        diningMyTicketObject.exceedNo = diningBookingFormGetTicketResponse.exceedNo;
        diningMyTicketObject.time = diningBookingFormGetTicketResponse.time;

        // rID holds rEasyID, the value that checkAlreadyGetTick later matches against.
        diningMyTicketObject.rID = diningShopDetailsObject.rEasyID;
        diningMyTicketObject.id = diningShopDetailsObject.id;
        diningMyTicketObject.oID = diningShopDetailsObject.oID;
        diningMyTicketObject.shopNum = diningShopDetailsObject.shopNum;
        diningMyTicketObject.shopTel = diningShopDetailsObject.shopTel;
        diningMyTicketObject.en_shopName = diningShopDetailsObject.en_shopName;
        diningMyTicketObject.en_shopType = diningShopDetailsObject.en_shopType;
        diningMyTicketObject.en_openHour = diningShopDetailsObject.en_openHour;
        diningMyTicketObject.sCh_shopName = diningShopDetailsObject.sCh_shopName;
        diningMyTicketObject.sCh_shopType = diningShopDetailsObject.sCh_shopType;
        diningMyTicketObject.sCh_openHour = diningShopDetailsObject.sCh_openHour;
        diningMyTicketObject.tCh_shopName = diningShopDetailsObject.tCh_shopName;
        diningMyTicketObject.tCh_shopType = diningShopDetailsObject.tCh_shopType;
        diningMyTicketObject.tCh_openHour = diningShopDetailsObject.tCh_openHour;

        return diningMyTicketObject;
    }

    private void getBookingDetails(){
        // The delegate is set before getData so the reply reaches this fragment's processFinish.
        // Because the taker is shared through ResourceTaker, whichever object set the delegate
        // last receives the reply.
        ResourceTaker.getInstance().diningBookingFormGetDetailsTaker.delegate = this;

        // A new progress dialog replaces the field; processFinish dismisses only the one stored
        // last.
        dialog = new ACProgressFlower.Builder(me)
                .direction(100)
                .themeColor(Color.WHITE)
                .text("")
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        Log.i("Dining Booking Form", "try to get booking details");
        ResourceTaker.getInstance().diningBookingFormGetDetailsTaker.getData(diningShopDetailsObject.rEasyID);
    }

    private void getTicket(String r_id, int p_id, int ppl, String phone, int title, String name){
        // Follows the same order as getBookingDetails: set the delegate, show a progress dialog,
        // then send the restaurant id, preference id, guest count, phone, title number and first
        // name.
        ResourceTaker.getInstance().diningBookingFormGetTicketTaker.delegate = this;

        dialog = new ACProgressFlower.Builder(me)
                .direction(100)
                .themeColor(Color.WHITE)
                .text("")
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        Log.i("Dining Booking Form", "try to get ticket");
        ResourceTaker.getInstance().diningBookingFormGetTicketTaker.getData(r_id, p_id, ppl, phone, title, name);
    }

    public boolean checkAlreadyGetTick(){
        // Scans every stored ticket. A ticket whose rID is null never matches, nor does a shop
        // with no rEasyID, and an empty ticket list returns false.
        for(DiningMyTicketObject diningMyTicketObject : ResourceTaker.getInstance().getMyTicketArray()){
            if(diningMyTicketObject.rID != null && diningShopDetailsObject.rEasyID != null)
                if(diningMyTicketObject.rID.equals(diningShopDetailsObject.rEasyID))
                    return true;
        }
        return false;
    }

    public void showCustomDialog(){
        LayoutInflater inflater = (LayoutInflater) me.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dining_booking_form_custom_popup_1,
                null);

        // Builds a full-screen, focusable popup from its own layout and shows it at the top-left
        // corner over the current window.
        alreadyBookPopup = new PopupWindow(me);
        alreadyBookPopup.setContentView(layout);
        alreadyBookPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        alreadyBookPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        alreadyBookPopup.setFocusable(true);
        alreadyBookPopup.setBackgroundDrawable(new BitmapDrawable(me.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        alreadyBookPopup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);

        // These views are looked up in the popup's own layout, not the fragment's, so ButterKnife
        // does not cover them.
        TextView error_msg_text = (TextView) layout.findViewById(R.id.dining_booking_form_popup_error_msg_txt);
        Button book_again_btn = (Button) layout.findViewById(R.id.dining_booking_form_popup_book_again_btn);
        Button view_btn = (Button) layout.findViewById(R.id.dining_booking_form_popup_view_btn);
        Button close_btn = (Button) layout.findViewById(R.id.dining_booking_form_popup_close_btn);

        error_msg_text.setText(getResources().getString(R.string.dining_booking_form_title_error_msg_6));

        book_again_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alreadyBookPopup.dismiss();
                // Book again skips the already-booked check and goes straight to validation and
                // the ticket request.
                processGetTicket();
            }
        });

        view_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent fragment must be a BaseContainerFragment. The my-ticket screen
                // replaces this one in the parent's container, with true passed to
                // replaceFragment.
                DiningMyTicketFragment diningShopDetailsFragment = new DiningMyTicketFragment();
                ((BaseContainerFragment)getParentFragment()).replaceFragment(diningShopDetailsFragment, true);
                alreadyBookPopup.dismiss();
            }
        });

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alreadyBookPopup.dismiss();
            }
        });
    }

    public void processGetTicket(){
        int numOfPpl = 0;
        // An empty guest field leaves the count at 0, which checkSubmitData then reports with the
        // first error message.
        if(no_of_ppl_edTxt.getText().toString() != null && !no_of_ppl_edTxt.getText().toString().equals(""))
            numOfPpl = Integer.parseInt(no_of_ppl_edTxt.getText().toString());
        // The selected preference position indexes the preference list from the details reply,
        // which setTicketLayout used to fill the spinner in the same order.
        int p_id = diningBookingFormDetailsResponse.preference.get(preference_spinner.getSelectedItemPosition()).pId;
        // Spinner positions 0, 1 and 2 become title codes 1, 2 and 3.
        int title = title_spinner.getSelectedItemPosition() + 1;
        String first_name = first_name_edTxt.getText().toString();
        String phone = phone_edTxt.getText().toString();

        // The && stops after a failed form check, so the phone's inline error appears only once
        // the guest count and name are valid.
        if(checkSubmitData(numOfPpl, first_name) && checkPhoneIfSelectIVRS())
            getTicket(diningShopDetailsObject.rEasyID, p_id, numOfPpl, phone, title, first_name);
    }

    @Override
    public void processFinish(String takerName, String status) {
        // Replies are told apart by the taker name string, and count as successful only when the
        // status is "SUCCESS".
        if(takerName.equals("DiningBookingFormGetDetailsTaker")){
            if(status.equals("SUCCESS")){
                Log.i("Dining Booking Form", "Get details success return data");
                // Stored before checkRestaurantAvailable and setTicketLayout run, since both read
                // it.
                diningBookingFormDetailsResponse = ResourceTaker.getInstance().diningBookingFormGetDetailsTaker.getResult();
                checkRestaurantAvailable();
                setTicketLayout();
            }else {
                Log.i("Dining Booking Form", "Get details fail");
                // A failed details reply shows the connection message and leaves the screen.
                IGCUtility.showConnectionFailMsg(me);
                getActivity().onBackPressed();
            }
        }else if(takerName.equals("DiningBookingFormGetTicketTaker")){
            if(status.equals("SUCCESS")){
                Log.i("Dining Booking Form", "Get Ticket success return data");
                diningBookingFormGetTicketResponse = ResourceTaker.getInstance().diningBookingFormGetTicketTaker.getResult();
                // The reply's orderEnable decides between a granted ticket and a suspension
                // message in the current language.
                if(diningBookingFormGetTicketResponse.orderEnable) {
                    // The ticket is stored at once, before the user confirms the dialog, so
                    // checkAlreadyGetTick finds it for this restaurant from now on.
                    ResourceTaker.getInstance().addMyTicket(getDiningTaketObject());
                    final String msg = getResources().getString(R.string.dining_booking_form_title_error_msg_5);
                    new AlertDialog.Builder(me)
                            .setTitle("")
                            .setMessage(msg)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The confirm button first returns to the main page, then
                                    // opens the my-ticket screen through the parent container.
                                    mainActivity.backToMainPage();
                                    DiningMyTicketFragment diningShopDetailsFragment = new DiningMyTicketFragment();
                                    ((BaseContainerFragment)getParentFragment()).replaceFragment(diningShopDetailsFragment, true);
                                }
                            })
                            .show();

                    // Registration runs only for positions above 0, so the first alert type in the
                    // list never sends one, whereas checkPhoneIfSelectIVRS checks every position
                    // from 0. The request sends the type's val, the restaurant id, the queue
                    // number as text and the phone field's content.
                    if(alert_mode_spinner.getSelectedItemPosition() > 0) {
                        ResourceTaker.getInstance().diningBookingFormRegisterPushTaker.delegate = this;
                        ResourceTaker.getInstance().diningBookingFormRegisterPushTaker.getData(
                                ResourceTaker.getInstance().settingTaker.getResult().eatEasyAlertType.get(alert_mode_spinner.getSelectedItemPosition()).val,
                                diningShopDetailsObject.rEasyID,
                                String.valueOf(diningBookingFormGetTicketResponse.myQueue),
                                phone_edTxt.getText().toString(),
                                this.getActivity());
                    }
                }else{
                    final String msg;
                    if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.EN_LANGUAGE))
                        msg = diningBookingFormGetTicketResponse.suspendEn;
                    else if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.T_CH_LANGUAGE))
                        msg = diningBookingFormGetTicketResponse.suspendZht;
                    else
                        msg = diningBookingFormGetTicketResponse.suspendZhs;
                    Log.i("Dining Booking Form", "booking suspended");
                    new AlertDialog.Builder(me)
                            .setTitle("")
                            .setMessage(msg)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }else {
                // A failed ticket request shows the connection message and leaves the screen.
                Log.i("Dining Booking Form", "Get Ticket fail");
                IGCUtility.showConnectionFailMsg(me);
                getActivity().onBackPressed();
            }
        }else if(takerName.equals("DiningBookingFormRegisterPushTaker")){
            if(status.equals("SUCCESS")) {
                // On a SUCCESS reply, a null or empty result shows a failure dialog whose button
                // leaves the screen, and a non-empty result shows nothing. A status other than
                // SUCCESS for this taker also shows nothing.
                if (ResourceTaker.getInstance().diningBookingFormRegisterPushTaker.getResult() != null) {
                    if (ResourceTaker.getInstance().diningBookingFormRegisterPushTaker.getResult().isEmpty()) {
                        new AlertDialog.Builder(me)
                                .setTitle("")
                                .setMessage(getResources().getString(R.string.dining_booking_form_fail_to_reg_push_or_ivrs))
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getActivity().onBackPressed();
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                } else {
                    new AlertDialog.Builder(me)
                            .setTitle("")
                            .setMessage(getResources().getString(R.string.dining_booking_form_fail_to_reg_push_or_ivrs))
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().onBackPressed();
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        }
        // Runs for every reply. The registration request opens no progress dialog of its own, so
        // for it this dismisses the ticket request's dialog a second time.
        dialog.dismiss();
    }
}
