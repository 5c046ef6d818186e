/*
 * Guide dialog that offers two switches, one for floating new-file alerts and one for
 * notification-bar alerts. It shows only when the base rules and isShowGuide allow it, and it logs
 * a show event. A result other than null or type 2 is read as a GuideDialogResult, and each
 * checked switch enables its channel and logs its own event.
 */
package app.ui;

import android.content.Context;

import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneDialog;
import com.velvatra.android.util.Logger;

public class NewFileGuideDialog extends BaseDialogScene {

    public NewFileGuideDialog(Context context, InfoShowSceneDialog scene) {
        super(context, scene);
    }

    @Override
    public boolean canShow() {
        if (!super.canShow()) return false;
        if (!NewFileNotifyManager.getInstance().isShowGuide()) {
            Logger.d("========isShowGuide 不满足");
            return false;
        }
        return true;
    }

    @Override
    public void onShown() {
        super.onShown();
        GuideEventLogger.logGuideEvent("guide_dialog", "show");
    }

    @Override
    public void onResult(DialogResult result) {
        super.onResult(result);
        // A null or type-2 result changes no settings.
        if (result == null) return;
        if (result.type == 2) {
            return;
        }
        // Every other result must be a GuideDialogResult, otherwise this cast throws
        // ClassCastException.
        GuideDialogResult dialogResult = (GuideDialogResult) result;
        // The two switches are checked independently, so both channels can be enabled by one
        // result.
        if (dialogResult.switch01Checked) {
            NewFileNotifyManager.getInstance().enableFromSetting();
            GuideEventLogger.logGuideEvent("guide_dialog", "open");
        }
        if (dialogResult.switch02Checked) {
            NewFileNotifyManager.getInstance().onNotificationSettingChanged(true);
            GuideEventLogger.logGuideEvent("guide_dialog", "open_noti");
        }
    }
}
