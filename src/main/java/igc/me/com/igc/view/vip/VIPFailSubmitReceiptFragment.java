/*
 * Lets the user go back to the VIP page or resend the receipt data held in its fields. Resending
 * registers this fragment as delegate on the shared submit taker, shows a spinner and starts the
 * request, and processFinish then handles callbacks from both the submit and confirm takers. A
 * submit result of 0 chains into a confirm request using the returned transaction number, and a
 * confirm result of 0 shows a success alert and returns to the VIP page. Other results become
 * localized alert messages, and result 10 also triggers token-timeout handling.
 */
package igc.me.com.igc.view.vip;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import igc.me.com.igc.R;
import igc.me.com.igc.bean.VIPConfirmTransactionResponse;
import igc.me.com.igc.bean.VIPSubmitReceiptResponse;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.view.BaseContainerFragment;
import igc.me.com.igc.view.MainActivity;

public class VIPFailSubmitReceiptFragment extends BaseContainerFragment implements AsyncHttpInterface {

    private View view;
    private Context me;
    private ACProgressFlower dialog;

    /**
     * Defaults are empty strings, so a fragment built with the no-argument constructor still
     * passes non-null values to getData.
     */
    String receiptImgPath_1 = "";
    String receiptImgPath_2 = "";
    String shopID = "";
    String shopName = "";
    String date = "";
    String price = "";

    /**
     * The cast means this fragment must be hosted by MainActivity.
     */
    @OnClick(R.id.vip_fail_submit_member_detail)
    void onFailSubmitBtnClick() {
        ((MainActivity) getActivity()).onVIPClick();
    }

    @OnClick(R.id.vip_fail_submit_re_submit)
    void onReSubmitBtnClick() {
        // The delegate must be set before getData so the taker's completion reaches processFinish
        // here; the taker is a shared singleton field, so whichever object registered last
        // receives the callback.
        ResourceTaker.getInstance().vipSubmitReceiptTaker.delegate = this;
        // processFinish dismisses this dialog on every callback, so it relies on a resubmit having
        // created it first.
        dialog = new ACProgressFlower.Builder(me)
                .direction(100)
                .themeColor(Color.WHITE)
                .text("")
                .fadeColor(Color.DKGRAY).build();
        dialog.show();
        // Arguments go in the order image paths, date, shop ID, price, which differs from the
        // constructor's order; shopName is not part of the request.
        ResourceTaker.getInstance().vipSubmitReceiptTaker.getData(receiptImgPath_1, receiptImgPath_2, date, shopID, price);
    }

    /**
     * Stores the receipt data that a resubmit later sends unchanged.
     */
    public VIPFailSubmitReceiptFragment(String receiptImgPath_1, String receiptImgPath_2, String shopID, String shopName, String date, String price) {
        this.receiptImgPath_1 = receiptImgPath_1;
        this.receiptImgPath_2 = receiptImgPath_2;
        this.shopID = shopID;
        this.shopName = shopName;
        this.date = date;
        this.price = price;
    }

    // The framework re-creates fragments through this constructor.
    public VIPFailSubmitReceiptFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building the progress and alert dialogs.
        this.me = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and binds only once; later calls return the same view with its existing
        // bindings.
        if (view == null) {
            view = inflater.inflate(R.layout.vip_fail_submit_receipt_fragment, container, false);
            ButterKnife.bind(this, view);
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

    @Override
    public void processFinish(String takerName, String status) {
        // Runs before the taker name is checked, so the spinner closes for success and failure
        // alike.
        dialog.dismiss();
        // The taker name tells which request finished; a status other than SUCCESS from either
        // taker shows no message.
        if (takerName.equals("VIPSubmitReceiveTaker")) {
            if (status.equals("SUCCESS")) {
                VIPSubmitReceiptResponse vipSubmitReceiptResponse = ResourceTaker.getInstance().vipSubmitReceiptTaker.getResult();
                // On 0 the returned transaction number goes straight into the confirm request,
                // with this fragment registered as delegate again so the second callback also
                // lands here.
                if (vipSubmitReceiptResponse.result == 0) {
                    ResourceTaker.getInstance().vipConfirmTransactionTaker.delegate =this;
                    ResourceTaker.getInstance().vipConfirmTransactionTaker.getData(vipSubmitReceiptResponse.transaction_number);
                } else if (getActivity() != null) {
                    // Codes other than 1, 2, 3, 10 and 12 leave this message empty, whereas the
                    // confirm branch falls back to "error".
                    String failLoginMsg = "";
                    if (vipSubmitReceiptResponse.result == 1) {
                        failLoginMsg = getResources().getString(R.string.vip_login_login_fail_member_not_found);
                    } else if (vipSubmitReceiptResponse.result == 2) {
                        failLoginMsg = getResources().getString(R.string.vip_login_login_fail_member_is_disable);
                    } else if (vipSubmitReceiptResponse.result == 3) {
                        failLoginMsg = getResources().getString(R.string.vip_login_login_fail_member_is_expired);
                    }
                    else if (vipSubmitReceiptResponse.result == 10) {
                        failLoginMsg = getResources().getString(R.string.vip_token_time_out_error);
                    }
                    else if (vipSubmitReceiptResponse.result == 12) {
                        failLoginMsg = getResources().getString(R.string.vip_unknown_error);
                    }

                    new AlertDialog.Builder(me)
                            .setTitle("")
                            .setMessage(failLoginMsg)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    // For result 10 the timeout alert is shown first and then vipTokenTimeout is
                    // called with the activity, so both happen.
                    if (vipSubmitReceiptResponse.result == 10) {
                        IGCUtility.vipTokenTimeout(getActivity());
                    }
                }
            }
        } else if (takerName.equals("VIPConfirmTransactionTaker") && getActivity() != null) {
            if (status.equals("SUCCESS")) {
                VIPConfirmTransactionResponse vipConfirmTransactionResponse = ResourceTaker.getInstance().vipConfirmTransactionTaker.getResult();
                // On 0 the success alert is shown and control returns to the VIP page right away
                // through MainActivity.
                if (vipConfirmTransactionResponse.result == 0) {
                    new AlertDialog.Builder(me)
                            .setTitle("")
                            .setMessage(getResources().getString(R.string.success))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    ((MainActivity) getActivity()).onVIPClick();
                } else {
                    // Fallback text for any confirm code not matched below, for example 4 or 11.
                    String failLoginMsg = "error";
                    if (vipConfirmTransactionResponse.result == 1) {
                        failLoginMsg = getResources().getString(R.string.vip_login_login_fail_member_not_found);
                    } else if (vipConfirmTransactionResponse.result == 2) {
                        failLoginMsg = getResources().getString(R.string.vip_login_login_fail_member_is_disable);
                    } else if (vipConfirmTransactionResponse.result == 3) {
                        failLoginMsg = getResources().getString(R.string.vip_login_login_fail_member_is_expired);
                    }
                    else if (vipConfirmTransactionResponse.result == 10) {
                        failLoginMsg = getResources().getString(R.string.vip_token_time_out_error);
                    }
                    else if (vipConfirmTransactionResponse.result == 12) {
                        failLoginMsg = getResources().getString(R.string.vip_unknown_error);
                    }
                    new AlertDialog.Builder(me)
                            .setTitle("")
                            .setMessage(failLoginMsg)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                    if (vipConfirmTransactionResponse.result == 10) {
                        IGCUtility.vipTokenTimeout(getActivity());
                    }
                }
            }
        }
    }

}
