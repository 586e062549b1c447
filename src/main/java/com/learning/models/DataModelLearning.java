/*
 * Holds three public strings, chapter, covered and subject; the constructor sets them, and the
 * fields stay mutable.
 */
package com.learning.models;

public class DataModelLearning {

    public String chapter;
    public String covered;
    public String subject;


    public DataModelLearning(String chapter, String covered, String subject) {
        this.chapter = chapter;
        this.covered = covered;
        this.subject = subject;
    }

}
