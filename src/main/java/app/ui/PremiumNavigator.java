/*
 * Static helpers for the premium purchase flow: opening the purchase page, prompting for a restart
 * after an unlock, and logging premium trace events. Both report methods build a JSON object from
 * an action code, the trace route's fields and a sku value, then log it under the pptrace event.
 * Both swallow any exception, so reporting never interrupts the caller.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.premium.newui.NewPremiumActivity;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.statistics.TraceRoute;
import com.velvatra.android.ui.dialog.BaseDialog;

import org.json.JSONObject;

public class PremiumNavigator {

    /**
     * Navigate to purchase page
     *
     * @param activity The source Activity
     */
    public static void launchPremium(Activity activity, int from, TraceRoute trace) {
        // Delegates with no sku and no referer.
        launchPremiumPage(activity, from, null, null, trace);
    }

    public static void launchPremiumPage(Activity activity, int from, String sku, String referer, TraceRoute
            trace) {
        NewPremiumActivity.start(activity, from, sku, referer, trace);
    }

    /**
     * Prompt user to restart the app now or later
     */
    public static void showUnlockDialog() {
        // The dialog is attached to whichever activity is currently on top.
        BaseDialog.DialogBuilder builder = new BaseDialog.DialogBuilder(BaseActivity.getTopActivity())
                .setTitle(R.string.message_hint)
                .setMessage(R.string.iap_unlock_tips)
                .setPositiveButton(R.string.unlock_dialog_button_restart_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A failed restart is only printed; the dialog is already dismissed and
                        // the app keeps running.
                        try {
                            FileExplorerActivity.getInstance().restartApp();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.unlock_dialog_button_next_time, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // The dialog cannot be cancelled with back or an outside touch, so the user must choose
        // one of the two buttons.
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }

    /**
     * ppsp
     *
     * @param sku the sku code of clicked item
     */
    public static void reportPremiumSku(String sku, TraceRoute trace) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "ppsp");
            // Trace fields are written after the action and before the sku.
            trace.toJson(jsonObject);
            jsonObject.put("sku", sku);
            StatisticsManager.getInstance().logEvent("pptrace", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * pps
     *
     * @param pageType type of the premium page
     * @param paras    skus, reported joined with "|"
     */
    public static void reportPageTrace(TraceRoute trace, String pageType, String... paras) {
        try {
            // Joins the paras with a pipe, e.g. ("a", "b", "c") becomes "a|b|c"; a single para is
            // written without any separator.
            StringBuffer skuBuffer = new StringBuffer();
            boolean first = true;
            for (String para : paras) {
                if (first) {
                    skuBuffer.append(para);
                    first = false;
                } else {
                    skuBuffer.append("|").append(para);
                }
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "pps");
            // A null or empty page type is reported as unknown.
            jsonObject.put("page_type", TextUtils.isEmpty(pageType) ? "unknown" : pageType);
            trace.toJson(jsonObject);
            // Passing no paras leaves the buffer empty, so the sku is reported as unknown.
            jsonObject.put("sku", TextUtils.isEmpty(skuBuffer) ? "unknown" : skuBuffer);
            StatisticsManager.getInstance().logEvent("pptrace", jsonObject);
        } catch (Exception e) {
        }
    }

}
