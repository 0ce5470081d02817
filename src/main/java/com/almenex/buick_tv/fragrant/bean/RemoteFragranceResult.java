/*
 * Holds one fragrance status result as independent fields: an on/off flag, the selected box
 * number, a concentration level, a presence flag and a list of FragranceDiffuser entries. Each
 * value is kept exactly as set, with no checks and no link between fields.
 */
package com.almenex.buick_tv.fragrant.bean;

import java.util.List;

public class RemoteFragranceResult {
    /**
     * 香薰控制开关，0，关闭，1，开启
     */
    private int fragranceActive;

    /**
     * 当前选择的香薰盒，索引从1开始，这个索引值并非标识着fragranceDiffuserList的索引值
     */
    private int currentFragranceBox;

    public int getFragranceActive() {
        return fragranceActive;
    }

    public void setFragranceActive(int fragranceActive) {
        this.fragranceActive = fragranceActive;
    }

    /**
     * On a new object this returns 0, which lies outside the 1-based box numbering, until a value
     * is set.
     */
    public int getCurrentFragranceBox() {
        return currentFragranceBox;
    }

    public void setCurrentFragranceBox(int currentFragranceBox) {
        this.currentFragranceBox = currentFragranceBox;
    }

    /**
     * 当前香薰浓度，0，-，无香味，1，--，微弱，2，---，浓厚
     */
    private int fragranceConcentration;

    public int getFragranceConcentration() {
        return fragranceConcentration;
    }

    public void setFragranceConcentration(int fragranceConcentration) {
        this.fragranceConcentration = fragranceConcentration;
    }

    /**
     * The list reference is stored and returned as is, without copying, so edits a caller makes
     * through it show up here; it is null until set.
     */
    private List<FragranceDiffuser> fragranceDiffuserList;

    public List<FragranceDiffuser> getFragranceDiffuserList() {
        return fragranceDiffuserList;
    }

    public void setFragranceDiffuserList(List<FragranceDiffuser> fragranceDiffuserList) {
        this.fragranceDiffuserList = fragranceDiffuserList;
    }

    /**
     * 香薰有无，0，无香薰，1，有香薰
     */
    private int fragrancePresent;

    public int getFragrancePresent() {
        return fragrancePresent;
    }

    public void setFragrancePresent(int fragrancePresent) {
        this.fragrancePresent = fragrancePresent;
    }
}
