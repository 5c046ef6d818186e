/*
 * Shows the recall dialog to users whose trial has ended, as one lazily created instance.
 * showIfEligible reads the recall switch, limits and interval from AppSettings2, which
 * PremiumRecallConfig fills, and stops at the first failing check. showDialog builds the dialog,
 * records the show count and time, and listens for premium changes only while the dialog is
 * visible. Becoming premium dismisses the dialog, and a checked box on dismissal turns off all
 * later recall dialogs.
 */
package com.velvatra.android.pop.app.premium;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.app.premium.newui.NewPremiumActivity;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.statistics.TraceRoute;

import app.ui.DataChangeListener;
import app.ui.PurchaseManager;

import org.json.JSONObject;

/**
 * @Description: 回购弹框管理器类
 */
public class RecallDialogManager implements DataChangeListener {

    /**
     * The most recently built dialog, or null before the first one.
     */
    private Dialog dialog;

    public static RecallDialogManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class creates the instance only when getInstance is first called.
     */
    private static class InstanceHolder {
        private static RecallDialogManager instance = new RecallDialogManager();
    }

    private RecallDialogManager() {
        dialog = null;
    }

    /**
     * 满足条件，展示回购弹框
     */
    public void showIfEligible(final Context context, final String from) {
        //显示的条件
        PremiumRecallConfig config = PremiumRecallConfig.getInstance();
        if (config == null) {
            return;
        }
        // The result is ignored. The checks below read only AppSettings2, which
        // PremiumRecallConfig.parseData writes.
        config.getData();
        AppSettings2 settings = AppSettings2.getInstance();
        // Other sources are not limited by the home flag.
        if ("home".equals(from)) {
            // 从首页来的，显示过一次后就不再显示
            if (settings.isRecallShownFromHome()) {
                return;
            }
        }
        // 回购总开关未开启
        if (!settings.isRecallEnabled()) {
            return;
        }
        //检测回购弹窗是否有权限展示
        if (!settings.isRecallDialogAllowed()) {
            return;
        }
        // 正在试用不展示
        if (!PurchaseManager.getInstance().isTrialExpired()) {
            return;
        }

        //判断今日展示次数是否达到上限
        if (settings.getRecallTodayShowCount() >= settings.getRecallDailyLimit()) {
            return;
        }
        //判断总展示次数是否达到上限
        if (settings.getRecallTotalShowCount() >= settings.getRecallTotalLimit()) {
            return;
        }

        //判断展示时间间隔是否符合要求,隔多久才展示
        long lastShowTime = settings.getRecallLastShowTime();
        // Interval hours become milliseconds. With 0 the dialog may show at any time after the
        // last one, because the test is strictly later than lastShowTime.
        long interval = settings.getRecallInterval() * 60L * 60 * 1000;
        if (System.currentTimeMillis() <= lastShowTime+interval) {
            return;
        }

        showDialog(context, from);
    }

    /**
     * Skips every eligibility check, so only the null context stops it.
     */
    public void showDialog(final Context context, final String from) {
        if (context == null) {
            return;
        }
        // Replaced on every call, so onPremiumChanged can dismiss only the latest dialog.
        dialog = new Dialog(context, R.style.common_alert_dialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_recall, null);

        view.findViewById(R.id.renew_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed first so its dismiss listener runs before the premium
                // screen opens.
                NewPremiumActivity.start(context, 12, "", TraceRoute.create("RecallDialog"));
                trackAction("renew_btn_c",from);
            }
        });

        view.findViewById(R.id.close_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //消除弹框
        final CheckBox box = view.findViewById(R.id.checkBox);

        // Runs on every dismissal, whether from a button or a premium change. It unregisters the
        // listener added on show.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (box.isChecked()) {
                    //不允许展示回购弹窗
                    AppSettings2.getInstance().setRecallDialogAllowed(false);
                }
                PurchaseManager.getInstance().removePremiumListener(RecallDialogManager.this);
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                PurchaseManager.getInstance().addPremiumListener(RecallDialogManager.this);
            }
        });
        dialog.setContentView(view);
        // Not cancelable, so only the two buttons or a premium change close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The counters are recorded once show() has been called, before any user action.
        AppSettings2 settings = AppSettings2.getInstance();
        //保存今日展示次数
        settings.increaseRecallShowCount();
        //记录展示时间
        settings.setRecallLastShowTime(System.currentTimeMillis());
        trackAction("show",from);

        // 发起过首页来源弹框，标记
        if ("home".equals(from)) {
            settings.setRecallShownFromHome();
        }
    }

    @Override
    public void onPremiumChanged(boolean premium, boolean isInit) {
        // Dismissing fires the dismiss listener, which removes this manager from the premium
        // listeners.
        if (premium) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onDataChanged(String id, String action) {
    }

    /**
     * Any error while building or reporting the event is dropped, so statistics never interrupt
     * the dialog flow.
     */
    private void trackAction(String action,String from){
        try {
            JSONObject json = new JSONObject();
            json.put("action",action);
            json.put("from",from);
            StatisticsManager.getInstance().reportEvent("recall_mk",json);
        } catch (Exception e) {
        }
    }
}
