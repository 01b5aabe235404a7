// Stand-in for the NAO positioning SDK: the base of the app's positioning service. The stand-in's handles
// do their work on the main looper, so the service does nothing itself.
package com.telmeno.naosdk.managers;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NaoServiceManager extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
