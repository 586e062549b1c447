package com.learning.models;

/**
 * One selectable language entry; isSelected marks the current choice in a list.
 */
public class LangugageDataModel {
    public String textLanguage;
    public String getTextLanguageCode;
    public String defaultLanguage;
    public Boolean isSelected;

    /**
     * Every argument is stored as given, including nulls.
     */
    public LangugageDataModel(String textLanguage, String getTextLanguageCode, String defaultLanguage, Boolean isSelected) {
        this.textLanguage = textLanguage;
        this.getTextLanguageCode = getTextLanguageCode;
        this.defaultLanguage = defaultLanguage;
        this.isSelected = isSelected;
    }

}
