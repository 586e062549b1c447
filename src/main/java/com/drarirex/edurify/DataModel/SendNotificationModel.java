package com.drarirex.edurify.DataModel;

import java.io.Serializable;

/**
 * A notification being composed, carried in a Bundle to the class picker that sends it. fileUri is
 * the attachment's content Uri as a string, or null.
 */
public class SendNotificationModel implements Serializable {

    private final String subject;
    private final String message;
    private final String fileUri;

    public SendNotificationModel(String subject, String message, String fileUri) {
        this.subject = subject;
        this.message = message;
        this.fileUri = fileUri;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getFileUri() {
        return fileUri;
    }

}
