package edu.lannerel.vedic_vidyasram;

/**
 * A fee item of the expandable fee list: its heading, amount and whether it is selected for
 * payment.
 */
public class ValuesExpandItem {
    private String itemHeading = "";
    private double dAmount = 0.0;
    public boolean bSelectItem = false;

    public void setItemHeading(String itemHeading) {
        this.itemHeading = itemHeading;
    }

    public String getItemHeading() {
        return itemHeading;
    }

    public void setdAmount(double dAmount) {
        this.dAmount = dAmount;
    }

    public double getdAmount() {
        return dAmount;
    }

    public void setbSelectItem(boolean bSelectItem) {
        this.bSelectItem = bSelectItem;
    }
}
