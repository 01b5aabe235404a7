/*
 * Holds a logout reply whose result defaults to 1, unlike the 0 in VIPLoginResponse, with
 * result_message starting empty.
 */
package igc.me.com.igc.bean;

public class VIPLogoutResponse {
    public int result = 1;
    public String result_message = "";
}
