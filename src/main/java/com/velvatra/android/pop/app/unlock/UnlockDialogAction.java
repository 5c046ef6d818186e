/*
 * Dialog scene for an unlock prompt. canShow allows it only for a non-empty lock id that
 * UnlockUtils reports active. onShown logs the show and a page trace with the retain SKU. onResult
 * turns a type 3 result into an unlock request and a type 4 click into a button statistic.
 */
package com.velvatra.android.pop.app.unlock;

import android.content.Context;
import android.text.TextUtils;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneDialog;
import com.velvatra.android.pop.app.unlock.info.InfoUnlockDialog;
import com.velvatra.android.statistics.TraceRoute;
import com.velvatra.android.util.Logger;

import app.ui.BaseDialogScene;
import app.ui.DialogResult;
import app.ui.PremiumNavigator;
import app.ui.PremiumProduct;
import app.ui.SceneActionClickEvent;

import com.velvatra.android.pop.app.premium.PremiumSkuConfig2;
import com.velvatra.android.pop.app.premium.PremiumSkuData;

public class UnlockDialogAction extends BaseDialogScene {

    private InfoUnlockDialog dialog2;

    public UnlockDialogAction(final Context context, final InfoShowSceneDialog dialog) {
        super(context, dialog);
        // The dialog must be an InfoUnlockDialog or this cast throws; a null dialog passes the
        // cast and is caught in canShow.
        dialog2 = (InfoUnlockDialog) dialog;
    }

    @Override
    public boolean canShow() {
        // A missing dialog or lock id is reported as theme error 2, and the dialog is not shown.
        if (null == dialog2 || TextUtils.isEmpty(dialog2.lock_Id)) {
            Logger.debug("========lock_Id 为空");
            UnlockStatistics.reportThemeErrorOnly(2);
            return false;
        } else {
            return UnlockUtils.isLockActive(dialog2.lock_Id, true);
        }
    }

    @Override
    public void onShown() {
        super.onShown();
        UnlockStatistics.reportUnlockDetail(dialog2.lock_Id, dialog2.from, "show", dialog2.adType);
        PremiumProduct product = PremiumSkuConfig2.getInstance().getData();
        // The page trace is sent only when the current product is PremiumSkuData.
        if (!(product instanceof PremiumSkuData)) {
            return;
        }
        PremiumSkuData skuData = (PremiumSkuData) product;
        PremiumNavigator.reportPageTrace(dialog2.getRoute(), null, skuData.retainSku.skuId);
    }

    @Override
    public void onResult(final DialogResult result) {
        super.onResult(result);
        if (null == result) {
            return;
        }
        switch (result.type) {
            case 3:
                reportSceneAction();
                break;
            case 4:
                // Only a SceneActionClickEvent carries the lock id, so other type 4 results are
                // not reported.
                if (result instanceof SceneActionClickEvent) {
                    UnlockStatistics.reportUnlockButton(((SceneActionClickEvent) result).lockId, dialog2.from, "click", "lacp");
                }
                break;
            default:
                break;
        }
    }

    private void reportSceneAction() {
        // A non-positive action type skips the request entirely.
        if (this.dialog2.sceneActionType <= 0) {
            return;
        }
        UnlockManager.UnlockRequest<Object> unlockRequest = new UnlockManager.UnlockRequest<>();
        // Request type 2 carries the dialog's lock id, source, scene type and action type, with a
        // route built from the source and the lock id.
        unlockRequest.setContext(context)
                .setType(2)
                .setLockId(dialog2.lock_Id)
                .setRoute(TraceRoute.create(dialog2.from, dialog2.lock_Id))
                .setSceneType(dialog2.sceneType)
                .setActionType(dialog2.sceneActionType)
                .setFrom(dialog2.from);

        UnlockManager.getInstance().requestUnlock(unlockRequest);
    }
}
