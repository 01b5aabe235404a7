/*
 * Holds the reply to a receipt submission: result fields, member details, totals and a list of
 * receipts. Unlike VIPLoginResponse, no string here has an initializer, so each stays null until
 * set and callers must check before use.
 */
package igc.me.com.igc.bean;

import igc.me.com.igc.bean.APIBean.ReceiptBean;

import java.util.ArrayList;

public class VIPSubmitReceiptResponse {
    public int result;
    public String result_message;
    /**
     * member_id and bonus are ints here but strings in VIPLoginResponse, so copying between the
     * two needs conversion.
     */
    public int member_id;
    public	String	member_name_cht;
    public	String	member_first_name_eng;
    public	String	member_last_name_eng;
    public	String	bonus_expiry_date;
    public	String	card_face_content;
    public	String	card_face_content_html;
    public	String	number;
    public	String	secret_number;
    public	String	email;
    public	String	token;
    public	String	mobile;
    public	String	total_amount;
    public	String	transaction_number;
    public	int	bonus;
    public	String	bonus_change;
    public	String	receipt_date;
    /**
     * receipts starts empty; each element is a ReceiptBean with its own shop, amount and payment
     * fields.
     */
    public ArrayList<ReceiptBean> receipts = new ArrayList<>();
}
