package edu.lannerel.vedic_vidyasram;

import java.util.ArrayList;

/**
 * A group of the expandable fee list (a term) with its fee items. The item list is never null.
 */
public class ValuesExpandHeading {
    private String groupHeading = "";
    private ArrayList<ValuesExpandItem> productList = new ArrayList<ValuesExpandItem>();

    public void setgroupHeading(String groupHeading) {
        this.groupHeading = groupHeading;
    }

    public String getgroupHeading() {
        return groupHeading;
    }

    public void setProductList(ArrayList<ValuesExpandItem> productList) {
        this.productList = productList;
    }

    public ArrayList<ValuesExpandItem> getProductList() {
        return productList;
    }
}
