// Stand-in for the NAO positioning SDK: data synchronisation result listener.
package com.telmeno.naosdk.api.external;

public interface NAOSyncListener {
    void onSynchronizationSuccess();

    void onSynchronizationFailure(NAOERRORCODE errorCode, String message);
}
