/*
 * Gson-mapped group pairing a typeName string with a list of PracticeModel entries, read from the
 * JSON keys of the same names. practiceModels starts null and stays null when the key is absent,
 * so check it before iterating.
 */
package com.learning.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PracticeData {

    @SerializedName("typeName")
    @Expose
    private String typeName;
    @SerializedName("practiceModels")
    @Expose
    private List<PracticeModel> practiceModels = null;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<PracticeModel> getPracticeModels() {
        return practiceModels;
    }

    public void setPracticeModels(List<PracticeModel> practiceModels) {
        this.practiceModels = practiceModels;
    }

}
