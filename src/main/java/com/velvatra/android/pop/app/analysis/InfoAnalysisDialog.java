/*
 * Serializable dialog info that adds a cut-down percentage, cut-down size and available size to
 * InfoShowSceneDialog.
 */
package com.velvatra.android.pop.app.analysis;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneDialog;

import java.io.Serializable;

public class InfoAnalysisDialog extends InfoShowSceneDialog implements Serializable {
    public int cutDownPercent;
    public long cutDownSize;
    public long availableSize;
}
