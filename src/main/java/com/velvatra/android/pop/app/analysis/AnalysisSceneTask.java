/*
 * Count-limited scene that reports low storage. On construction it makes sure a non-zero
 * available-memory value is stored in settings. On show it reads the first SdcardSpaceCondition's
 * values and shows either a head-up notification or a dialog, each completed by AnalysisDefaults.
 */
package com.velvatra.android.pop.app.analysis;

import com.velvatra.android.pop.AppContextHolder;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.fs.util.SizeFormatter;

import app.ui.CountLimitScene;
import app.ui.SceneCondition;
import app.ui.SceneLauncher;
import app.ui.SdcardSpaceCondition;

import java.util.Iterator;

/**
 * 存储空间分析场景，按场景展示通知栏或对话框
 *
 */
public class AnalysisSceneTask extends CountLimitScene {

    public AnalysisSceneTask(int sceneType, int sceneActionType) {
        super(sceneType, sceneActionType);

        //    默认获取一次外部存储空间信息
        AppSettings2 pref = AppSettings2.getInstance();
        long availableMemorySize = pref.get("sdcard_available_memory",0l);
        // Zero is the default when nothing is stored yet; the product of two StatFs entries is
        // then saved, so later constructions skip the query.
        if(availableMemorySize==0){
            long [] sdInfo=SizeFormatter.getStatFsInfo(AppContextHolder.getContext());
            availableMemorySize=sdInfo[1]*sdInfo[2];
            pref.put("sdcard_available_memory", availableMemorySize);
        }
    }

    @Override
    public boolean checkExtraConditions() {
        return super.checkExtraConditions();
    }

    @Override
    protected void onShow() {
        super.onShow();
        AnalysisConfig sc = (AnalysisConfig) displayConfig;
        // These stay zero when there is no SdcardSpaceCondition, which makes AnalysisDefaults use
        // its fixed title argument.
        long availableSize = 0l;
        int cutDownPer = 0;
        long cutDownSize = 0l;
        Iterator<SceneCondition> iterator = this.conditions.iterator();

        while (iterator.hasNext()) {
            SceneCondition cond = iterator.next();
            if (cond instanceof SdcardSpaceCondition) {
                SdcardSpaceCondition imc = (SdcardSpaceCondition) cond;
                // The field names differ between the condition and the info objects: totalSpace
                // becomes availableSize, freePercent becomes cutDownPercent and freeSpace becomes
                // cutDownSize.
                availableSize = imc.totalSpace;
                cutDownPer = imc.freePercent;
                cutDownSize = imc.freeSpace;
                // Only the first matching condition is used.
                break;
            }
        }


        // A normal scene shows a notification; any other scene shows the dialog directly. Both
        // carry the same three size values.
        if (isNormalScene()) {
            InfoAnalysisNotification n = new InfoAnalysisNotification();
            n.copy(this.createNotificationInfo());
            n.notificationStyle= 1;
            n.isHeadUp=true;
            n.availableSize=availableSize;
            n.cutDownPercent=cutDownPer;
            n.cutDownSize = cutDownSize;
            AnalysisDefaults.fillNotificationDefaults(n);
            SceneLauncher.showNotification(this.getContext(), n);
        } else {
            InfoAnalysisDialog d = new InfoAnalysisDialog();
            d.copy(this.createDialogInfo());
            d.dialogStyle =3 ;
            d.availableSize=availableSize;
            d.cutDownPercent=cutDownPer;
            d.cutDownSize = cutDownSize;
            AnalysisDefaults.fillDialogDefaults(d);
            SceneLauncher.showDialog(this.getContext(), d);
        }
    }
    @Override
    public void recordShow() {
        super.recordShow();
    }
}
