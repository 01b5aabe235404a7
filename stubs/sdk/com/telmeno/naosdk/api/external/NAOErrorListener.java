// Stand-in for the NAO positioning SDK: the error callback shared by its listeners.
package com.telmeno.naosdk.api.external;

public interface NAOErrorListener {
    void onError(NAOERRORCODE errorCode, String message);
}
