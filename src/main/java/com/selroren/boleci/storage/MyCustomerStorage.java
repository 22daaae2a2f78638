/*
 * Serves two roles: a plain holder for one customer record, filled from a Gson JsonObject by
 * parse, and, when obtained through getStorage, an accessor for two last-update strings in the
 * private preferences file "mycustomerprefkey". Instances from the public no-argument constructor
 * have no preferences object. The last-update methods and clear therefore need an instance from
 * getStorage, while parse and the field accessors work on either kind. parse never touches the
 * selection flag or the position fields; the caller sets them.
 */
package com.selroren.boleci.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class MyCustomerStorage {
    private final String PREFERENCE_KEY = "mycustomerprefkey";
    private final String LAST_UPDATE_CUSTOMER = "last_update_mycustomer";
    private final String LAST_UPDATE_PENDING_CUSTOMER = "last_update_pending_mycustomer";

    /**
     * The record fields below stay null until parse finds their key or a setter is called.
     */
    private String followerID;
    private String rename;
    private String name;
    private String phoneNumber;
    private String urlPhoto;
    private String urlThumbPhoto;
    private String iFollowerAddress;
    private String status;
    private String isPremium;
    private Boolean isSelected;
    private String created_date;
    private String lastTransaction;

    /**
     * Both positions start at -1 and isCounted starts at true; nothing in this class changes them
     * after construction.
     */
    public int parentposition = -1, childposition = -1;
    public boolean isCounted = true;

    private SharedPreferences myCustomerPref;

    /**
     * Leaves the preferences object null, so use this constructor only for record instances.
     */
    public MyCustomerStorage () {

    }

    private MyCustomerStorage(Context context) {
        myCustomerPref = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new instance, but every instance uses the same named preferences, so a
     * value set through one is read by the others.
     */
    public static final MyCustomerStorage getStorage(Context context) {
        return new MyCustomerStorage(context);
    }

    /**
     * Each field is overwritten only when its key holds a JSON primitive, and the text is trimmed,
     * so a numeric 12 becomes "12". Keys that are missing, JSON null, arrays or objects leave the
     * previous value in place. A null argument changes nothing.
     */
    public void parse(JsonObject jsonObject) {
        if (jsonObject != null) {
            if (jsonObject.get("user_id_follower") != null && jsonObject.get("user_id_follower") instanceof JsonPrimitive)
                followerID = jsonObject.getAsJsonPrimitive("user_id_follower").getAsString().trim();
            if (jsonObject.get("username") != null && jsonObject.get("username") instanceof JsonPrimitive)
                name = jsonObject.getAsJsonPrimitive("username").getAsString().trim();
            if (jsonObject.get("telp") != null && jsonObject.get("telp") instanceof JsonPrimitive)
                phoneNumber = jsonObject.getAsJsonPrimitive("telp").getAsString().trim();
            if (jsonObject.get("alamat") != null && jsonObject.get("alamat") instanceof JsonPrimitive)
                iFollowerAddress = jsonObject.getAsJsonPrimitive("alamat").getAsString().trim();
            if (jsonObject.get("status") != null && jsonObject.get("status") instanceof JsonPrimitive)
                status = jsonObject.getAsJsonPrimitive("status").getAsString().trim();
            if (jsonObject.get("customer_name") != null && jsonObject.get("customer_name") instanceof JsonPrimitive)
                rename = jsonObject.getAsJsonPrimitive("customer_name").getAsString().trim();

            if (jsonObject.get("status_premium") != null && jsonObject.get("status_premium") instanceof JsonPrimitive)
                isPremium = jsonObject.getAsJsonPrimitive("status_premium").getAsString().trim();

            // The photo URLs come from the nested "pict" object and are read only when "pict" is
            // an object; a string or array there leaves both URLs unchanged.
            if (jsonObject.get("pict") != null && jsonObject.get("pict") instanceof JsonObject) {
                JsonObject jOImage = jsonObject.getAsJsonObject("pict");
                if (jOImage.get("path") != null && jOImage.get("path") instanceof JsonPrimitive)
                    urlPhoto = jOImage.getAsJsonPrimitive("path").getAsString().trim();
                if (jOImage.get("thumb_path") != null && jOImage.get("thumb_path") instanceof JsonPrimitive)
                    urlThumbPhoto = jOImage.getAsJsonPrimitive("thumb_path").getAsString().trim();
            }

            if (jsonObject.get("created_date") != null && jsonObject.get("created_date") instanceof JsonPrimitive)
                created_date = jsonObject.getAsJsonPrimitive("created_date").getAsString().trim();

            if (jsonObject.get("last_transaction") != null && jsonObject.get("last_transaction") instanceof JsonPrimitive)
                lastTransaction = jsonObject.getAsJsonPrimitive("last_transaction").getAsString().trim();
        }
    }

    public String getFollowerID() {
        return followerID;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUrlPhoto() {
        return urlPhoto;
    }

    public String getUrlThumbPhoto() {
        return urlThumbPhoto;
    }

    public String getiFollowerAddress() {
        return iFollowerAddress;
    }

    public String getStatus() {
        return status;
    }

    public String getIsPremium() {
        return isPremium;
    }

    public String getRename() {
        return rename;
    }

    public void setFollowerID(String followerID) {
        this.followerID = followerID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setUrlPhoto(String urlPhoto) {
        this.urlPhoto = urlPhoto;
    }

    public void setUrlThumbPhoto(String urlThumbPhoto) {
        this.urlThumbPhoto = urlThumbPhoto;
    }

    public void setiFollowerAddress(String iFollowerAddress) {
        this.iFollowerAddress = iFollowerAddress;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIsPremium(String isPremium) {
        this.isPremium = isPremium;
    }

    public void setRename(String rename) {
        this.rename = rename;
    }

    public void setIsSelected(Boolean s){this.isSelected = s;}

    /**
     * Null until setIsSelected is called, since parse never sets it.
     */
    public Boolean getIsSelected(){return this.isSelected;}

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getLastTransaction() {
        return lastTransaction;
    }

    public void setLastTransaction(String lastTransaction) {
        this.lastTransaction = lastTransaction;
    }

    public String getLastUpdateMyCs() {
        return myCustomerPref.getString(LAST_UPDATE_CUSTOMER, "");
    }

    public void setLastUpdateMyCs(String lastTransaction) {
        // commit writes synchronously, so the calling thread waits until the value is stored.
        myCustomerPref.edit().putString(LAST_UPDATE_CUSTOMER, lastTransaction).commit();
    }

    /**
     * Defaults to "0" when unset, while the customer last-update getter defaults to an empty
     * string.
     */
    public String getLastUpdateMyPendingCs() {
        return myCustomerPref.getString(LAST_UPDATE_PENDING_CUSTOMER, "0");
    }

    public void setLastUpdateMyPendingCs(String lastUpdate) {
        myCustomerPref.edit().putString(LAST_UPDATE_PENDING_CUSTOMER, lastUpdate).commit();
    }

    /**
     * Clears only the stored last-update values; the record fields of this instance are unchanged.
     */
    public void clear() {
        myCustomerPref.edit().clear().commit();
    }

    /**
     * Omits the rename, address, photo URLs and created date.
     */
    @Override
    public String toString() {
        return "MyCustomerStorage{" +
                "followerID='" + followerID + '\'' +
                ", name='" + name + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", status='" + status + '\'' +
                ", isPremium='" + isPremium + '\'' +
                ", isSelected=" + isSelected +
                ", lastTransaction='" + lastTransaction + '\'' +
                ", parentposition=" + parentposition +
                ", childposition=" + childposition +
                ", isCounted=" + isCounted +
                '}';
    }
}
