/*
 * Holds one batch-list entry as Gson maps it from JSON: a Batches object under the key "batches"
 * and a student count under "noOstudent". The count is a boxed Integer, so it stays null when the
 * key is absent.
 */
package com.drarirex.edurify.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BatchListModel implements Serializable {

    @SerializedName("batches")
    @Expose
    private Batches batches;
    @SerializedName("noOstudent")
    @Expose
    private Integer noOstudent;

    public Batches getBatches() {
        return batches;
    }

    public void setBatches(Batches batches) {
        this.batches = batches;
    }

    public Integer getNoOstudent() {
        return noOstudent;
    }

    public void setNoOstudent(Integer noOstudent) {
        this.noOstudent = noOstudent;
    }

}
