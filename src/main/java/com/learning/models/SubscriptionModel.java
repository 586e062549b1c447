package com.learning.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A subscription plan of an exam as listed on the subscription screen.
 */
public class SubscriptionModel {

    @SerializedName("planId")
    @Expose
    private String planId;
    @SerializedName("courseName")
    @Expose
    private String courseName;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Number of days, shown as text.
     */
    @SerializedName("validity")
    @Expose
    private String validity;
    @SerializedName("regularPrice")
    @Expose
    private String regularPrice;
    /**
     * A String so a whole-number price prints without a fraction; callers parse it with
     * Integer.parseInt.
     */
    @SerializedName("currentPrice")
    @Expose
    private String currentPrice;
    /**
     * Callers unbox it, so it must be present.
     */
    @SerializedName("discountPercentage")
    @Expose
    private Double discountPercentage;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getRegularPrice() {
        return regularPrice;
    }

    public void setRegularPrice(String regularPrice) {
        this.regularPrice = regularPrice;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public Double getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(Double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

}
