package com.drarirex.edurify.DataModel;

/**
 * Plain holder for one learning-progress row: subject, chapter and covered status.
 */
public class DataModelLearning {
    public String subject;
    public String chapter;
    public String covered;

    // Arguments are ignored; the public fields are assigned directly.
    public DataModelLearning( String subject,String chapter,String covered) {
    }
}
