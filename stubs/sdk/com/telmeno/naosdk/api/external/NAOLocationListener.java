// Stand-in for the NAO positioning SDK: location listener.
package com.telmeno.naosdk.api.external;

import android.location.Location;

public interface NAOLocationListener extends NAOErrorListener {
    void onEnterSite(String sitePDBName);

    void onExitSite(String sitePDBName);

    void onLocationChanged(Location location);

    void onLocationStatusChanged(TNAOFIXSTATUS status);
}
