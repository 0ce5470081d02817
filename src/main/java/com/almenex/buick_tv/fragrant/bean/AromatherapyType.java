/*
 * Holds one cartridge type as a serializable value: the index and type id are fixed at
 * construction, and only the name can change afterwards.
 */
package com.almenex.buick_tv.fragrant.bean;

import java.io.Serializable;

/**
 * One cartridge type: its position in R.array.type_id, its id and its name.
 */
public class AromatherapyType implements Serializable {
    private final int index;
    private final int typeId;
    private String typeName;

    public AromatherapyType(int index, int typeId, String typeName) {
        this.index = index;
        this.typeId = typeId;
        this.typeName = typeName;
    }

    /**
     * Leaves the name empty; CommApi.getTypeObjById builds such a type, with index -1, for ids
     * missing from AppApplication.types.
     */
    public AromatherapyType(int index, int typeId) {
        this(index, typeId, "");
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
