/*
 * Holds a language's display text, its code and a default-language string, plus a selection flag,
 * all public and mutable. isSelected is a boxed Boolean, so it may be null.
 */
package com.learning.models;

public class LangugageDataModel {
    public String textLanguage;
    public String textLanguageCode;
    public String defaultLanguage;
    public Boolean isSelected;

    public LangugageDataModel(String textLanguage, String textLanguageCode, String defaultLanguage, Boolean isSelected) {
        this.textLanguage = textLanguage;
        this.textLanguageCode = textLanguageCode;
        this.defaultLanguage = defaultLanguage;
        this.isSelected = isSelected;
    }

}
