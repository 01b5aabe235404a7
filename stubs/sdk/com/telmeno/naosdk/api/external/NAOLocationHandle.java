// Stand-in for the NAO positioning SDK: the location service handle. There is no device to position: after
// start() it delivers the fix given by the system property "nao.fix" ("lat,lon,alt,acc", read at
// start) to its listener each second on the main looper until stop(), and none when it is unset.
package com.telmeno.naosdk.api.external;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

public class NAOLocationHandle {
    private static final long FIX_INTERVAL_MS = 1000;

    private final NAOLocationListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TPOWERMODE powerMode;
    private double[] fix;

    private final Runnable deliverFix = new Runnable() {
        @Override
        public void run() {
            Location location = new Location("nao");
            location.setLatitude(fix[0]);
            location.setLongitude(fix[1]);
            location.setAltitude(fix[2]);
            location.setAccuracy((float) fix[3]);
            location.setTime(System.currentTimeMillis());
            listener.onLocationChanged(location);
            handler.postDelayed(this, FIX_INTERVAL_MS);
        }
    };

    public NAOLocationHandle(Context context, Class<?> serviceClass, String apiKey,
            NAOLocationListener listener, NAOSensorsListener sensorsListener) {
        this.listener = listener;
    }

    public void setPowerMode(TPOWERMODE powerMode) {
        this.powerMode = powerMode;
    }

    public void start() {
        handler.removeCallbacks(deliverFix);
        String setting = System.getProperty("nao.fix");
        if (setting == null || setting.trim().isEmpty()) {
            fix = null;
            listener.onLocationStatusChanged(TNAOFIXSTATUS.NAO_FIX_UNAVAILABLE);
            return;
        }
        // Fewer than four fields, or a field that is not a number, makes start() throw.
        String[] parts = setting.split(",");
        fix = new double[4];
        for (int i = 0; i < 4; i++) {
            fix[i] = Double.parseDouble(parts[i].trim());
        }
        listener.onLocationStatusChanged(TNAOFIXSTATUS.NAO_FIX_AVAILABLE);
        handler.post(deliverFix);
    }

    public void stop() {
        handler.removeCallbacks(deliverFix);
    }

    /**
     * Always succeeds without fetching site data, while the NAO SDK synchronises with its server
     * and can report failure.
     */
    public void synchronizeData(final NAOSyncListener syncListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                syncListener.onSynchronizationSuccess();
            }
        });
    }
}
