/*
 * Holds the values for creating one batch, shaped like the JSON sample in its leading comment:
 * numeric ids, text details and a creation time. No serialization annotations are present, so a
 * reflective mapper such as Gson would use the exact capitalised field names, which match the key
 * casing in the sample. Each getter and setter reads or writes one field directly.
 */
package com.drarirex.edurify.DataModel;

import java.time.LocalDateTime;

public class CreateBatch {
    // "Id": 0,
    //  "BatchId": 1,
    //  "ClassId": 0,
    //  "TargetExamId": 0,
    //  "TeacherId": 49,
    //  "StatusId": 27,
    //  "BatchName": "string",
    //  "Description": "string",
    //  "TimeSchedule": "string",
    //  "Location": "string",
    //  "CreatedDate": "2019-03-16T16:24:29.084Z"
 private int Id;
 /**
  * Every int field starts at 0 when unset, which matches the zero values for Id, ClassId and
  * TargetExamId in the sample.
  */
 private  int BatchId;
 private  int ClassId;
 private  int TargetExamId;
 private  int TeacherId;
 private  int StatusId;
 private  String BatchName;
 private  String Description;
 private  String TimeSchedule;
 private  String Location;
 /**
  * Unlike the int fields it has no zero value and stays null until set.
  */
 private LocalDateTime CreatedDate;



    public int getId() {
        return Id;
    }

    public void setId(int id) {
        // The assignment needs no this. prefix because the parameter is lower-case and the field
        // is capitalised.
        Id = id;
    }

    public int getBatchId() {
        return BatchId;
    }

    public void setBatchId(int batchId) {
        BatchId = batchId;
    }

    public int getClassId() {
        return ClassId;
    }

    public void setClassId(int classId) {
        ClassId = classId;
    }

    public int getTargetExamId() {
        return TargetExamId;
    }

    public void setTargetExamId(int targetExamId) {
        TargetExamId = targetExamId;
    }

    public int getTeacherId() {
        return TeacherId;
    }

    public void setTeacherId(int teacherId) {
        TeacherId = teacherId;
    }

    public int getStatusId() {
        return StatusId;
    }

    public void setStatusId(int statusId) {
        StatusId = statusId;
    }

    public String getBatchName() {
        return BatchName;
    }

    public void setBatchName(String batchName) {
        BatchName = batchName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getTimeSchedule() {
        return TimeSchedule;
    }

    public void setTimeSchedule(String timeSchedule) {
        TimeSchedule = timeSchedule;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public LocalDateTime getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(LocalDateTime createdDate) {
        CreatedDate = createdDate;
    }
}
