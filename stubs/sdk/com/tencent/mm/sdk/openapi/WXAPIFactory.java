// Stand-in for the WeChat SDK's API factory. No WeChat app is reached: the handle it returns
// records the app id it was registered with and every request it was sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

    /** The handle made last, so a caller can see what was shared. */
    public static RecordingWXAPI last;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        last = new RecordingWXAPI();
        return last;
    }

    public static class RecordingWXAPI implements IWXAPI {
        public String registeredAppId;
        public final List<BaseReq> sentReqs = new ArrayList<>();

        @Override
        public boolean registerApp(String appId) {
            registeredAppId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            sentReqs.add(req);
            return true;
        }
    }
}
