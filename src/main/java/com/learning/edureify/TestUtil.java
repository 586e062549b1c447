/*
 * Declares an empty public class with no fields or methods.
 */
package com.learning.edureify;

public class TestUtil {
}
