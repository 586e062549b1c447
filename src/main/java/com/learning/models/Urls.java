package com.learning.models;

public class Urls {
    /**
     * The fixed address, unless the system property terms.url names another.
     */
    public static String getTermsUrl() {
        return System.getProperty("terms.url", "https://qa.studyapp.example/home/privacy");
    }
}
