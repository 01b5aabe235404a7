/*
 * Holds one receipt entry as fifteen strings, all null until set; amount, date and is_confirm are
 * among them, so numeric, date and flag values stay unparsed.
 */
package igc.me.com.igc.bean.APIBean;

public class ReceiptBean {
    public	String	shop_id	;
    public	String	shop_name_chs	;
    public	String	shop_name_eng	;
    public	String	shop_name_cht	;
    public	String	invoice_number	;
    public	String	amount	;
    public	String	date	;
    public	String	is_confirm	;
    public	String	sequence_number	;
    /**
     * The two photo paths are fixed fields, photo_path0 and photo_path1, rather than a list, so a
     * third path has no field.
     */
    public	String	photo_path0	;
    public	String	photo_path1	;
    public	String	payment_type_id	;
    public	String	payment_type_name_chs	;
    public	String	payment_type_name_cht	;
    public	String	payment_type_name_eng	;
}
