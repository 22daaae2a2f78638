/*
 * Holds one price entry as the string fields ProductPrice, ItemId, SatuanId, SatuanDesc,
 * JumlahSatuan and PriceId, with plain accessors, and its toString turns them into a JSON object
 * string keyed by the same names.
 */
package com.selroren.boleci.data;

import org.json.JSONException;
import org.json.JSONObject;

public class BoleciProductPrice {
    private String ProductPrice;
    private String ItemId;
    private String SatuanId;
    private String SatuanDesc;
    private String JumlahSatuan;
    private String PriceId;

    public void setPriceId(String priceId) {
        PriceId = priceId;
    }
    public String getPriceId(){
        return PriceId;
    }

    public String getItemId() {
        return ItemId;
    }

    public String getProductPrice() {
        return ProductPrice;
    }

    public String getSatuanDesc() {
        return SatuanDesc;
    }

    public String getSatuanId() {
        return SatuanId;
    }

    public void setItemId(String itemId) {
        this.ItemId = itemId;
    }

    public void setProductPrice(String productPrice) {
        this.ProductPrice = productPrice;
    }

    public void setSatuanDesc(String satuanDesc) {
        this.SatuanDesc = satuanDesc;
    }

    public void setSatuanId(String satuanId) {
        this.SatuanId = satuanId;
    }

    public String getJumlahSatuan() {
        return JumlahSatuan;
    }

    public void setJumlahSatuan(String jumlahSatuan) {
        JumlahSatuan = jumlahSatuan;
    }

    @Override
    public String toString() {
        // In org.json, put with a null value removes the key, so unset fields are left out of the
        // output rather than written as null.
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("ProductPrice", this.getProductPrice());
            jsonObject.put("ItemId", this.getItemId());
            jsonObject.put("SatuanId", this.getSatuanId());
            jsonObject.put("SatuanDesc", this.getSatuanDesc());
            jsonObject.put("JumlahSatuan", this.getJumlahSatuan());
            jsonObject.put("PriceId", this.getPriceId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
