/*
 * Describes one ordered item with its part, unit, quantity, price and discount. Jackson fills it
 * from JSON by the annotated names, and Parcelable lets it pass between Android components.
 * Order_db.getAlldorder also builds it from detail rows.
 */
package com.eldatec.bambi_app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class add_barang implements Parcelable {
    /**
     * Android rebuilds instances through this CREATOR, which delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<add_barang> CREATOR = new Parcelable.Creator<add_barang>() {
        @Override
        public add_barang createFromParcel(Parcel parcel) {
            return new add_barang(parcel);
        }

        @Override
        public add_barang[] newArray(int i) {
            return new add_barang[i];
        }
    };

    @JsonProperty("partid")
    private String partid;
    @JsonProperty("partname")
    private String partname;
    /**
     * The JSON name "price" is stored in the field harga.
     */
    @JsonProperty("price")
    private double harga;
    @JsonProperty("qty")
    private int qty;
    @JsonProperty("satuan")
    private String satuan;
    @JsonProperty("isi")
    private double isi;
    @JsonProperty("disc")
    private double disc;
    /**
     * hargax and hargatotal carry no annotation and get their values only through setters or a
     * parcel.
     */
    private double hargax;
    private double hargatotal;

    /**
     * The no-arg constructor lets Jackson and Order_db create empty instances before setting
     * fields.
     */
    public add_barang() {
    }

    /**
     * Reads must follow writeToParcel's order exactly: partid, partname, satuan, isi, qty, harga,
     * hargax, hargatotal, disc. Changing the order on one side alone shifts every later value.
     */
    public add_barang(Parcel parcel) {
        this.partid = parcel.readString();
        this.partname = parcel.readString();
        this.satuan = parcel.readString();
        this.isi = parcel.readDouble();
        this.qty = parcel.readInt();
        this.harga = parcel.readDouble();
        this.hargax = parcel.readDouble();
        this.hargatotal = parcel.readDouble();
        this.disc = parcel.readDouble();
    }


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

    public void setSatuan(String satuan) {
        this.satuan = satuan;
    }


    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public double getIsi() {
        return isi;
    }

    public void setIsi(double isi) {
        this.isi = isi;
    }

    public double getDisc() {
        return disc;
    }

    public void setDisc(double disc) {
        this.disc = disc;
    }

    public double getHarga() {
        return harga;
    }

    public void setHarga(double harga) {
        this.harga = harga;
    }

    public double getHargax() {
        return hargax;
    }

    public void setHargax(double hargax) {
        this.hargax = hargax;
    }

    public double getHargatotal() {
        return hargatotal;
    }

    public void setHargatotal(double hargatotal) {
        this.hargatotal = hargatotal;
    }

    /**
     * The flags argument is ignored, and fields are written in the same order the Parcel
     * constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(partid);
        parcel.writeString(partname);
        parcel.writeString(satuan);
        parcel.writeDouble(isi);
        parcel.writeInt(qty);
        parcel.writeDouble(harga);
        parcel.writeDouble(hargax);
        parcel.writeDouble(hargatotal);
        parcel.writeDouble(disc);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }
}
