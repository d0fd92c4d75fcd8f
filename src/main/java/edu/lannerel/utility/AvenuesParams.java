/*
 * String keys for request parameters, gathered in one class so callers share a single spelling of
 * each key; the values are the literal key texts.
 */
package edu.lannerel.utility;

public class AvenuesParams {


    /**
     * Keys for the order and payment fields.
     */
    public static final String ACCESS_CODE = "access_code";
    public static final String MERCHANT_ID = "merchant_id";
    public static final String ORDER_ID = "order_id";
    public static final String REDIRECT_URL = "redirect_url";
    public static final String CANCEL_URL = "cancel_url";
    public static final String AMOUNT = "amount";
    public static final String CURRENCY = "currency";
    public static final String RSA_KEY_URL = "rsa_key_url";

    /**
     * Keys for the school details, written without separators, e.g. schoolname.
     */
    public static final String SCHOOL_NAME = "schoolname";
    public static final String SCHOOL_ADDRESS = "schooladdress";
    public static final String SCHOOL_CITY = "schoolcity";
    public static final String SCHOOL_CONTACT = "schoolcontact";
    public static final String SCHOOL_EMAIL = "schoolemail";
    public static final String SCHOOL_PINCODE = "schoolpincode";

    /**
     * Keys for the command and enc_val fields.
     */
    public static final String COMMAND = "command";
    public static final String ENC_VAL = "enc_val";

}
