package com.drarirex.edurify.DataModel;

/**
 * A dashboard tile: its label, a drawable resource id and a colour string.
 */
public class DataModel {

    public String text;
    public int drawable;
    public String color;

    public DataModel(String text, int drawable, String color) {
        this.text = text;
        this.drawable = drawable;
        this.color = color;
    }

}
