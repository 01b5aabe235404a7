/*
 * Callback that receives an output string and an error message when local data processing
 * finishes.
 */
package igc.me.com.igc.util;

public interface LocalDataProcessInterface {
    void processFinish(String output, String errorMsg);
}
