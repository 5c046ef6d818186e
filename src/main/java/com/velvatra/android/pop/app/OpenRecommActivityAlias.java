/*
 * Reuses OpenRecommActivity unchanged under a separate class name.
 */
package com.velvatra.android.pop.app;

public class OpenRecommActivityAlias extends OpenRecommActivity {

}
