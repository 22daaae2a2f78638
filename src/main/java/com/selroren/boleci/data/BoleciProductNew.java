/*
 * Holds one product record as plain string fields, plus a list of extra images, with a getter and
 * setter for each value and a toString that prints every field. Values that look numeric, such as
 * price, quantity, stock and weight, are kept as text, so any parsing or checking is left to the
 * code that reads them. Unlike BoleciProdut, it also carries an image id and an image list. Both
 * classes have the same LogProduct helper, which takes a BoleciProdut argument.
 */
package com.selroren.boleci.data;

import android.util.Log;

import java.util.List;

/**
 * The class has no constructor logic, so every field starts null except ProductIsNew and
 * ProductWeight, which start as "0"; readers must handle null for the rest until the setters run.
 */
public class BoleciProductNew {
    private String ProductId;
    private String ProductName;
    /**
     * Price, quantity, available stock and weight are strings, so turning them into numbers, and
     * handling blank or malformed text, happens wherever they are read.
     */
    private String ProductPrice;
    private String ProductDesc;
    private String ProductShopId;
    private String ProductSubCategoryId;
    private String ProductQty;
    private String ProductCreatedDate;
    private String ProductModifiedDate;
    private String ProductImageId;
    private String ProductImageUrl;
    private String ProductImageLocalPath;
    /**
     * Stays null until setImageList is called. The setter keeps the caller's list reference
     * itself, so later changes to that list show through getImageList and toString.
     */
    private List<BoleciMultipleImage> imageList;
    private String ProductIsSend;
    private String ProductIsDelete;
    private String ProductOtherStatus;
    private String ProductLargeUrl;
    private String ProductMinimumPembelian;
    private String ProductMinimumSatuanId;
    private String ProductIsSold;
    private String ProductCode;
    private String ProductIsPremium;
    private String ProductAvailableStock;
    private String ProductBoleci;
    /**
     * Defaults to "0" rather than null, so a product never given a value still reports one;
     * ProductWeight below works the same way.
     */
    private String ProductIsNew = "0";

    private String ProductWeight = "0";

    public String getProductCreatedDate() {
        return ProductCreatedDate;
    }

    public void setProductCreatedDate(String productCreatedDate) {
        ProductCreatedDate = productCreatedDate;
    }

    public String getProductDesc() {
        return ProductDesc;
    }

    public void setProductDesc(String productDesc) {
        ProductDesc = productDesc;
    }

    public String getProductId() {
        return ProductId;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public String getProductImageLocalPath() {
        return ProductImageLocalPath;
    }

    public void setProductImageLocalPath(String productImageLocalPath) {
        ProductImageLocalPath = productImageLocalPath;
    }

    public String getProductImageUrl() {
        return ProductImageUrl;
    }

    /**
     * Getters and setters are not kept in matching pairs here (for example, the
     * ProductModifiedDate setter sits between the ProductImageUrl getter and the ProductIsDelete
     * getter), so find accessors by name when editing.
     */
    public void setProductModifiedDate(String productModifiedDate) {
        ProductModifiedDate = productModifiedDate;
    }

    public String getProductIsDelete() {
        return ProductIsDelete;
    }

    public void setProductImageUrl(String productImageUrl) {
        ProductImageUrl = productImageUrl;
    }

    public String getProductIsSend() {
        return ProductIsSend;
    }

    public void setProductIsDelete(String productIsDelete) {
        ProductIsDelete = productIsDelete;
    }

    public String getProductModifiedDate() {
        return ProductModifiedDate;
    }

    public void setProductIsSend(String productIsSend) {
        ProductIsSend = productIsSend;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getProductOtherStatus() {
        return ProductOtherStatus;
    }

    public void setProductOtherStatus(String productOtherStatus) {
        ProductOtherStatus = productOtherStatus;
    }

    public String getProductIsPremium() {
        return ProductIsPremium;
    }

    public void setProductIsPremium(String productIsPremium) {
        ProductIsPremium = productIsPremium;
    }

    public String getProductPrice() {
        return ProductPrice;
    }

    public void setProductPrice(String productPrice) {
        ProductPrice = productPrice;
    }

    public String getProductQty() {
        return ProductQty;
    }

    public void setProductQty(String productQty) {
        ProductQty = productQty;
    }

    public String getProductShopId() {
        return ProductShopId;
    }

    public void setProductShopId(String productShopId) {
        ProductShopId = productShopId;
    }

    public String getProductSubCategoryId() {
        return ProductSubCategoryId;
    }

    public void setProductSubCategoryId(String productSubCategoryId) {
        ProductSubCategoryId = productSubCategoryId;
    }

    public String getProductLargeUrl() {
        return ProductLargeUrl;
    }

    public void setProductLargeUrl(String productLargeUrl) {
        ProductLargeUrl = productLargeUrl;
    }

    public void setProductIsSold(String productIsSold) {
        ProductIsSold = productIsSold;
    }

    public String getProductIsSold() {
        return ProductIsSold;
    }

    public void setProductMinimumPembelian(String productMinimumPembelian) {
        ProductMinimumPembelian = productMinimumPembelian;
    }

    public String getProductMinimumPembelian() {
        return ProductMinimumPembelian;
    }

    public void setProductMinimumSatuanId(String productMinimumSatuanId) {
        ProductMinimumSatuanId = productMinimumSatuanId;
    }

    public String getProductMinimumSatuanId() {
        return ProductMinimumSatuanId;
    }

    /**
     * Logs the name, local image path and description of the BoleciProdut passed in, under the
     * tags "1", "2" and "3". It reads none of this object's own fields.
     */
    public void LogProduct(BoleciProdut boleciProdut) {
        Log.d("1", boleciProdut.getProductName());
        Log.d("2", boleciProdut.getProductImageLocalPath());
        Log.d("3", boleciProdut.getProductDesc());
    }

    public String getProductAvailableStock() {
        return ProductAvailableStock;
    }

    public void setProductAvailableStock(String productAvailableStock) {
        ProductAvailableStock = productAvailableStock;
    }

    public String getProductBoleci() {
        return ProductBoleci;
    }

    public void setProductBoleci(String productBoleci) {
        ProductBoleci = productBoleci;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    /**
     * Returns "0" unless setProductIsNew has stored another value, which can be null.
     */
    public String getProductIsNew() {
        return ProductIsNew;
    }

    public void setProductIsNew(String productIsNew) {
        ProductIsNew = productIsNew;
    }

    public String getProductWeight() {
        return ProductWeight;
    }

    /**
     * Passing null replaces the "0" default with null, and getProductWeight then returns null.
     */
    public void setProductWeight(String productWeight) {
        ProductWeight = productWeight;
    }

    public String getProductImageId() {
        return ProductImageId;
    }

    public void setProductImageId(String productImageId) {
        ProductImageId = productImageId;
    }

    /**
     * Returns the stored list reference itself, which is null if setImageList was never called.
     */
    public List<BoleciMultipleImage> getImageList() {
        return imageList;
    }

    public void setImageList(List<BoleciMultipleImage> imageList) {
        this.imageList = imageList;
    }

    @Override
    public String toString() {
        // Writes every field in declaration order. String fields are wrapped in single quotes and
        // print as 'null' when unset, while imageList is added through its own toString with no
        // quotes. A new field does not appear in this output unless it is also added here.
        return "BoleciProductNew{" +
                "ProductId='" + ProductId + '\'' +
                ", ProductName='" + ProductName + '\'' +
                ", ProductPrice='" + ProductPrice + '\'' +
                ", ProductDesc='" + ProductDesc + '\'' +
                ", ProductShopId='" + ProductShopId + '\'' +
                ", ProductSubCategoryId='" + ProductSubCategoryId + '\'' +
                ", ProductQty='" + ProductQty + '\'' +
                ", ProductCreatedDate='" + ProductCreatedDate + '\'' +
                ", ProductModifiedDate='" + ProductModifiedDate + '\'' +
                ", ProductImageId='" + ProductImageId + '\'' +
                ", ProductImageUrl='" + ProductImageUrl + '\'' +
                ", ProductImageLocalPath='" + ProductImageLocalPath + '\'' +
                ", imageList=" + imageList +
                ", ProductIsSend='" + ProductIsSend + '\'' +
                ", ProductIsDelete='" + ProductIsDelete + '\'' +
                ", ProductOtherStatus='" + ProductOtherStatus + '\'' +
                ", ProductLargeUrl='" + ProductLargeUrl + '\'' +
                ", ProductMinimumPembelian='" + ProductMinimumPembelian + '\'' +
                ", ProductMinimumSatuanId='" + ProductMinimumSatuanId + '\'' +
                ", ProductIsSold='" + ProductIsSold + '\'' +
                ", ProductCode='" + ProductCode + '\'' +
                ", ProductIsPremium='" + ProductIsPremium + '\'' +
                ", ProductAvailableStock='" + ProductAvailableStock + '\'' +
                ", ProductBoleci='" + ProductBoleci + '\'' +
                ", ProductIsNew='" + ProductIsNew + '\'' +
                ", ProductWeight='" + ProductWeight + '\'' +
                '}';
    }
}
