/*
 * Serializable group with a name, a list of LogChooseFileTypeItem children, and a separate count
 * field.
 */
package com.velvatra.android.pop.app.log;

import java.io.Serializable;
import java.util.ArrayList;

public class LogChooseApkGroupInfo implements Serializable {
    public String name;
    public ArrayList<LogChooseFileTypeItem> children;
    public int count;
}
