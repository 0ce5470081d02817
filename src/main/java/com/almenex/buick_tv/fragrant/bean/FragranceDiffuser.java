/*
 * Describes one fragrance box by id, name, remaining amount and a status code. The id, name and
 * amount are nullable wrapper and String types so they can be cleared. Setting status 2 wipes them
 * before the status is stored.
 */
package com.almenex.buick_tv.fragrant.bean;

/**
 * 香薰扩散器
 */
public class FragranceDiffuser {
    private Integer fragranceDiffuserID;//香薰ID

    private String fragranceDiffuserName;//香薰名称

    private Integer fragranceDiffuserSurplus;//香薰剩余量

    public Integer getFragranceDiffuserID() {
        return fragranceDiffuserID;
    }

    public void setFragranceDiffuserID(Integer fragranceDiffuserID) {
        this.fragranceDiffuserID = fragranceDiffuserID;
    }

    public String getFragranceDiffuserName() {
        return fragranceDiffuserName;
    }

    public void setFragranceDiffuserName(String fragranceDiffuserName) {
        this.fragranceDiffuserName = fragranceDiffuserName;
    }

    /**
     * Returns an Integer that may be null, either never set or cleared by status 2; unboxing it
     * straight into an int would then throw NullPointerException.
     */
    public Integer getFragranceDiffuserSurplus() {
        return fragranceDiffuserSurplus;
    }

    public void setFragranceDiffuserSurplus(Integer fragranceDiffuserSurplus) {
        this.fragranceDiffuserSurplus = fragranceDiffuserSurplus;
    }

    private int fragranceDiffuserStatus; // 0,carton not open；1，carton open，have fragrance，2，carton open，no fragrance

    public int getFragranceDiffuserStatus() {
        return fragranceDiffuserStatus;
    }

    /**
     * Only status 2 clears the fields, while any other value leaves them untouched, so call order
     * matters. For example, setting the amount to 40 and then the status to 2 leaves the amount
     * null, but setting the status to 2 first and then the amount to 40 keeps 40.
     */
    public void setFragranceDiffuserStatus(int fragranceDiffuserStatus) {
        if (fragranceDiffuserStatus == 2) {
            fragranceDiffuserID = null;
            fragranceDiffuserName = null;
            fragranceDiffuserSurplus = null;
        }
        this.fragranceDiffuserStatus = fragranceDiffuserStatus;
    }
}
