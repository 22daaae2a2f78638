/*
 * Plain holder for one cart row: each private field has a getter and a setter that store and
 * return the String as given, with no parsing, checks or defaults, so every field is null until
 * set.
 */
package com.selroren.boleci.model;

/**
 * One line of the local cart: the item and its shop, the unit price and unit, the quantity as
 * typed, the day it was added and its status ("1" when added). All values are Strings.
 */
public class Cart {

    /**
     * Each setter parameter differs from its field in case (product_id versus Product_id), so the
     * plain assignment reaches the field without this.
     */
    private String Product_id;
    private String Product_name;
    private String Shop_id;
    private String Shop_name;
    /**
     * Text, not a number; a reader must parse it, and nothing here checks that it parses.
     */
    private String Price;
    private String Satuan_id;
    private String Satuan_desc;
    /**
     * Held as typed, so it may be empty or carry non-digits.
     */
    private String Quantity;
    private String Date;
    private String Status;

    public String getProduct_id() {
        return Product_id;
    }

    public void setProduct_id(String product_id) {
        Product_id = product_id;
    }

    public String getProduct_name() {
        return Product_name;
    }

    public void setProduct_name(String product_name) {
        Product_name = product_name;
    }

    public String getShop_id() {
        return Shop_id;
    }

    public void setShop_id(String shop_id) {
        Shop_id = shop_id;
    }

    public String getShop_name() {
        return Shop_name;
    }

    public void setShop_name(String shop_name) {
        Shop_name = shop_name;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getSatuan_id() {
        return Satuan_id;
    }

    public void setSatuan_id(String satuan_id) {
        Satuan_id = satuan_id;
    }

    public String getSatuan_desc() {
        return Satuan_desc;
    }

    public void setSatuan_desc(String satuan_desc) {
        Satuan_desc = satuan_desc;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        Quantity = quantity;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
