/*
 * Strings for joining key=value pairs with & into a query, plus the transaction endpoint.
 */
package edu.lannerel.utility;

public class Constants {
    public static final String PARAMETER_SEP = "&";
    public static final String PARAMETER_EQUALS = "=";
    public static final String TRANS_URL = "https://secure.ccavenue.com/transaction/initTrans";


}
