/*
 * Plain holder for an analysis entry's enabled flag, label and count.
 */
package com.velvatra.android.pop.app.analysis;

/**
 * 分析数据对象
 *
 */
public class AnalysisInfo {
    public boolean enabled;

    public String label;
    public int count;
}
