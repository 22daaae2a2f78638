/*
 * Turns one order response, given as a Gson JsonObject, into flat string fields and string lists
 * that callers read through getters. JsonParse is the entry point. It reads top-level and nested
 * values itself, passes each top-level detail entry to jsonParseDetail and only the first invoice
 * to jsonParseInvoice, which passes its own detail entries to jsonParseDetailInvoice. Scalar
 * fields are overwritten on every read, while list fields only ever grow. Parsing twice with one
 * instance therefore keeps the latest scalars but doubles the list entries. A key is read only
 * when it is present and primitive, and the value is trimmed.
 */
package com.selroren.boleci.storage;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PoStorage {
    /**
     * Each scalar stays null until a matching primitive key is read, and keeps its old value when
     * a later response lacks that key or carries JSON null.
     */
    private String totalPrice,orderId,status,buyerName,buyerPhone,
            buyerAddress,buyerEmail,expedisi,dropship,createdDate,type,sellerUsername,userIdBuyer,shopName,shopId,note,
            jatuh_tempo,type_giro,giro_image,resi_image,payment_type;
    /**
     * Lists without the 2 suffix are filled from the top-level detail array, and the 2-suffixed
     * item lists from the first invoice's detail array. The fee and total lists get at most one
     * value per parse from that invoice. Entries at the same index belong to the same item only
     * when every entry carries every key.
     */
    private List<String> itemId = new ArrayList<>(),qty = new ArrayList<>(),qtyType = new ArrayList<>(),
            itemPrice = new ArrayList<>(),userIdSeller = new ArrayList<>(),itemName = new ArrayList<>(),
            statTerima = new ArrayList<>(),reason = new ArrayList<>(),
            virtualAccount = new ArrayList<>(),ongkir = new ArrayList<>(),diskon = new ArrayList<>(),
            admin = new ArrayList<>(),totalkeseluruhan = new ArrayList<>(),
            itemId2 = new ArrayList<>(),qty2 = new ArrayList<>(),qtyType2 = new ArrayList<>(),
            itemPrice2 = new ArrayList<>(),itemName2 = new ArrayList<>();


    /**
     * A null response leaves every field unchanged. A JSON null value parses as JsonNull, which is
     * not a JsonPrimitive, so it is skipped like a missing key. getAsString renders numbers as
     * text, so a total of 15000 becomes "15000".
     */
    public void JsonParse(JsonObject response) {
        if (response != null) {
            if ((response.get("total") != null) && (response.get("total") instanceof JsonPrimitive)) {
                    this.totalPrice = response.getAsJsonPrimitive("total").getAsString().trim();
            }
            if ((response.get("status") != null) && (response.get("status") instanceof JsonPrimitive)) {
                this.status = response.getAsJsonPrimitive("status").getAsString().trim();
            }
            if ((response.get("note") != null) && (response.get("note") instanceof JsonPrimitive)) {
                this.note = response.getAsJsonPrimitive("note").getAsString().trim();
            }
            if ((response.get("dropshipper") != null) && (response.get("dropshipper") instanceof JsonPrimitive)) {
                this.dropship = response.getAsJsonPrimitive("dropshipper").getAsString().trim();
            }
            if ((response.get("payment") != null) && (response.get("payment") instanceof JsonPrimitive)) {
                this.payment_type = response.getAsJsonPrimitive("payment").getAsString().trim();
            }
            if ((response.get("created_date") != null) && (response.get("created_date") instanceof JsonPrimitive)) {
                this.createdDate = response.getAsJsonPrimitive("created_date").getAsString().trim();
            }

            // A shipment value that is not an object, such as a string or null, skips all of the
            // buyer and shipping fields below without error.
            if ((response.get("shipment") != null) && (response.get("shipment") instanceof JsonObject)) {
                JsonObject jsonObject = response.getAsJsonObject("shipment");
                // The order_id read here from the shipment object may be overwritten by a
                // top-level order_id or a detail entry read later.
                if ((jsonObject.get("order_id") != null) && (jsonObject.get("order_id") instanceof JsonPrimitive)) {
                    this.orderId = jsonObject.getAsJsonPrimitive("order_id").getAsString().trim();
                }
                if ((jsonObject.get("nama") != null) && (jsonObject.get("nama") instanceof JsonPrimitive)) {
                    this.buyerName = jsonObject.getAsJsonPrimitive("nama").getAsString().trim();
                }
                if ((jsonObject.get("alamat") != null) && (jsonObject.get("alamat") instanceof JsonPrimitive)) {
                    this.buyerAddress = jsonObject.getAsJsonPrimitive("alamat").getAsString().trim();
                }
                if ((jsonObject.get("email") != null) && (jsonObject.get("email") instanceof JsonPrimitive)) {
                    this.buyerEmail = jsonObject.getAsJsonPrimitive("email").getAsString().trim();
                }
                if ((jsonObject.get("ekspedisi_name") != null) && (jsonObject.get("ekspedisi_name") instanceof JsonPrimitive)) {
                    this.expedisi = jsonObject.getAsJsonPrimitive("ekspedisi_name").getAsString().trim();
                }
                if ((jsonObject.get("telp") != null) && (jsonObject.get("telp") instanceof JsonPrimitive)) {
                    this.buyerPhone = jsonObject.getAsJsonPrimitive("telp").getAsString().trim();
                }
            }
            // orderId is written in this order: shipment object, then top-level, then each detail
            // entry, and the last write wins. For example, shipment "A", top level "B" and a
            // detail entry "C" leave orderId as "C".
            if ((response.get("order_id") != null) && (response.get("order_id") instanceof JsonPrimitive)) {
                this.orderId = response.getAsJsonPrimitive("order_id").getAsString().trim();
            }
            if ((response.get("type") != null) && (response.get("type") instanceof JsonPrimitive)) {
                this.type = response.getAsJsonPrimitive("type").getAsString().trim();
            }
            if ((response.get("username_penjual") != null) && (response.get("username_penjual") instanceof JsonPrimitive)) {
                this.sellerUsername = response.getAsJsonPrimitive("username_penjual").getAsString().trim();
            }
            if ((response.get("user_id_pembeli") != null) && (response.get("user_id_pembeli") instanceof JsonPrimitive)) {
                this.userIdBuyer = response.getAsJsonPrimitive("user_id_pembeli").getAsString().trim();
            }
            // Entries are handled in array order, so any per-entry scalar ends with the last
            // entry's value and the lists keep the array order.
            if ((response.get("detail") != null) && (response.get("detail") instanceof JsonArray)) {
                JsonArray jsonArray2 = response.getAsJsonArray("detail");
                Type listType3 = new TypeToken<ArrayList<JsonObject>>() {
                }.getType();
                // The array is converted into a list of JsonObject so each element can be handed
                // to jsonParseDetail. An empty array gives an empty list, and the loop below does
                // nothing.
                ArrayList<JsonObject> yourList3 = new Gson().fromJson(jsonArray2, listType3);
                if (yourList3.size() > 0) {
                    for (int i = 0; i < yourList3.size(); i++) {
                        jsonParseDetail(yourList3.get(i));
                    }
                }
            }

            // With several invoices, the second and later ones are ignored, so the fee lists hold
            // at most one value per parse.
            if ((response.get("invoice") != null) && (response.get("invoice") instanceof JsonArray)) {
                JsonArray jsonArray2 = response.getAsJsonArray("invoice");
                Type listType3 = new TypeToken<ArrayList<JsonObject>>() {
                }.getType();
                ArrayList<JsonObject> yourList3 = new Gson().fromJson(jsonArray2, listType3);
                // only the first invoice is read
                if (yourList3.size() > 0) {
                        jsonParseInvoice(yourList3.get(0));
                }
            }

            // This log fires whenever the key exists, including when its value is JSON null or a
            // primitive, neither of which passes the object check below.
            if ((response.get("giro") != null)) {
                Log.d("giro","giro no null");
                if ((response.get("giro") instanceof JsonObject)) {
                    JsonObject jsonObject = response.getAsJsonObject("giro");
                    if ((jsonObject.get("jatuh_tempo") != null) && (jsonObject.get("jatuh_tempo") instanceof JsonPrimitive)) {
                        this.jatuh_tempo = jsonObject.getAsJsonPrimitive("jatuh_tempo").getAsString().trim();
                    }
                    if ((jsonObject.get("type_giro") != null) && (jsonObject.get("type_giro") instanceof JsonPrimitive)) {
                        this.type_giro = jsonObject.getAsJsonPrimitive("type_giro").getAsString().trim();
                    }
                    if ((jsonObject.get("giro_image") != null) && (jsonObject.get("giro_image") instanceof JsonPrimitive)) {
                        this.giro_image = jsonObject.getAsJsonPrimitive("giro_image").getAsString().trim();
                    }
                    if ((jsonObject.get("resi_image") != null) && (jsonObject.get("resi_image") instanceof JsonPrimitive)) {
                        this.resi_image = jsonObject.getAsJsonPrimitive("resi_image").getAsString().trim();
                    }
                }
            }
        }
    }

    /**
     * Appends this invoice's number, shipping, admin fee, discount and total to their lists. Any
     * key that is missing simply adds nothing, so these lists can differ in length.
     */
    private void jsonParseInvoice(JsonObject response) {
        if ((response.get("no_invoice") != null) && (response.get("no_invoice") instanceof JsonPrimitive)) {
            virtualAccount.add(response.getAsJsonPrimitive("no_invoice").getAsString().trim());
        }
        if ((response.get("ongkir") != null) && (response.get("ongkir") instanceof JsonPrimitive)) {
            ongkir.add(response.getAsJsonPrimitive("ongkir").getAsString().trim());
        }
        if ((response.get("biaya_admin") != null) && (response.get("biaya_admin") instanceof JsonPrimitive)) {
            admin.add(response.getAsJsonPrimitive("biaya_admin").getAsString().trim());
        }
        if ((response.get("disc") != null) && (response.get("disc") instanceof JsonPrimitive)) {
            diskon.add(response.getAsJsonPrimitive("disc").getAsString().trim());
        }
        if ((response.get("total") != null) && (response.get("total") instanceof JsonPrimitive)) {
            totalkeseluruhan.add(response.getAsJsonPrimitive("total").getAsString().trim());
        }
        // Invoice detail items go to the 2-suffixed lists, kept apart from the top-level detail
        // items.
        if ((response.get("detail") != null) && (response.get("detail") instanceof JsonArray)) {
            JsonArray jsonArray2 = response.getAsJsonArray("detail");
            Type listType3 = new TypeToken<ArrayList<JsonObject>>() {
            }.getType();
            ArrayList<JsonObject> yourList3 = new Gson().fromJson(jsonArray2, listType3);
            Log.d("invoice",""+yourList3.size());
            if (yourList3.size() > 0) {
                for (int i = 0; i < yourList3.size(); i++) {
                    jsonParseDetailInvoice(yourList3.get(i));
                    Log.d("invoice",i+" "+yourList3.get(i));
                }
            }
        }

    }

    /**
     * Appends one invoice item's fields. The item name key here is nama_item, unlike item_name in
     * the top-level detail entries, so the two name lists come from different keys.
     */
    private void jsonParseDetailInvoice(JsonObject jsonObjectPO) {
        Log.d("balikanPO", "" + jsonObjectPO);

        if ((jsonObjectPO.get("item_id") != null) && (jsonObjectPO.get("item_id") instanceof JsonPrimitive)) {
            itemId2.add(jsonObjectPO.getAsJsonPrimitive("item_id").getAsString().trim());
        }

        if ((jsonObjectPO.get("jumlah") != null) && (jsonObjectPO.get("jumlah") instanceof JsonPrimitive)) {
            qty2.add(jsonObjectPO.getAsJsonPrimitive("jumlah").getAsString().trim());
        }
        if ((jsonObjectPO.get("satuan") != null) && (jsonObjectPO.get("satuan") instanceof JsonPrimitive)) {
            qtyType2.add(jsonObjectPO.getAsJsonPrimitive("satuan").getAsString().trim());
        }
        if ((jsonObjectPO.get("harga") != null) && (jsonObjectPO.get("harga") instanceof JsonPrimitive)) {
            itemPrice2.add(jsonObjectPO.getAsJsonPrimitive("harga").getAsString().trim());
        }
        // The name is appended and logged only when it is primitive. A null or nested nama_item
        // adds nothing, which shifts itemName2 against itemId2.
        if ((jsonObjectPO.get("nama_item") != null)) {
            if ((jsonObjectPO.get("nama_item") instanceof JsonPrimitive))
            { itemName2.add(jsonObjectPO.getAsJsonPrimitive("nama_item").getAsString().trim());
            Log.d("invoice",jsonObjectPO+" "+jsonObjectPO.getAsJsonPrimitive("nama_item").getAsString().trim());}
        }
    }

    /**
     * Appends one order item's fields to the parallel lists and overwrites order, shop name and
     * shop id. Each key is checked on its own, so an entry missing a key shortens only that list.
     * With two entries where only the first has jumlah, itemId has size 2 and qty has size 1, and
     * reading qty at index 1 throws.
     */
    private void jsonParseDetail(JsonObject jsonObjectPO) {
        Log.d("balikanPO", "" + jsonObjectPO);
        // Overwrites any order id read from shipment or the top level, so when detail entries
        // carry one it decides the final orderId.
        if ((jsonObjectPO.get("order_id") != null) && (jsonObjectPO.get("order_id") instanceof JsonPrimitive)) {
            this.orderId = jsonObjectPO.getAsJsonPrimitive("order_id").getAsString().trim();
        }
        if ((jsonObjectPO.get("item_id") != null) && (jsonObjectPO.get("item_id") instanceof JsonPrimitive)) {
            itemId.add(jsonObjectPO.getAsJsonPrimitive("item_id").getAsString().trim());
        }

        if ((jsonObjectPO.get("jumlah") != null) && (jsonObjectPO.get("jumlah") instanceof JsonPrimitive)) {
            qty.add(jsonObjectPO.getAsJsonPrimitive("jumlah").getAsString().trim());
        }
        if ((jsonObjectPO.get("satuan") != null) && (jsonObjectPO.get("satuan") instanceof JsonPrimitive)) {
            qtyType.add(jsonObjectPO.getAsJsonPrimitive("satuan").getAsString().trim());
        }
        if ((jsonObjectPO.get("harga") != null) && (jsonObjectPO.get("harga") instanceof JsonPrimitive)) {
            itemPrice.add(jsonObjectPO.getAsJsonPrimitive("harga").getAsString().trim());
        }
        if ((jsonObjectPO.get("user_id_penjual") != null) && (jsonObjectPO.get("user_id_penjual") instanceof JsonPrimitive)) {
            userIdSeller.add(jsonObjectPO.getAsJsonPrimitive("user_id_penjual").getAsString().trim());
        }
        if ((jsonObjectPO.get("item_name") != null) && (jsonObjectPO.get("item_name") instanceof JsonPrimitive)) {
            itemName.add(jsonObjectPO.getAsJsonPrimitive("item_name").getAsString().trim());
        }
        // Shop name and id are single values, so with entries from several shops only the last
        // entry's shop is kept.
        if ((jsonObjectPO.get("nama_toko") != null) && (jsonObjectPO.get("nama_toko") instanceof JsonPrimitive)) {
            this.shopName = jsonObjectPO.getAsJsonPrimitive("nama_toko").getAsString().trim();
        }
        if ((jsonObjectPO.get("shop_id") != null) && (jsonObjectPO.get("shop_id") instanceof JsonPrimitive)) {
            this.shopId = jsonObjectPO.getAsJsonPrimitive("shop_id").getAsString().trim();
        }

        //po status
        if ((jsonObjectPO.get("status") != null) && (jsonObjectPO.get("status") instanceof JsonPrimitive)) {
            // statTerima and reason stay index-aligned with itemId only when every entry carries
            // status and reason as primitives.
            statTerima.add(jsonObjectPO.getAsJsonPrimitive("status").getAsString().trim());
        }

        //alasan
        if ((jsonObjectPO.get("reason") != null) && (jsonObjectPO.get("reason") instanceof JsonPrimitive)) {
            reason.add(jsonObjectPO.getAsJsonPrimitive("reason").getAsString().trim());
        }
    }

    public String getType() {
        return type;
    }

    public String getOrderId() {
        return orderId;
    }

    /**
     * The list getters return the stored list objects themselves. Changes a caller makes to them
     * change this instance, and a later JsonParse appends to them.
     */
    public List<String> getItemId() {
        return itemId;
    }

    public String getUserIdBuyer() {
        return userIdBuyer;
    }

    public List<String> getUserIdSeller() {
        return userIdSeller;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public List<String> getQty() {
        return qty;
    }

    public String getStatus() {
        return status;
    }

    public List<String> getQtyType() {
        return qtyType;
    }

    public List<String> getItemPrice() {
        return itemPrice;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public String getBuyerPhone() {
        return buyerPhone;
    }

    public String getBuyerEmail() {
        return buyerEmail;
    }

    public String getExpedisi() {
        return expedisi;
    }

    public String getDropship() {
        return dropship;
    }

    public String getBuyerAddress() {
        return buyerAddress;
    }

    /**
     * Overrides the parsed status in memory only; a later JsonParse with a status key replaces it
     * again.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreatedDate() {
        return createdDate;
    }


    public List<String> getItemName() {
        return itemName;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopId() {
        return shopId;
    }

    public String getSellerUsername() {
        return sellerUsername;
    }

    public List<String> getVirtualAccount() {
        return virtualAccount;
    }

    public List<String> getOngkir() {
        return ongkir;
    }

    public List<String> getAdmin() {
        return admin;
    }

    public List<String> getDiskon() {
        return diskon;
    }

    public List<String> getTotalkeseluruhan() {
        return totalkeseluruhan;
    }

    public List<String> getItemId2() {
        return itemId2;
    }

    public List<String> getQty2() {
        return qty2;
    }

    public List<String> getQtyType2() {
        return qtyType2;
    }

    public List<String> getItemPrice2() {
        return itemPrice2;
    }

    public List<String> getItemName2() {
        return itemName2;
    }

    public List<String> getStatTerima() {
        return statTerima;
    }

    public List<String> getReason() {
        return reason;
    }

    public String getType_giro() {
        return type_giro;
    }

    public String getJatuh_tempo() {
        return jatuh_tempo;
    }

    public String getGiro_image() {
        return giro_image;
    }

    public String getResi_image() {
        return resi_image;
    }

    public String getNote() {
        return note;
    }

    public String getPayment_type() {
        return payment_type;
    }
}
