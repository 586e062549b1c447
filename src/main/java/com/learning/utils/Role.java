/*
 * Four role names kept as string constants, each equal to its field name.
 */
package com.learning.utils;

public class Role {
    public static final String Admin="Admin";
    public static final String Student="Student";
    public static final String Teacher="Teacher";
    public static final String Member="Member";
}
