package com.learning.models;

public class DataModelLearning {

    public String chapter;
    public String covered;
    public String subject;


    /**
     * The arguments are not assigned, so all three fields stay null.
     */
    public DataModelLearning(String chapter, String covered, String subject) {
    }

}
