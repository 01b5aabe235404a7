// Stand-in for the Baidu push SDK's PushManager. No push server is reached: startWork binds this
// install to a channel of its own (ids made once per install and kept in the stand-in's
// preferences) and reports the binding to the app's PushMessageReceiver by broadcast, as the
// real service does.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class PushManager {

    private static final String PREFS = "baidu_push_stand_in";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String channelId = prefs.getString("channel_id", null);
        String userId = prefs.getString("user_id", null);
        if (channelId == null || userId == null) {
            channelId = newId();
            userId = newId();
            prefs.edit().putString("channel_id", channelId).putString("user_id", userId).commit();
        }
        Intent intent = new Intent(PushConstants.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushConstants.EXTRA_METHOD, PushConstants.METHOD_BIND);
        intent.putExtra(PushConstants.EXTRA_ERROR_CODE, 0);
        // Here the app id is the hex hash of the API key, while the Baidu service reports the id
        // it assigned to the app.
        intent.putExtra(PushConstants.EXTRA_APP_ID, Integer.toHexString(apiKey.hashCode()));
        intent.putExtra(PushConstants.EXTRA_USER_ID, userId);
        intent.putExtra(PushConstants.EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(PushConstants.EXTRA_REQUEST_ID, newId());
        context.sendBroadcast(intent);
    }

    private static String newId() {
        return Long.toString(RANDOM.nextLong() & Long.MAX_VALUE);
    }
}
