/*
 * Carries one user-chosen fragrance setting, made of a scent id, a concentration and a duration,
 * as three int fields. The only constructor sets all three together, and each can then be changed
 * alone through its setter.
 */
package com.almenex.buick_tv.fragrant.bean;

public class CustomAromatherapy {
    /*currentSelectId：香味id*/
    private int currentSelectId;
    /*浓度*/
    private int concentration;
    /*香薰时间*/
    private int durationTime;

    /**
     * There is no no-argument constructor, so every instance starts with all three values
     * supplied; they are stored without any check.
     */
    public CustomAromatherapy(int currentSelectId, int concentration, int durationTime) {
        this.currentSelectId = currentSelectId;
        this.concentration = concentration;
        this.durationTime = durationTime;
    }

    /**
     * Prints the three values in field order, which is handy for logging a setting before it is
     * sent or saved.
     */
    @Override
    public String toString() {
        return "CustomAromatherapy{" +
                "currentSelectId=" + currentSelectId +
                ", concentration=" + concentration +
                ", durationTime=" + durationTime +
                '}';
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

    public void setConcentration(int concentration) {
        this.concentration = concentration;
    }

    public int getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(int durationTime) {
        this.durationTime = durationTime;
    }
}
