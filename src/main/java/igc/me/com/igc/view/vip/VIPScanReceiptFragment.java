/*
 * Collects a receipt's shop, date and amount and, once they pass validation, hands them to
 * VIPSubmitReceiptFragment. On first view creation it asks ResourceTaker's receipt taker for the
 * shop list, shows a progress dialog and waits for processFinish. processFinish prepends a prompt
 * entry, fills one name list per language and calls setupContent to fill the spinner. The date is
 * written by a DatePickerDialog opened by touching the date label, in yyyy-MM-dd form so
 * checkDateExpired can parse it back. The inflated view is kept in a field, so later onCreateView
 * calls reuse it and skip the fetch.
 */
package igc.me.com.igc.view.vip;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import igc.me.com.igc.R;
import igc.me.com.igc.bean.VIPScanReceiptResponse;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.view.BaseContainerFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class VIPScanReceiptFragment extends BaseContainerFragment implements AsyncHttpInterface{
    /**
     * Cached root view; once non-null, onCreateView returns it unchanged instead of inflating and
     * fetching again.
     */
    private View                                view;
    private Context                             me;
    /**
     * Progress dialog shown while shops load and dismissed at the end of processFinish.
     */
    private ACProgressFlower                    dialog;
    private ArrayAdapter<String>                shopNameAdapter;
    /**
     * onCreateView treats an empty shop list here as not loaded yet; processFinish replaces this
     * object with the taker's result.
     */
    public VIPScanReceiptResponse               vipScanReceiptResponse = new VIPScanReceiptResponse();
    /**
     * Display-name lists, one per language, filled in shop order; onScanBtnClick uses the spinner
     * position as an index into vipScanReceiptResponse.shops.
     */
    public ArrayList<String>                    enShopNameArrayList = new ArrayList<String>();
    public ArrayList<String>                    cnShopNameArrayList = new ArrayList<String>();
    public ArrayList<String>                    twShopNameArrayList = new ArrayList<String>();
    private PopupWindow                         popup;

    @Bind(R.id.vip_scan_receipt_shop_name_spinner)
    Spinner                                     shopNameSpinner;
    @Bind(R.id.vip_scan_receipt_date_lbl)
    TextView                                    dateLbl;
    @Bind(R.id.vip_scan_receipt_price_txt)
    EditText                                    priceTxt;
    @Bind(R.id.vip_scan_receipt_date_expired_error_lbl)
    TextView                                    dateExpiredLbl;

    /**
     * Runs every check first, then either moves on or marks each failing field, so the user sees
     * all problems from one tap. The flags start true, so a check that is skipped never blocks
     * submission by itself.
     */
    @OnClick(R.id.vip_scan_receipt_scan_btn)
    void onScanBtnClick(){
        boolean checkShopNameSelected = true;
        boolean checkDateSelected = true;
        boolean checkPriceValid = true;
        boolean checkDateExpired = true;
        boolean checkPriceOver100 = true;

        // Position 0 is the prompt entry that processFinish inserts ahead of the real shops.
        if(shopNameSpinner.getSelectedItemPosition() == 0){
            checkShopNameSelected = false;
        }

        // While the label still shows the prompt in any of the three languages, no date has been
        // picked. Only a picked date goes on to the seven-day range check.
        if(dateLbl.getText().toString().equals("Please select the date") || dateLbl.getText().toString().equals("請選擇日期") || dateLbl.getText().toString().equals("请选择日期")){
            checkDateSelected = false;
        }else{
            checkDateExpired = checkDateExpired();
        }

        if(IGCUtility.isNumeric(priceTxt.getText().toString())){
            // Example: "150" passes, while "99.5" sets checkPriceOver100 false and later shows the
            // minimum-amount error.
            if(Float.valueOf(priceTxt.getText().toString()) >= 100){
                checkPriceOver100 = true;
            }else{
                checkPriceOver100 = false;
            }
        }else{
            checkPriceValid = false;
        }

        if(checkShopNameSelected && checkDateSelected && checkPriceValid && checkDateExpired && checkPriceOver100){
            // The amount is reformatted to one decimal, so "120" is passed on as "120.0" and
            // "120.46" as "120.5".
            VIPSubmitReceiptFragment vipSubmitReceiptFragment = new VIPSubmitReceiptFragment(
                    vipScanReceiptResponse.shops.get(shopNameSpinner.getSelectedItemPosition()).shop_id,
                    shopNameSpinner.getSelectedItem().toString(),
                    dateLbl.getText().toString(),
                    String.format("%.1f", Double.valueOf(priceTxt.getText().toString())));
            ((BaseContainerFragment)getParentFragment()).replaceFragment(vipSubmitReceiptFragment, true);
        }else{
            if(!checkShopNameSelected){
                // getSelectedView can be null when the spinner has no row shown, hence the check
                // before setting the error.
                TextView errorText = (TextView) shopNameSpinner.getSelectedView();
                if(errorText != null){
                    errorText.setError(getResources().getString(R.string.vip_scan_receipt_shop_hint));
                }
            }
            if(!checkDateSelected){
                dateLbl.setError(getResources().getString(R.string.vip_scan_receipt_date_hint));
            }else if(!checkDateExpired){
                dateExpiredLbl.setVisibility(View.VISIBLE);
            }
            if(!checkPriceValid){
                String price = priceTxt.getText().toString();
                // Reached only after isNumeric rejected the text. Empty input gets its own
                // message; anything else gets the invalid-amount one.
                if(price.isEmpty()){
                    priceTxt.setError(getResources().getString(R.string.vip_scan_receipt_price_empty_error_msg));
                }else{
                    priceTxt.setError(getResources().getString(R.string.vip_scan_receipt_price_invalid_error_msg));
                }
            }else if(!checkPriceOver100){
                priceTxt.setError(getResources().getString(R.string.vip_scan_receipt_price_100_error_msg));
            }

        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.me = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view == null){
            view = inflater.inflate(R.layout.vip_scan_receipt_fragment, container, false);
            ButterKnife.bind(this, view);
            IGCUtility.setupEditTxtListener(view, getActivity());

            if(vipScanReceiptResponse != null){
                // No shops yet. Registering as the taker's delegate before getData routes the
                // result to processFinish, and the progress dialog shown here is dismissed there.
                if(vipScanReceiptResponse.shops.size() == 0){
                    ResourceTaker.getInstance().vipScanReceiptTaker.delegate = this;
                    dialog = new ACProgressFlower.Builder(me)
                            .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                            .themeColor(Color.WHITE)
                            .text("")
                            .fadeColor(Color.DKGRAY).build();
                    dialog.show();
                    ResourceTaker.getInstance().vipScanReceiptTaker.getData();
                }else{
                    // Shops are already present, so the spinner is filled straight from the stored
                    // name lists.
                    setupContent();
                }
            }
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
    }

    private void setupContent(){
        // Picks the name list matching the current language. Any language other than English or
        // traditional Chinese falls back to the simplified Chinese list.
        if (ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.EN_LANGUAGE)) {
            shopNameAdapter = new ArrayAdapter<String>(me, android.R.layout.simple_list_item_1, enShopNameArrayList);
        } else if(ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.T_CH_LANGUAGE)){
            shopNameAdapter = new ArrayAdapter<String>(me, android.R.layout.simple_list_item_1, twShopNameArrayList);
        }else {
            shopNameAdapter = new ArrayAdapter<String>(me, android.R.layout.simple_list_item_1, cnShopNameArrayList);
        }
        // The adapter wraps the list itself, so the spinner shows the entries processFinish added,
        // with the prompt first.
        shopNameSpinner.setAdapter(shopNameAdapter);
        dateLbl.setOnTouchListener(selectDateOnTouchListener());
    }

    private  void showPopup(){
        // Builds a full-screen popup from its own layout, with a close button that dismisses it.
        LayoutInflater layoutInflater = (LayoutInflater)me.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.vip_scan_receipt_popup, null);
        popup = new PopupWindow(me);
        popup.setContentView(layout);
        popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable(me.getResources(), Bitmap.createBitmap (1, 1, Bitmap.Config.ARGB_8888)));

        Button close = (Button) layout.findViewById(R.id.vip_scan_receipt_popup_close_btn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        // Shown at the window's top-left with no offset, so with MATCH_PARENT sizes it covers the
        // screen.
        popup.showAtLocation(layout, Gravity.NO_GRAVITY, 0,0);
    }

    /**
     * Every touch on the date label opens a picker preset to today. Returning false leaves the
     * event unconsumed.
     */
    private View.OnTouchListener selectDateOnTouchListener(){
        return (new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dpd = new DatePickerDialog(me,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                String strYear = String.valueOf(year);
                                // DatePicker months are zero-based, hence the +1. The padding
                                // check uses the raw value, so monthOfYear 8 becomes "09" while 9
                                // becomes "10".
                                String strMonthOfYear = String.valueOf(monthOfYear + 1);
                                String strDayOfMonth = String.valueOf(dayOfMonth);

                                if(monthOfYear < 9){
                                    strMonthOfYear = "0"+strMonthOfYear;
                                }
                                // Day 5 becomes "05". The two-digit fields give the yyyy-MM-dd
                                // pattern that checkDateExpired parses.
                                if(dayOfMonth < 10){
                                    strDayOfMonth = "0"+strDayOfMonth;
                                }

                                dateLbl.setText(strYear + "-"
                                        + strMonthOfYear + "-" + strDayOfMonth);
                                // Clears the select-a-date error that onScanBtnClick may have put
                                // on the label.
                                dateLbl.setError(null);
                            }
                        }, mYear, mMonth, mDay);
                dpd.show();

                return false;
            }
        });
    }

    // Returns true when the receipt date lies between seven days ago and today
    private boolean checkDateExpired(){
        // Starts false, so a label that fails to parse counts as out of range.
        boolean expired = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        final Calendar c = Calendar.getInstance();

        // Formatting today and parsing it back drops the time of day, giving midnight today to
        // compare with the receipt date, which also parses to midnight.
        String strCurrentDate = sdf.format(c.getTime());
        String strReceiveDate = dateLbl.getText().toString();

        Date currentDate, receiveDate;

        try {
            currentDate = sdf.parse(strCurrentDate);
            receiveDate = sdf.parse(strReceiveDate);

            if(currentDate != null && receiveDate != null){
                // 604800000 ms is 7 × 24 × 60 × 60 × 1000, i.e. seven days. Both ends are
                // inclusive: a receipt dated exactly seven days before today passes, while eight
                // days before or any later date fails.
                if(receiveDate.getTime() <= currentDate.getTime() && receiveDate.getTime() >= currentDate.getTime()-604800000){
                    expired = true;
                }
            }
        } catch (ParseException e) {
            return expired;
        }

        return expired;
    }

    /**
     * Callback from the receipt taker through AsyncHttpInterface. It acts only on a successful
     * VIPScanReceiptTaker result; for anything else it just dismisses the progress dialog.
     */
    public void processFinish(String takerName, String status){
        if(takerName.equals("VIPScanReceiptTaker") && status.equals("SUCCESS")) {
            vipScanReceiptResponse = ResourceTaker.getInstance().vipScanReceiptTaker.getResult();

            // The prompt entry, with id "-1", goes in at index 0, so spinner position 0 is the
            // select-a-shop row that onScanBtnClick rejects.
            VIPScanReceiptResponse.Shop vipShop = (new VIPScanReceiptResponse()).new Shop();;
            vipShop.shop_id = "-1";
            vipShop.shop_name_eng = "Please select a shop";
            vipShop.shop_name_cht = "請選擇店鋪";
            vipShop.shop_name_chs = "请选择店铺";
            vipScanReceiptResponse.shops.add(0, vipShop);

            if (vipScanReceiptResponse != null) {
                // Only a result of 0 fills the lists. Any other value shows a "No shop found"
                // alert whose confirm button leaves the screen via onBackPressed.
                if(vipScanReceiptResponse.result == 0) {

                    for (VIPScanReceiptResponse.Shop s : vipScanReceiptResponse.shops) {
                        if (s != null) {
                            if (s.shop_name_eng != null) {
                                enShopNameArrayList.add(s.shop_name_eng);
                            } else {
                                // A blank string stands in for a missing name, so each list gets
                                // one entry per non-null shop.
                                enShopNameArrayList.add(" ");
                            }
                            if (s.shop_name_chs != null) {
                                cnShopNameArrayList.add(s.shop_name_chs);
                            } else {
                                cnShopNameArrayList.add(" ");
                            }
                            if (s.shop_name_cht != null) {
                                twShopNameArrayList.add(s.shop_name_cht);
                            } else {
                                twShopNameArrayList.add(" ");
                            }
                        }
                    }

                    setupContent();
                }else{
                    new AlertDialog.Builder(me)
                            .setTitle("")
                            .setMessage("No shop found")
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().onBackPressed();
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        }
        // Dismissed on every path, including results for other takers or a failed status.
        dialog.dismiss();
    }
}
