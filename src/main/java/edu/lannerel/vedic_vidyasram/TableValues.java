package edu.lannerel.vedic_vidyasram;

/**
 * One fee cell of ActivityPaymentHome's table: its amount and whether it is selected.
 */
public class TableValues {
    public boolean bSelect;
    public double dAmount;

    public TableValues(boolean bSelect, double dAmount) {
        this.bSelect = bSelect;
        this.dAmount = dAmount;
    }
}
