/*
 * Logs a fixed info message each time onTokenRefresh is called.
 */
package com.me.filter;

import android.util.Log;

public class MEInstanceIDFilter {

    public void onTokenRefresh(){
        Log.i("MEInstanceIDFilter", "refresh");
    }

}
