package com.learning.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One landing-page row: a section title and its items.
 */
public class LandingModel {

    @SerializedName("section")
    @Expose
    private String section;
    /**
     * May be null; the row is then skipped.
     */
    @SerializedName("landingSections")
    @Expose
    private List<LandingSection> landingSections;

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public List<LandingSection> getLandingSections() {
        return landingSections;
    }

    public void setLandingSections(List<LandingSection> landingSections) {
        this.landingSections = landingSections;
    }

}
