/*
 * Supplies the texts, button labels and images for the unlock prompts of five lock ids, in three
 * forms. createCard builds a new card from nothing. fillDialog and fillNotification complete an
 * object the caller already made, and write a text field only when it is empty, so values the
 * caller supplied are kept. All strings come from SceneLog.getStringRes except the dialog's
 * ad_type_msg. An id that matches no branch gets a card with only its constructor defaults, or an
 * object left untouched; fillNotification matches only lock_nomedia and lock_theme.
 */
package com.velvatra.android.pop.app.unlock;

import android.content.Context;
import android.text.TextUtils;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.unlock.info.InfoUnlockCard;
import com.velvatra.android.pop.app.unlock.info.InfoUnlockDialog;
import com.velvatra.android.pop.app.unlock.info.InfoUnlockNotification;

import app.ui.PurchaseManager;
import app.ui.SceneLog;

/**
 * Holds only static methods and keeps no state, so the methods can be called in any order and as
 * often as needed.
 */
public class UnlockInfoHelper {

    /**
     * Returns a new card whose icon, title, message, result and button depend on the lock id. Any
     * other id, including null, returns the card as its constructor left it, because equals is
     * called on the literal and a literal never equals null.
     */
    public static InfoUnlockCard createCard(String lockId) {
        InfoUnlockCard infoUnlockCard = new InfoUnlockCard();
        if ("lock_theme".equals(lockId)) {
            infoUnlockCard.iconId = R.drawable.unlock_theme_card_img;
            infoUnlockCard.title = SceneLog.getStringRes(R.string.scene_unlock_theme_card_title);
            infoUnlockCard.msg = SceneLog.getStringRes(R.string.scene_unlock_theme_card_msg);
            infoUnlockCard.result = SceneLog.getStringRes(R.string.scene_unlock_theme_card_result);
            infoUnlockCard.btn = SceneLog.getStringRes(R.string.scene_unlock_theme_card_button);
        } else if ("lock_nomedia".equals(lockId)) {
            infoUnlockCard.iconId = R.drawable.unlock_nomedia_card_img;
            infoUnlockCard.title = SceneLog.getStringRes(R.string.title_systemhidefile);
            infoUnlockCard.msg = SceneLog.getStringRes(R.string.scene_unlock_nomedia_card_msg);
            infoUnlockCard.result = SceneLog.getStringRes(R.string.scene_unlock_nomedia_card_result);
            infoUnlockCard.btn = SceneLog.getStringRes(R.string.scene_unlock_nomedia_card_button);
        } else if ("lock_SMB2".equals(lockId)) {
            infoUnlockCard.iconId = R.drawable.image_unlock_smb2;
            infoUnlockCard.title = SceneLog.getStringRes(R.string.title_smb);
            infoUnlockCard.msg = SceneLog.getStringRes(R.string.scene_unlock_smb2_card_msg);
            infoUnlockCard.result = SceneLog.getStringRes(R.string.scene_unlock_smb2_card_result);
            infoUnlockCard.btn = SceneLog.getStringRes(R.string.scene_unlock_smb2_card_button);
        } else if ("lock_summer_theme".equals(lockId)) {
            // The summer and dawn themes have their own icon, title and message, but they share
            // the plain theme's result text and the SMB2 button label. For example,
            // createCard("lock_dawn_theme").btn holds the same string as
            // createCard("lock_SMB2").btn.
            infoUnlockCard.iconId = R.drawable.unlock_summer_theme_card_img;
            infoUnlockCard.title = SceneLog.getStringRes(R.string.scene_unlock_summer_theme_card_title);
            infoUnlockCard.msg = SceneLog.getStringRes(R.string.scene_unlock_summer_theme_card_msg);
            infoUnlockCard.result = SceneLog.getStringRes(R.string.scene_unlock_theme_card_result);
            infoUnlockCard.btn = SceneLog.getStringRes(R.string.scene_unlock_smb2_card_button);
        } else if ("lock_dawn_theme".equals(lockId)) {
            infoUnlockCard.iconId = R.drawable.unlock_dawn_theme_card_img;
            infoUnlockCard.title = SceneLog.getStringRes(R.string.scene_unlock_dawn_theme_card_title);
            infoUnlockCard.msg = SceneLog.getStringRes(R.string.scene_unlock_dawn_theme_card_msg);
            infoUnlockCard.result = SceneLog.getStringRes(R.string.scene_unlock_theme_card_result);
            infoUnlockCard.btn = SceneLog.getStringRes(R.string.scene_unlock_smb2_card_button);
        }
        return infoUnlockCard;
    }

    /**
     * Completes a dialog for the lock id. btn, msg and title are filled only when
     * TextUtils.isEmpty finds them null or empty, so a dialog copied from a scene keeps its own
     * texts. ad_type_msg is set in every matched branch and overwrites any earlier value.
     */
    public static void fillDialog(InfoUnlockDialog infoUnlockDialog, String lockId) {
        // The application context is used here because ad_type_msg is read with Context.getString
        // rather than SceneLog.
        final Context context = FexApplication.getInstance();
        if ("lock_nomedia".equals(lockId)) {
            if (TextUtils.isEmpty(infoUnlockDialog.btn)) {
                infoUnlockDialog.btn = SceneLog.getStringRes(R.string.scene_unlock_dl_btn);
            }
            if (TextUtils.isEmpty(infoUnlockDialog.msg)) {
                infoUnlockDialog.msg = SceneLog.getStringRes(R.string.msg_systemhidefile);
            }
            if (TextUtils.isEmpty(infoUnlockDialog.title)) {
                infoUnlockDialog.title = SceneLog.getStringRes(R.string.title_systemhidefile);
            }
            // The empty icon string is what selects the bundled drawable. When icon is set, iconId
            // keeps the value it already had.
            if (TextUtils.isEmpty(infoUnlockDialog.icon)) {
                infoUnlockDialog.iconId = R.drawable.unlock_nomedia_dialog_img;
            }
            // The ad-type line follows whether in-app purchase is available at the moment of the
            // call: if it is, unlock_dialog_ad_type_msg is used, otherwise the _nor variant.
            if (PurchaseManager.getInstance().isIapAvailable()) {
                infoUnlockDialog.ad_type_msg = context.getString(R.string.unlock_dialog_ad_type_msg);
            } else {
                infoUnlockDialog.ad_type_msg = context.getString(R.string.unlock_dialog_ad_type_msg_nor);
            }
        } else if ("lock_theme".equals(lockId)) {
            if (TextUtils.isEmpty(infoUnlockDialog.btn)) {
                infoUnlockDialog.btn = SceneLog.getStringRes(R.string.scene_unlock_dl_btn);
            }
            if (TextUtils.isEmpty(infoUnlockDialog.msg)) {
                infoUnlockDialog.msg = SceneLog.getStringRes(R.string.scene_unlock_theme_newfile_d_msg);
            }
            if (TextUtils.isEmpty(infoUnlockDialog.title)) {
                infoUnlockDialog.title = SceneLog.getStringRes(R.string.scene_unlock_theme_newfile_d_title);
            }
            if (TextUtils.isEmpty(infoUnlockDialog.icon)) {
                infoUnlockDialog.iconId = R.drawable.unlock_theme_dialog_img;
            }
            if (PurchaseManager.getInstance().isIapAvailable()) {
                infoUnlockDialog.ad_type_msg = context.getString(R.string.unlock_dialog_ad_type_msg);
            } else {
                infoUnlockDialog.ad_type_msg = context.getString(R.string.unlock_dialog_ad_type_msg_nor);
            }
        } else if ("lock_SMB2".equals(lockId)) {
            if (TextUtils.isEmpty(infoUnlockDialog.btn)) {
                infoUnlockDialog.btn = SceneLog.getStringRes(R.string.scene_unlock_dl_btn);
            }
            if (TextUtils.isEmpty(infoUnlockDialog.msg)) {
                // Only the SMB2 message depends on where the request came from. A from equal to
                // leftNavi picks msg_smb; any other value, null included, picks the second newfile
                // message. The caller must set from before this method runs, or the choice cannot
                // see it.
                if ("leftNavi".equals(infoUnlockDialog.from)) {
                    infoUnlockDialog.msg = SceneLog.getStringRes(R.string.msg_smb);
                } else {
                    infoUnlockDialog.msg = SceneLog.getStringRes(R.string.scene_unlock_smb2_newfile_d_msg_2);
                }
            }
            if (TextUtils.isEmpty(infoUnlockDialog.title)) {
                infoUnlockDialog.title = SceneLog.getStringRes(R.string.title_smb);
            }
            if (TextUtils.isEmpty(infoUnlockDialog.icon)) {
                infoUnlockDialog.iconId = R.drawable.image_dialog_smb2;
            }
            if (PurchaseManager.getInstance().isIapAvailable()) {
                infoUnlockDialog.ad_type_msg = context.getString(R.string.unlock_dialog_ad_type_msg);
            } else {
                infoUnlockDialog.ad_type_msg = context.getString(R.string.unlock_dialog_ad_type_msg_nor);
            }
        } else if ("lock_summer_theme".equals(lockId)) {
            if (TextUtils.isEmpty(infoUnlockDialog.btn)) {
                infoUnlockDialog.btn = SceneLog.getStringRes(R.string.scene_unlock_dl_btn);
            }
            if (TextUtils.isEmpty(infoUnlockDialog.msg)) {
                infoUnlockDialog.msg = SceneLog.getStringRes(R.string.scene_unlock_summer_theme_newfile_d_msg);
            }
            if (TextUtils.isEmpty(infoUnlockDialog.title)) {
                infoUnlockDialog.title = SceneLog.getStringRes(R.string.scene_unlock_summer_theme_newfile_d_title);
            }
            if (TextUtils.isEmpty(infoUnlockDialog.icon)) {
                infoUnlockDialog.iconId = R.drawable.unlock_summer_theme_dialog_img;
            }
            if (PurchaseManager.getInstance().isIapAvailable()) {
                infoUnlockDialog.ad_type_msg = context.getString(R.string.unlock_dialog_ad_type_msg);
            } else {
                infoUnlockDialog.ad_type_msg = context.getString(R.string.unlock_dialog_ad_type_msg_nor);
            }
        } else if ("lock_dawn_theme".equals(lockId)) {
            if (TextUtils.isEmpty(infoUnlockDialog.btn)) {
                infoUnlockDialog.btn = SceneLog.getStringRes(R.string.scene_unlock_dl_btn);
            }
            // The dawn theme reuses its card message and card title here instead of strings made
            // for the dialog.
            if (TextUtils.isEmpty(infoUnlockDialog.msg)) {
                infoUnlockDialog.msg = SceneLog.getStringRes(R.string.scene_unlock_dawn_theme_card_msg);
            }
            if (TextUtils.isEmpty(infoUnlockDialog.title)) {
                infoUnlockDialog.title = SceneLog.getStringRes(R.string.scene_unlock_dawn_theme_card_title);
            }
            if (TextUtils.isEmpty(infoUnlockDialog.icon)) {
                infoUnlockDialog.iconId = R.drawable.unlock_dawn_theme_dialog_img;
            }
            if (PurchaseManager.getInstance().isIapAvailable()) {
                infoUnlockDialog.ad_type_msg = context.getString(R.string.unlock_dialog_ad_type_msg);
            } else {
                infoUnlockDialog.ad_type_msg = context.getString(R.string.unlock_dialog_ad_type_msg_nor);
            }
        }
    }

    /**
     * Fills only the nomedia and theme notifications; for any other id the object is left exactly
     * as passed, so those locks depend on texts already present. The empty-field rule is the same
     * as in fillDialog, and no ad-type line is set.
     */
    public static void fillNotification(InfoUnlockNotification infoUnlockNotification, String lockId) {
        if ("lock_nomedia".equals(lockId)) {
            if (TextUtils.isEmpty(infoUnlockNotification.btn)) {
                // The button labels reuse the card button strings, while the message and title
                // come from resources made for notifications.
                infoUnlockNotification.btn = SceneLog.getStringRes(R.string.scene_unlock_nomedia_card_button);
            }
            if (TextUtils.isEmpty(infoUnlockNotification.msg)) {
                infoUnlockNotification.msg = SceneLog.getStringRes(R.string.scene_unlock_nomedia_newfile_n_msg);
            }
            if (TextUtils.isEmpty(infoUnlockNotification.title)) {
                infoUnlockNotification.title = SceneLog.getStringRes(R.string.scene_unlock_nomedia_newfile_n_title);
            }
            if (TextUtils.isEmpty(infoUnlockNotification.icon)) {
                infoUnlockNotification.iconId = R.drawable.unlock_nomedia_dialog_img;
            }
        } else if ("lock_theme".equals(lockId)) {
            if (TextUtils.isEmpty(infoUnlockNotification.btn)) {
                infoUnlockNotification.btn = SceneLog.getStringRes(R.string.scene_unlock_theme_card_button);
            }
            if (TextUtils.isEmpty(infoUnlockNotification.msg)) {
                infoUnlockNotification.msg = SceneLog.getStringRes(R.string.scene_unlock_theme_newfile_n_msg);
            }
            if (TextUtils.isEmpty(infoUnlockNotification.title)) {
                infoUnlockNotification.title = SceneLog.getStringRes(R.string.scene_unlock_theme_newfile_n_title);
            }
            if (TextUtils.isEmpty(infoUnlockNotification.icon)) {
                infoUnlockNotification.iconId = R.drawable.unlock_theme_dialog_img;
            }
        }
    }
}
