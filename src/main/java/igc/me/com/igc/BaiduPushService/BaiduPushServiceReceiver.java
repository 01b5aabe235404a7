/*
 * Receives push-service bind and unbind results and stores the returned user, channel and request
 * ids in the "igc_default" shared preferences, from which the static getters read them back. After
 * a successful bind, the channel id is also passed to the static listener. Every access to the
 * preferences first hands the preferences object to ResourceTaker's singleton.
 */
package igc.me.com.igc.BaiduPushService;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;

import igc.me.com.igc.coredata.ResourceTaker;

import java.util.List;

public class BaiduPushServiceReceiver extends PushMessageReceiver {

	/**
	 * Must be assigned before a successful bind arrives, because onBind calls it with no null
	 * check.
	 */
	public static RegPushListener listener;

	public interface RegPushListener {

		public boolean sendRegistrationIdToPushServer(String regId);

	}

	
	/**
	 * An errorCode of 0 counts as success, and only then are the ids stored and the channel id
	 * passed to the listener. A null channelId leaves any previously stored channel id in place,
	 * so alreadyRegPush keeps its earlier answer.
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		Log.i("BaiduPush Error code",String.valueOf(errorCode));
		Log.i("BaiduPush channelId",String.valueOf(channelId));
		Log.i("BaiduPush requestId",String.valueOf(requestId));
		if (errorCode == 0) {
			// Mode 0 is MODE_PRIVATE; every method here opens the same "igc_default" file.
			SharedPreferences sharePreferences = context.getSharedPreferences(
					"igc_default", 0);
			ResourceTaker.getInstance().setSharedPreferencesSettings(
					sharePreferences);
			// Each key is written by its own commit(), which writes synchronously before
			// returning.
			sharePreferences.edit().putString("baidu_push_user_id", userId)
					.commit();
			if (channelId != null) {
				sharePreferences.edit()
						.putString("baidu_push_channel_id", channelId).commit();
			}
			sharePreferences.edit()
					.putString("baidu_push_request_id", requestId).commit();
			listener.sendRegistrationIdToPushServer(channelId);
		}
	}

	/**
	 * On success, clears the user and channel ids to empty strings, which makes alreadyRegPush
	 * return false; the request id is still overwritten.
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		Log.i("BaiduPush unbind",String.valueOf(errorCode));
		if (errorCode == 0) {
			SharedPreferences sharePreferences = context.getSharedPreferences(
					"igc_default", 0);
			ResourceTaker.getInstance().setSharedPreferencesSettings(
					sharePreferences);
			sharePreferences.edit().putString("baidu_push_user_id", "")
					.commit();
			sharePreferences.edit().putString("baidu_push_channel_id", "")
					.commit();
			sharePreferences.edit()
					.putString("baidu_push_request_id", requestId).commit();
		}
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {


	}

	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
	}

	/**
	 * Registration means a non-empty stored channel id. An absent key defaults to "" and so counts
	 * as not registered.
	 */
	public static boolean alreadyRegPush(Activity activity) {
		SharedPreferences sharePreferences = activity.getSharedPreferences(
				"igc_default", 0);
		ResourceTaker.getInstance().setSharedPreferencesSettings(
				sharePreferences);
		return !sharePreferences.getString("baidu_push_channel_id", "")
				.isEmpty();
	}

	/**
	 * Returns "" when the key was never stored or after an unbind cleared it.
	 */
	public static String getUserId(Activity activity) {
		SharedPreferences sharePreferences = activity.getSharedPreferences(
				"igc_default", 0);
		ResourceTaker.getInstance().setSharedPreferencesSettings(
				sharePreferences);
		return sharePreferences.getString("baidu_push_user_id", "");
	}

	public static String getChannelId(Activity activity) {
		SharedPreferences sharePreferences = activity.getSharedPreferences(
				"igc_default", 0);
		ResourceTaker.getInstance().setSharedPreferencesSettings(
				sharePreferences);
		return sharePreferences.getString("baidu_push_channel_id", "");
	}

	public static String getRequestId(Activity activity) {
		SharedPreferences sharePreferences = activity.getSharedPreferences(
				"igc_default", 0);
		ResourceTaker.getInstance().setSharedPreferencesSettings(
				sharePreferences);
		return sharePreferences.getString("baidu_push_request_id", "");
	}



}
