/*
 * Base for filters that take a list of ListItem and return a filtered list; ONE_DAY_MILLIS gives
 * subclasses one day in milliseconds.
 */
package com.velvatra.android.pop.app.analysis;

import app.ui.ListItem;

import java.util.List;

/**
 * 分析列表过滤器
 *
 */
public abstract class AnalysisFilter {
    protected static long ONE_DAY_MILLIS = 86400000L;

    public AnalysisFilter() {
    }

    public abstract List<ListItem> filter(List<ListItem> items);
}
