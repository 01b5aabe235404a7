/*
 * Callback that receives an output string and an error message when an asynchronous HTTP task
 * finishes.
 */
package igc.me.com.igc.util;

public interface AsyncHttpInterface {
    void processFinish(String output, String errorMsg);
}
