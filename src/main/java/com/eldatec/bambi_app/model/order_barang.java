/*
 * Plain holder for one order line, with getters and setters and no checks. Order_db.getAllorder
 * returns these rows, and tests read partname, qty and damount from them. For example, a line of 4
 * reads back with damount 60000.
 */
package com.eldatec.bambi_app.model;

/**
 * One order line built in Order_detil: disc is the discount amount, disc_ori the percent it came
 * from, damount the line's amount after discount.
 */
public class order_barang {
    private String partid;
    private String partname;
    private String satuan;
    private double price;
    private int qty;
    private double disc;
    private double disc_ori;
    /**
     * Stored as given, never computed here: setting qty, price or disc does not change it.
     */
    private double damount;

    public String getPartid() {
        return partid;
    }

    public void setPartid(String partid) {
        this.partid = partid;
    }

    public String getPartname() {
        return partname;
    }

    public void setPartname(String partname) {
        this.partname = partname;
    }

    public String getSatuan() {
        return satuan;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public double getDisc() {
        return disc;
    }

    public void setDisc(double disc) {
        this.disc = disc;
    }

    public double getDisc_ori() {
        return disc_ori;
    }

    public void setDisc_ori(double disc_ori) {
        this.disc_ori = disc_ori;
    }

    public double getDamount() {
        return damount;
    }

    public void setDamount(double damount) {
        this.damount = damount;
    }
}
