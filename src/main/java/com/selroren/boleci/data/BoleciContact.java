package com.selroren.boleci.data;

/**
 * One contact of the user as kept in the local contact table: the user, their phone and picture,
 * their shop, and whether they follow the user's shop and the user follows theirs ("0" = no).
 */
public class BoleciContact {

    private String User_id;
    private String Nama;
    private String Telp;
    private String PictUrl;
    private String Shop_id;
    private String Shop_name;
    private String Is_Follower;
    private String Is_Following;

    public String getUser_id() {
        return User_id;
    }

    public void setUser_id(String user_id) {
        User_id = user_id;
    }

    public String getNama() {
        return Nama;
    }

    public void setNama(String nama) {
        Nama = nama;
    }

    public String getTelp() {
        return Telp;
    }

    public void setTelp(String telp) {
        Telp = telp;
    }

    public String getPictUrl() {
        return PictUrl;
    }

    public void setPictUrl(String pictUrl) {
        PictUrl = pictUrl;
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

    public String getIs_Follower() {
        return Is_Follower;
    }

    public void setIs_Follower(String is_Follower) {
        Is_Follower = is_Follower;
    }

    public String getIs_Following() {
        return Is_Following;
    }

    public void setIs_Following(String is_Following) {
        Is_Following = is_Following;
    }
}
