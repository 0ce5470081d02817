/*
 * Holds one snapshot of a fragrance unit's state as plain mutable fields. It stores an on/off
 * status and, for each of three boxes A, B and C, a type, a name and a remaining amount. It also
 * stores the selected scent, concentration and countdown time, plus a second set of those three
 * values kept as the previous ones. No method reads one field to set another, so every getter
 * returns exactly what the constructor or its setter last stored. Keeping the _old fields in step
 * with the current ones is left to callers, since nothing here copies between the two sets.
 */
package com.almenex.buick_tv.fragrant.bean;

public class Aromatherapy {
    /*开关状态*/
    private int switchStatus;

    /*A 盒型号*/
    private int surplus_A_Type;
    /*B 盒型号*/
    private int surplus_B_Type;
    /*C 盒型号*/
    private int surplus_C_Type;

    /*A 盒名称*/
    private String surplus_A_Name;
    /*B 盒名称*/
    private String surplus_B_Name;
    /*C 盒名称*/
    private String surplus_C_Name;

    /*A 盒剩余量*/
    private int surplus_A;
    /*B 盒剩余量*/
    private int surplus_B;
    /*C 盒剩余量*/
    private int surplus_C;

    /*当前 选择的 香味*/
    private int currentSelectId;
    /*当前的 浓度*/
    private int concentration;

    /*倒计时时间*/
    private int durationTime;

    /*原来的值：{currentSelectId、concentration、durationTime}*/
    private int currentSelectId_old;
    /**
     * The _old fields are plain storage: changing currentSelectId, concentration or durationTime
     * never updates them, so a caller that wants to restore or compare must write them explicitly
     * before changing the current values.
     */
    private int concentration_old;
    private int durationTime_old;

    /**
     * Leaves every int field at 0 and all three box names null, so getSurplus_A_Name and its
     * siblings return null until set.
     */
    public Aromatherapy() {
    }

    /**
     * Takes all 16 fields positionally in the order switch, three types, three names, three
     * amounts, three current values, three old values; the int arguments are easy to swap without
     * any compile error, so check the order at each call.
     */
    public Aromatherapy(int switchStatus, int surplus_A_Type, int surplus_B_Type, int surplus_C_Type,
                        String surplus_A_Name, String surplus_B_Name, String surplus_C_Name,
                        int surplus_A, int surplus_B, int surplus_C, int currentSelectId, int concentration,
                        int durationTime, int currentSelectId_old, int concentration_old, int durationTime_old) {
        this.switchStatus = switchStatus;
        this.surplus_A_Type = surplus_A_Type;
        this.surplus_B_Type = surplus_B_Type;
        this.surplus_C_Type = surplus_C_Type;

        this.surplus_A_Name = surplus_A_Name;
        this.surplus_B_Name = surplus_B_Name;
        this.surplus_C_Name = surplus_C_Name;

        this.surplus_A = surplus_A;
        this.surplus_B = surplus_B;
        this.surplus_C = surplus_C;

        this.currentSelectId = currentSelectId;
        this.concentration = concentration;
        this.durationTime = durationTime;

        // The old values are stored as passed and are not derived from the current ones, so
        // passing the same numbers twice is how a caller starts with no pending change.
        this.currentSelectId_old = currentSelectId_old;
        this.concentration_old = concentration_old;
        this.durationTime_old = durationTime_old;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    public int getSurplus_A_Type() {
        return surplus_A_Type;
    }

    public void setSurplus_A_Type(int surplus_A_Type) {
        this.surplus_A_Type = surplus_A_Type;
    }

    public int getSurplus_B_Type() {
        return surplus_B_Type;
    }

    public void setSurplus_B_Type(int surplus_B_Type) {
        this.surplus_B_Type = surplus_B_Type;
    }

    public int getSurplus_C_Type() {
        return surplus_C_Type;
    }

    public void setSurplus_C_Type(int surplus_C_Type) {
        this.surplus_C_Type = surplus_C_Type;
    }

    public int getSurplus_A() {
        return surplus_A;
    }

    public void setSurplus_A(int surplus_A) {
        this.surplus_A = surplus_A;
    }

    public int getSurplus_B() {
        return surplus_B;
    }

    public void setSurplus_B(int surplus_B) {
        this.surplus_B = surplus_B;
    }

    public int getSurplus_C() {
        return surplus_C;
    }

    public void setSurplus_C(int surplus_C) {
        this.surplus_C = surplus_C;
    }

    public int getCurrentSelectId() {
        return currentSelectId;
    }

    public void setCurrentSelectId(int currentSelectId) {
        this.currentSelectId = currentSelectId;
    }

    public int getConcentration() {
        return concentration;
    }

    /**
     * No range check is made here or in any other setter; any int, including negatives, is stored
     * unchanged.
     */
    public void setConcentration(int concentration) {
        this.concentration = concentration;
    }

    public int getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }

    public int getCurrentSelectId_old() {
        return currentSelectId_old;
    }

    public void setCurrentSelectId_old(int currentSelectId_old) {
        this.currentSelectId_old = currentSelectId_old;
    }

    public int getConcentration_old() {
        return concentration_old;
    }

    public void setConcentration_old(int concentration_old) {
        this.concentration_old = concentration_old;
    }

    public int getDurationTime_old() {
        return durationTime_old;
    }

    public void setDurationTime_old(int durationTime_old) {
        this.durationTime_old = durationTime_old;
    }

    public String getSurplus_A_Name() {
        return surplus_A_Name;
    }

    public void setSurplus_A_Name(String surplus_A_Name) {
        this.surplus_A_Name = surplus_A_Name;
    }

    public String getSurplus_B_Name() {
        return surplus_B_Name;
    }

    public void setSurplus_B_Name(String surplus_B_Name) {
        this.surplus_B_Name = surplus_B_Name;
    }

    public String getSurplus_C_Name() {
        return surplus_C_Name;
    }

    public void setSurplus_C_Name(String surplus_C_Name) {
        this.surplus_C_Name = surplus_C_Name;
    }

    /**
     * Lists every field for logging, wrapping the names in single quotes so a null name prints as
     * 'null' and an empty one as ''.
     */
    @Override
    public String toString() {
        return "Aromatherapy{" +
                "switchStatus=" + switchStatus +
                ", surplus_A_Type=" + surplus_A_Type +
                ", surplus_B_Type=" + surplus_B_Type +
                ", surplus_C_Type=" + surplus_C_Type +
                ", surplus_A_Name='" + surplus_A_Name + '\'' +
                ", surplus_B_Name='" + surplus_B_Name + '\'' +
                ", surplus_C_Name='" + surplus_C_Name + '\'' +
                ", surplus_A=" + surplus_A +
                ", surplus_B=" + surplus_B +
                ", surplus_C=" + surplus_C +
                ", currentSelectId=" + currentSelectId +
                ", concentration=" + concentration +
                ", durationTime=" + durationTime +
                ", currentSelectId_old=" + currentSelectId_old +
                ", concentration_old=" + concentration_old +
                ", durationTime_old=" + durationTime_old +
                '}';
    }
}
