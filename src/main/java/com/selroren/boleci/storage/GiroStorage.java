/*
 * Turns one JsonObject row into fifteen string fields that are then read only through getters.
 * JsonParse checks each key in turn and overwrites its field with the trimmed string; a key that
 * is absent or not a primitive keeps the earlier value, so parsing a second row into the same
 * instance merges it over the first rather than clearing it. A null response changes nothing.
 */
package com.selroren.boleci.storage;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Holds one giro/cheque or shipping-receipt (resi) row of the girolistwithpage answer: the order
 * and its buyer, the giro data the seller entered, the resi data and the two photos. Every value
 * is a trimmed string and starts as "", so an image that is not sent reads as "".
 */
public class GiroStorage {
    /**
     * Because every field starts as "" and JsonParse only assigns the result of getAsString, no
     * getter ever returns null.
     */
    private String orderId = "", buyerName = "", no_invoice = "", no_giro = "", nama_pengirim = "",
            bank_issue = "", jumlah = "", jatuh_tempo = "", giro_image = "", no_resi = "", ekspedisi = "",
            telp_ekspedisi = "", estimasi = "", ongkir = "", resi_image = "";

    /**
     * A missing key, or one that is not a primitive, leaves its value as it was.
     */
    public void JsonParse(JsonObject response) {
        if (response != null) {
            // The instanceof test turns away JSON null, which Gson holds as JsonNull, and nested
            // objects or arrays, which getAsJsonPrimitive could not cast.
            if ((response.get("order_id") != null) && (response.get("order_id") instanceof JsonPrimitive)) {
                // getAsString gives a number or boolean as its text, for example 42 becomes "42",
                // and trim drops edge spaces, so " 42 " is stored as "42".
                this.orderId = response.getAsJsonPrimitive("order_id").getAsString().trim();
            }
            // The key nama_pembeli fills buyerName; key and field names also differ for telp_eks
            // below.
            if ((response.get("nama_pembeli") != null) && (response.get("nama_pembeli") instanceof JsonPrimitive)) {
                this.buyerName = response.getAsJsonPrimitive("nama_pembeli").getAsString().trim();
            }
            if ((response.get("no_invoice") != null) && (response.get("no_invoice") instanceof JsonPrimitive)) {
                this.no_invoice = response.getAsJsonPrimitive("no_invoice").getAsString().trim();
            }
            if ((response.get("no_giro") != null) && (response.get("no_giro") instanceof JsonPrimitive)) {
                this.no_giro = response.getAsJsonPrimitive("no_giro").getAsString().trim();
            }
            if ((response.get("nama_pengirim") != null) && (response.get("nama_pengirim") instanceof JsonPrimitive)) {
                this.nama_pengirim = response.getAsJsonPrimitive("nama_pengirim").getAsString().trim();
            }
            if ((response.get("bank_issue") != null) && (response.get("bank_issue") instanceof JsonPrimitive)) {
                this.bank_issue = response.getAsJsonPrimitive("bank_issue").getAsString().trim();
            }
            if ((response.get("jumlah") != null) && (response.get("jumlah") instanceof JsonPrimitive)) {
                // Kept as the server's text; a reader that needs the amount must parse it, and ""
                // is possible when the key was missing.
                this.jumlah = response.getAsJsonPrimitive("jumlah").getAsString().trim();
            }
            if ((response.get("jatuh_tempo") != null) && (response.get("jatuh_tempo") instanceof JsonPrimitive)) {
                this.jatuh_tempo = response.getAsJsonPrimitive("jatuh_tempo").getAsString().trim();
            }
            if ((response.get("giro_image") != null) && (response.get("giro_image") instanceof JsonPrimitive)) {
                this.giro_image = response.getAsJsonPrimitive("giro_image").getAsString().trim();
            }
            if ((response.get("no_resi") != null) && (response.get("no_resi") instanceof JsonPrimitive)) {
                this.no_resi = response.getAsJsonPrimitive("no_resi").getAsString().trim();
            }
            if ((response.get("ekspedisi") != null) && (response.get("ekspedisi") instanceof JsonPrimitive)) {
                this.ekspedisi = response.getAsJsonPrimitive("ekspedisi").getAsString().trim();
            }
            // Read from telp_eks, not from a key named telp_ekspedisi.
            if ((response.get("telp_eks") != null) && (response.get("telp_eks") instanceof JsonPrimitive)) {
                this.telp_ekspedisi = response.getAsJsonPrimitive("telp_eks").getAsString().trim();
            }
            if ((response.get("estimasi") != null) && (response.get("estimasi") instanceof JsonPrimitive)) {
                this.estimasi = response.getAsJsonPrimitive("estimasi").getAsString().trim();
            }
            if ((response.get("ongkir") != null) && (response.get("ongkir") instanceof JsonPrimitive)) {
                this.ongkir = response.getAsJsonPrimitive("ongkir").getAsString().trim();
            }
            // Last key read; the order of the checks does not matter because each writes only its
            // own field.
            if ((response.get("resi_image") != null) && (response.get("resi_image") instanceof JsonPrimitive)) {
                this.resi_image = response.getAsJsonPrimitive("resi_image").getAsString().trim();
            }
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public String getNo_invoice() {
        return no_invoice;
    }

    public String getNo_giro() {
        return no_giro;
    }

    public String getNama_pengirim() {
        return nama_pengirim;
    }

    public String getBank_issue() {
        return bank_issue;
    }

    public String getJumlah() {
        return jumlah;
    }

    public String getJatuh_tempo() {
        return jatuh_tempo;
    }

    /**
     * Gives "" when the row carried no usable giro_image, so a caller can test for empty text
     * rather than null.
     */
    public String getGiro_image() {
        return giro_image;
    }

    public String getNo_resi() {
        return no_resi;
    }

    public String getEkspedisi() {
        return ekspedisi;
    }

    public String getTelp_ekspedisi() {
        return telp_ekspedisi;
    }

    public String getEstimasi() {
        return estimasi;
    }

    public String getOngkir() {
        return ongkir;
    }

    /**
     * Like getGiro_image, "" means no usable resi_image was sent.
     */
    public String getResi_image() {
        return resi_image;
    }
}
