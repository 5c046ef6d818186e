/*
 * Holds a group or item key. Each constructor sets one key and leaves the other at 0 or null.
 */
package com.velvatra.android.pop.app.finder.data;

public class FinderDataBase {

    public int intKey;

    public String stringKey;
    public FinderDataBase(int key) {
        intKey = key;
    }
    public FinderDataBase(String key) {
        stringKey = key;
    }
}
