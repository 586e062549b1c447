/*
 * Groups three public text values, subject, chapter and covered, which the constructor sets once;
 * there are no accessors or Gson annotations.
 */
package com.drarirex.edurify.DataModel;

public class DataModelLearning {
    public String subject;
    public String chapter;
    public String covered;

    public DataModelLearning( String subject,String chapter,String covered) {
        this.subject = subject;
        this.chapter = chapter;
        this.covered = covered;
    }
}
