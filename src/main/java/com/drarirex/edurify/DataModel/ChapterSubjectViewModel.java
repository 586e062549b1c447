package com.drarirex.edurify.DataModel;

/**
 * One chapter together with its subject, as listed for selection.
 */
public class ChapterSubjectViewModel {

    private final String subject;
    private final String chapter;

    public ChapterSubjectViewModel(String subject, String chapter) {
        this.subject = subject;
        this.chapter = chapter;
    }

    public String getSubject() {
        return subject;
    }

    public String getChapter() {
        return chapter;
    }

}
