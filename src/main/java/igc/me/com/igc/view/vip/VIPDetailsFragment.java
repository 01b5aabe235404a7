/*
 * Shows a VIP member's details and opens related screens. When the fragment attaches, it reads the
 * stored member number and token. If both are empty it shows a timeout alert and calls the timeout
 * handler; otherwise, 50 ms later, it registers itself as the details taker's delegate, shows a
 * spinner and requests the details. processFinish handles both the details and the logout replies:
 * it dismisses the spinner, then fills the labels or shows a failure message. The QR code, history
 * and profile buttons do nothing until vipLoginResponse is set, and every logout reply ends in a
 * local logout.
 */
package igc.me.com.igc.view.vip;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import igc.me.com.igc.R;
import igc.me.com.igc.bean.VIPLoginResponse;
import igc.me.com.igc.bean.VIPLogoutResponse;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;
import igc.me.com.igc.util.IGCUtility;
import igc.me.com.igc.view.BaseContainerFragment;
import igc.me.com.igc.view.WebPage.WebFragment;

public class VIPDetailsFragment extends BaseContainerFragment implements AsyncHttpInterface{
	private View view;
	private String vipNumber;
	private String vipToken;

	private String TC;
	private String SC;
	private String EN = ResourceTaker.EN_LANGUAGE;
	
	@Bind(R.id.vip_details_member_type_lbl) TextView typeLbl;
	@Bind(R.id.vip_details_member_number_lbl) TextView numberLbl;
	@Bind(R.id.vip_details_member_name_lbl) TextView nameLbl;
	@Bind(R.id.vip_details_member_number_of_visit_lbl) TextView numberOfVisitLbl;
	@Bind(R.id.vip_details_previous_earned_lbl) TextView previousEarnedLbl;
	@Bind(R.id.vip_details_today_earned_lbl) TextView todayEarnedLbl;
	@Bind(R.id.vip_details_today_redeemed_lbl) TextView todayRedeemedLbl;
	@Bind(R.id.vip_details_point_expiry_lbl) TextView pointExpiryLbl;
	@Bind(R.id.vip_details_point_balance_lbl) TextView pointBalanceLbl;

	@OnClick(R.id.vip_details_scan_receipt_btn)
	void onScanReceiptClick() {

		// The parent must be a BaseContainerFragment, or the cast fails when the button is tapped.
		VIPScanReceiptFragment vipScanReceiptFragment = new VIPScanReceiptFragment();

		((BaseContainerFragment) getParentFragment()).replaceFragment(vipScanReceiptFragment, true);

	}

	/**
	 * vipLoginResponse is set only after the details request returns SUCCESS; until then the tap
	 * does nothing.
	 */
	@OnClick(R.id.vip_details_qr_code_btn)
	void onQrCodeClick() {
		if (vipLoginResponse == null) {
			return;
		}
		VIPQRcodeFragment vipqRcodeFragment = new VIPQRcodeFragment();
		// The QR screen gets its number and token from the details reply, not from the vipNumber
		// and vipToken read on attach.
		vipqRcodeFragment.memberNumber = vipLoginResponse.number;
		vipqRcodeFragment.token = vipLoginResponse.token;
		((BaseContainerFragment) getParentFragment()).replaceFragment(vipqRcodeFragment, true);

	}

	/**
	 * Like the QR code button, this does nothing until vipLoginResponse is loaded.
	 */
	@OnClick(R.id.vip_details_earning_history_btn)
	void onEarningHistoryClick() {
		if (vipLoginResponse == null) {
			return;
		}

		VIPHistoryFragment vipHistoryFragment = new VIPHistoryFragment();
		vipHistoryFragment.number = vipLoginResponse.number;
		vipHistoryFragment.token = vipLoginResponse.token;

		((BaseContainerFragment) getParentFragment()).replaceFragment(vipHistoryFragment, true);
	}

	@OnClick(R.id.vip_details_logout_btn)
	void onLogoutClick() {
		// The delegate is set on the shared taker before the request, so the reply can reach this
		// fragment's processFinish under the name "VIPLogoutTaker".
		ResourceTaker.getInstance().vipLogoutTaker.delegate = (AsyncHttpInterface) this;
		// This replaces any earlier spinner in the field, and processFinish dismisses whichever
		// one the field holds when a reply arrives.
		dialog = new ACProgressFlower.Builder(me)
			.direction(ACProgressConstant.DIRECT_CLOCKWISE)
			.themeColor(Color.WHITE)
			.text("")
			.fadeColor(Color.DKGRAY).build();
		dialog.show();
		ResourceTaker.getInstance().vipLogoutTaker.getData(vipNumber,vipToken);

	}

	@OnClick(R.id.vip_details_update_profile_btn)
	void onUpdateClicked() {
		if (vipLoginResponse == null) {
			return;
		}

		Bundle bundle = new Bundle();

		WebFragment networkWebFragment = new WebFragment();

		bundle.putString("title", getString(R.string.vip_details_update_info));
		// member_id is appended directly to the localized base link, with no separator added here.
		bundle.putString("link", getString(R.string.vip_details_update_info_link) + vipLoginResponse.member_id);
		networkWebFragment.setArguments(bundle);

		((BaseContainerFragment) getParentFragment()).replaceFragment(networkWebFragment, true);
	}


	/**
	 * A single spinner field serves both the details request and the logout request.
	 */
	private ACProgressFlower dialog;
	private Context me;
	
	/**
	 * An alias of this for use inside the delayed Runnable, where this would refer to the
	 * Runnable.
	 */
	private VIPDetailsFragment vipDetailsFragment = this;
	private boolean areLecturesLoaded = false;

	/**
	 * Set on every SUCCESS details reply, even when result is nonzero, so the buttons can then
	 * open with that reply's number and token.
	 */
	public VIPLoginResponse vipLoginResponse;

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
    	this.me = activity;
		vipNumber = ResourceTaker.getInstance().vipNumber;
		vipToken = ResourceTaker.getInstance().vipToken;


		// The session counts as missing only when both values are empty; if just one is empty, the
		// details request is still sent.
		if(vipNumber.equals("") && vipToken.equals("")) {
			new AlertDialog.Builder(me)
					.setTitle("")
					.setMessage(getResources().getString(R.string.vip_token_time_out_error))
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.show();
			IGCUtility.vipTokenTimeout(getActivity());
		} else {
			// The Handler posts to the looper of the thread running onAttach, so the request
			// starts about 50 ms after onAttach has returned.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					ResourceTaker.getInstance().vipDetailsTaker.delegate = (AsyncHttpInterface) vipDetailsFragment;
					dialog = new ACProgressFlower.Builder(me)
							.direction(ACProgressConstant.DIRECT_CLOCKWISE)
							.themeColor(Color.WHITE)
							.text("")
							.fadeColor(Color.DKGRAY).build();
					dialog.show();
					ResourceTaker.getInstance().vipDetailsTaker.getData(vipNumber, vipToken);
				}
			}, 50);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is reused as in WebFragment, so binding happens only on the first inflation.
		if( view == null ){
			view = inflater.inflate(R.layout.vip_details_fragment, container, false);
			ButterKnife.bind(this,view);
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
	
	
	/**
	 * Expects vipLoginResponse to be set and the views bound; it is reached only from a result-0
	 * details reply.
	 */
	private void setupContent(){
		if (vipLoginResponse.member_type != null) {
			// A member_type other than "diamond" or "platinum" leaves typeLbl showing its layout
			// text.
			if (vipLoginResponse.member_type.equals("diamond")) {
				typeLbl.setText(getResources().getString(R.string.vip_details_member_type_diamond));

			} else if (vipLoginResponse.member_type.equals("platinum")) {
				typeLbl.setText( getResources().getString(R.string.vip_details_member_type_platinum));
			}
		}

		if (vipLoginResponse.number != null) {
			numberLbl.setText(vipLoginResponse.number);
		}
		// In English the label reads first name, a space, then last name; in other languages it
		// reads last name then first name, with no space.
		if ( ResourceTaker.getInstance().getCurrentLanguage().equals(ResourceTaker.EN_LANGUAGE)	) {
			if (vipLoginResponse.member_last_name_eng != null && vipLoginResponse.member_first_name_eng != null) {
				nameLbl.setText(vipLoginResponse.member_first_name_eng + " " + vipLoginResponse.member_last_name_eng);
			}
		} else {
			if (vipLoginResponse.member_name_cht != null) {
				nameLbl.setText(vipLoginResponse.member_last_name_cht + vipLoginResponse.member_first_name_cht);
			}
		}

		numberOfVisitLbl.setText(vipLoginResponse.number_of_visit);
		//add the previous points
		previousEarnedLbl.setText(vipLoginResponse.previous_points);
		todayEarnedLbl.setText(vipLoginResponse.today_earned);
		todayRedeemedLbl.setText(vipLoginResponse.today_redeemed);

		pointBalanceLbl.setText(vipLoginResponse.bonus);
		pointExpiryLbl.setText(vipLoginResponse.bonus_expiry_date);
	}
	
	@Override
	public void processFinish(String takerName, String status) {
		// The dismiss is wrapped so that a spinner that is missing or already closed cannot stop
		// the reply from being handled.
		try{
			dialog.dismiss();
		}
		catch(Exception e){
			
		}
		
		// Details that come once this page has been closed have no screen left to show on.
		if(takerName.equals("VIPDetailsTaker") && getActivity() != null) {
			if(status.equals("SUCCESS")) {
				// The reply is taken from the shared taker after SUCCESS, so a later request
				// through the same taker could replace what getResult returns.
				vipLoginResponse = ResourceTaker.getInstance().vipDetailsTaker.getResult();

				// Result 0 means success; codes 1 to 4, 10 and 100 each map to a message, and any
				// other code, for example 5, still shows an alert, with an empty message.
				if(vipLoginResponse.result == 0) {
					ResourceTaker.getInstance().vipEnName = vipLoginResponse.member_first_name_eng + " " + vipLoginResponse.member_last_name_eng;
					// The Chinese name is stored with a space between the parts, unlike the label
					// built in setupContent.
					ResourceTaker.getInstance().vipChName = vipLoginResponse.member_last_name_cht + " " + vipLoginResponse.member_first_name_cht;
					setupContent();

				} else {
					String failLoginMsg = "";
					if(vipLoginResponse.result == 1) {
						failLoginMsg = getResources().getString(R.string.vip_login_login_fail_member_not_found);
					} else if(vipLoginResponse.result == 2) {
						failLoginMsg = getResources().getString(R.string.vip_login_login_fail_member_is_disable);
					} else if(vipLoginResponse.result == 3) {
						failLoginMsg = getResources().getString(R.string.vip_login_login_fail_member_is_expired);
					} else if(vipLoginResponse.result == 4) {
						failLoginMsg = getResources().getString(R.string.vip_login_login_fail_member_not_active);
					}  else if(vipLoginResponse.result == 100) {
						failLoginMsg = getResources().getString(R.string.vip_login_login_fail_member_incorrect_password);
					} else if(vipLoginResponse.result == 10) {
						failLoginMsg = getResources().getString(R.string.vip_token_time_out_error);
					}

					new AlertDialog.Builder(me)
							.setTitle("")
							.setMessage(failLoginMsg)
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
							.show();

					// Result 10 also triggers the token-timeout handler after showing the alert.
					if(vipLoginResponse.result == 10) {
						IGCUtility.vipTokenTimeout(getActivity());
					}
				}
			} else {
				Log.i("VIP details" , "get details fail");
				IGCUtility.showConnectionFailMsg(me);
			}
		} else if(takerName.equals("VIPLogoutTaker")) {
			if(status.equals("SUCCESS")) {
				VIPLogoutResponse vipLogoutResponse = ResourceTaker.getInstance().vipLogoutTaker.getResult();
				// Result 0 needs no alert; for result 1, the server's message is shown only if it
				// is not empty.
				if(vipLogoutResponse.result == 0) {


				} else if(vipLogoutResponse.result == 1) {
					if(!vipLogoutResponse.result_message.equals("")) {
						new AlertDialog.Builder(me)
								.setTitle("")
								.setMessage(vipLogoutResponse.result_message)
								.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
								.show();
					}

				}

			} else {
				Log.i("VIP details" , "logout fail");
				IGCUtility.showConnectionFailMsg(me);
			}
			// The local logout runs after every logout reply, whether the request succeeded or
			// failed.
			IGCUtility.vipLogout(getActivity());
		}
	}


}
