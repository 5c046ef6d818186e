/*
 * Display config for the analysis scene; it adds nothing to the parent's JSON parsing.
 */
package com.velvatra.android.pop.app.analysis;

import app.ui.SceneStyleConfig;

import org.json.JSONObject;

public class AnalysisConfig extends SceneStyleConfig {
    @Override
    public void parseJson(JSONObject joConfig) {
        super.parseJson(joConfig);
    }
}
