/*
 * Holds one product record as string fields, with a getter and setter for each and a toString that
 * lists them all. It has the same fields as BoleciProductNew except ProductImageId and the image
 * list. Its LogProduct helper logs the fields of the instance passed to it, not the receiver's.
 */
package com.selroren.boleci.data;

import android.util.Log;

/**
 * The class has no constructor logic: every field is null until set, except ProductIsNew and
 * ProductWeight, which start at "0".
 */
public class BoleciProdut {
    private String ProductId;
    private String ProductName;
    /**
     * Price, quantity, available stock and weight are kept as strings; whoever reads them parses
     * them and must cope with null or non-numeric text.
     */
    private String ProductPrice;
    private String ProductDesc;
    private String ProductShopId;
    private String ProductSubCategoryId;
    private String ProductQty;
    private String ProductCreatedDate;
    private String ProductModifiedDate;
    private String ProductImageUrl;
    private String ProductImageLocalPath;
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
     * Defaults to "0" so an object never given a value still reports one; passing null to
     * setProductIsNew replaces the default with null.
     */
    private String ProductIsNew = "0";

    /**
     * Starts at "0" like ProductIsNew; setProductWeight can overwrite it with any string,
     * including null.
     */
    private String ProductWeight= "0";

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

    /**
     * No format rule is enforced on the id: any string, or null, is accepted and returned
     * unchanged.
     */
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
     * Accessors are not kept in matching pairs (this setter sits between unrelated getters, and
     * setProductIsSold comes before its getter), so find them by name when editing.
     */
    public void setProductModifiedDate(String productModifiedDate) {
        ProductModifiedDate = productModifiedDate;
    }

    public String getProductIsDelete() {
        return ProductIsDelete;
    }

    /**
     * Writing this.ProductImageUrl or plain ProductImageUrl has the same effect, because the
     * parameter name differs from the field name in case.
     */
    public void setProductImageUrl(String productImageUrl) {
        this.ProductImageUrl = productImageUrl;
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
        this.ProductIsSend = productIsSend;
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
        this.ProductIsPremium = productIsPremium;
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
        this.ProductMinimumPembelian = productMinimumPembelian;
    }

    public String getProductMinimumPembelian(){
        return ProductMinimumPembelian;
    }

    public void setProductMinimumSatuanId(String productMinimumSatuanId) {
        this.ProductMinimumSatuanId = productMinimumSatuanId;
    }

    public String getProductMinimumSatuanId(){
        return ProductMinimumSatuanId;
    }

    /**
     * Logs the name, local image path and description of the argument under the tags "1", "2" and
     * "3", and ignores the receiver entirely; to log an object p itself, call p.LogProduct(p).
     */
    public void LogProduct(BoleciProdut boleciProdut) {
        Log.d("1", boleciProdut.getProductName());
        Log.d("2", boleciProdut.getProductImageLocalPath());
        Log.d("3", boleciProdut.getProductDesc());
    }

    /**
     * Available stock is stored separately from ProductQty, and nothing here keeps the two in
     * step.
     */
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

    public String getProductIsNew() {
        return ProductIsNew;
    }

    public void setProductIsNew(String productIsNew) {
        ProductIsNew = productIsNew;
    }

    public String getProductWeight() {
        return ProductWeight;
    }

    public void setProductWeight(String productWeight) {
        ProductWeight = productWeight;
    }

    @Override
    public String toString() {
        // Writes every field in declaration order, with each value wrapped in single quotes and
        // unset fields shown as 'null'. A field added to the class does not appear here unless it
        // is also added to this method.
        return "BoleciProdut{" +
                "ProductId='" + ProductId + '\'' +
                ", ProductName='" + ProductName + '\'' +
                ", ProductPrice='" + ProductPrice + '\'' +
                ", ProductDesc='" + ProductDesc + '\'' +
                ", ProductShopId='" + ProductShopId + '\'' +
                ", ProductSubCategoryId='" + ProductSubCategoryId + '\'' +
                ", ProductQty='" + ProductQty + '\'' +
                ", ProductCreatedDate='" + ProductCreatedDate + '\'' +
                ", ProductModifiedDate='" + ProductModifiedDate + '\'' +
                ", ProductImageUrl='" + ProductImageUrl + '\'' +
                ", ProductImageLocalPath='" + ProductImageLocalPath + '\'' +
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
