/*
 * Holds one test result row: a name, total marks, a rank and a test id. Gson maps the capitalised
 * fields to lower-case JSON keys through @SerializedName.
 */
package com.drarirex.edurify.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TestResultModel implements Serializable
{

    @SerializedName("name")
    @Expose
    private String Name;
    @SerializedName("totalMarks")
    @Expose
    private String TotalMarks;
    @SerializedName("rank")
    @Expose
    private int Rank;
    @SerializedName("testId")
    @Expose
    private String TestId;

    public String getTestId() {
        return TestId;
    }

    public void setTestId(String testId) {
        this.TestId = testId;
    }


    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getTotalMarks() {
        return TotalMarks;
    }

    public void setTotalMarks(String totalMarks) {
        this.TotalMarks = totalMarks;
    }

    public int getRank() {
        return Rank;
    }

    public void setRank(int rank) {
        this.Rank = rank;
    }

}
