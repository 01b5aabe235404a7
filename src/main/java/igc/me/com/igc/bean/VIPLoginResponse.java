/*
 * Holds the reply to a login: result starts at 0 and the first seventeen string fields start as
 * empty strings, so on a new instance they can be read without null checks.
 */
package igc.me.com.igc.bean;

public class VIPLoginResponse {
    public int result = 0;
    public String number = "";
    public String secret_number = "";
    public String member_name_cht = "";
    public String member_first_name_eng = "";
    public String member_last_name_eng = "";
    public String email = "";
    public String token = "";
    public String mobile = "";
    public String bonus_expiry_date = "";
    public String card_face_content = "";
    public String card_face_content_html = "";
    public String number_of_visit = "";
    public String previous_points = "";
    public String today_earned = "";
    public String today_redeemed = "";
    public String member_type = "";
    public String member_level_id = "";
    /**
     * These last four fields have no initializer and stay null until set; bonus and member_id are
     * strings here but ints in VIPSubmitReceiptResponse.
     */
    public String bonus;
    public String member_last_name_cht;
    public String member_id;
    public String member_first_name_cht;
}
