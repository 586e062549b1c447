/*
 * Holds a fee record as Gson maps it: an amount, a next due date and a last paid date, all kept as
 * strings under the keys shown.
 */
package com.drarirex.edurify.DataModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StudentFeeModel implements Serializable {

    @SerializedName("amount")
    @Expose
    private String amount;
    @SerializedName("nextDueDate")
    @Expose
    private String nextDueDate;
    @SerializedName("lastPaidDate")
    @Expose
    private String lastPaidDate;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getNextDueDate() {
        return nextDueDate;
    }

    public void setNextDueDate(String nextDueDate) {
        this.nextDueDate = nextDueDate;
    }

    public String getLastPaidDate() {
        return lastPaidDate;
    }

    public void setLastPaidDate(String lastPaidDate) {
        this.lastPaidDate = lastPaidDate;
    }

}
