/*
 * Holds one list row's display data, an image resource id and an SSID text, plus a password and a
 * type that can be filled in together through setPwdAndType.
 */
package com.almenex.buick_tv.fragrant.bean;

public class MyListViewModel {
    private String PWD;
    private int type;
    private int imageResource;
    private String SSID;

    public String getPWD() {
        return PWD;
    }

    public void setPWD(String PWD) {
        this.PWD = PWD;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MyListViewModel() {}

    /**
     * Sets only the image and SSID; PWD stays null and type stays 0 until setPwdAndType or the
     * single setters are called.
     */
    public MyListViewModel(int imageResource, String SSID) {
        this.imageResource = imageResource;
        this.SSID = SSID;
    }

    public void setPwdAndType (String PWD, int type) {
        this.PWD = PWD;
        this.type = type;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public String getSSID() {
        return SSID;
    }

    /**
     * The argument is named title but is stored as the SSID.
     */
    public void setSSID(String title) {
        this.SSID = title;
    }
}
