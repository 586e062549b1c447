/*
 * Single-method callback interface whose loadSubcscription method takes no arguments and returns
 * nothing.
 */
package com.learning.interfaces;

public interface ReplaceFragment {
    public void loadSubcscription();
}
