/*
 * Declares an empty class with no fields or methods.
 */
package igc.me.com.igc.taker;

public class VIPHistoryFragmentTaker {

}
