/*
 * Holds one entry of DescriptionUtil, IDUtil and IDParent strings, each null until its setter
 * runs; the fields are declared after the accessors that use them, which Java allows.
 */
package com.selroren.boleci.data;

public class BoleciUtil {

    private String DescriptionUtil;

    public String getDescriptionUtil() {
        return DescriptionUtil;
    }

    public String getIDUtil() {
        return IDUtil;
    }

    public void setDescriptionUtil(String descriptionUtil) {
        DescriptionUtil = descriptionUtil;
    }

    public void setIDUtil(String IDUtil) {
        this.IDUtil = IDUtil;
    }

    private String IDUtil;

    public String getIDParent() {
        return IDParent;
    }

    public void setIDParent(String IDParent) {
        this.IDParent = IDParent;
    }

    private String IDParent;

}
