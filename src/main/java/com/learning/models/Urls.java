package com.learning.models;

public class Urls {
    /**
     * Always returns the same fixed address.
     */
    public static String getTermsUrl() {
        return "https://qa.studyapp.example/home/privacy";
    }
}
