package edu.lannerel.utility;

public class ServiceUtility {

    /**
     * "" for null, else the value itself.
     */
    public static String chkNull(String value) {
        return value == null ? "" : value;
    }
}
