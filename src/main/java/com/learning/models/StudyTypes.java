/*
 * Pairs a short key with a display label and supplies a fixed catalogue of twelve such pairs,
 * searchable by key.
 */
package com.learning.models;

import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

public class StudyTypes {

    public String key;
    public String value;

    public StudyTypes(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Indexes 0 to 9 keep their own number, and anything above 9 falls back to 0: index 4 gives
     * image4 and 12 gives image0. Negatives pass through unchanged, so -1 gives image-1.
     */
    public String getImageIconName(int index) {
        return "image" + (index > 9 ? 0 : index);
    }

    /**
     * Builds a fresh list on every call, so a caller may modify it without affecting later calls
     * or getClassName.
     */
    public static List<StudyTypes> getStudyList() {
        List<StudyTypes> list = new ArrayList<>();
        list.add(new StudyTypes("64cqbb", "JEE"));
        list.add(new StudyTypes("frr87m", "NEET"));
        list.add(new StudyTypes("rpqmjc", "Banking"));
        list.add(new StudyTypes("7ndcp8", "Railway"));
        list.add(new StudyTypes("2azzt5", "SSC"));
        list.add(new StudyTypes("jraehm", "Class VI"));
        list.add(new StudyTypes("79nfw4", "Class VII"));
        list.add(new StudyTypes("qj185y", "Class VIII"));
        list.add(new StudyTypes("dw1tdb", "Class IX"));
        list.add(new StudyTypes("xxc7hb", "Class X"));
        list.add(new StudyTypes("0wnu99", "Class XI"));
        list.add(new StudyTypes("9twl8a", "Class XII"));
        return list;
    }

    /**
     * Returns null when no key matches and throws NullPointerException if key is null.
     */
    public static StudyTypes getClassName(String key) {
        return Stream.of(getStudyList()).filter(k -> key.equals(k.key)).findFirst().orElse(null);
    }
}
