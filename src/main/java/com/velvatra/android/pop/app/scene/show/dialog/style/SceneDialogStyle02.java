/*
 * Dialog style with two switches. It is valid only when the info is an InfoShowSceneDialogStyle02
 * with a non-empty title, msg, switchTxt1 and switchTxt2, and bindView fills layout
 * scene_dialog_style_02 from that info. Both switches start on, and the single button sends a
 * GuideDialogResult of type 1 carrying both switch states; SceneDialog passes this to its callback
 * and then closes, since it is not an action event.
 */
package com.velvatra.android.pop.app.scene.show.dialog.style;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneDialog;
import com.velvatra.android.util.Logger;

import app.ui.GuideDialogResult;
import app.ui.ImageLoaderHelper;

import java.io.Serializable;

public class SceneDialogStyle02 extends BaseSceneDialogStyle {

    private ImageView icon;
    private TextView title;
    private TextView description;
    private SwitchCompat switchWidget01;
    private TextView switchText01;
    private SwitchCompat switchWidget02;
    private TextView switchText02;
    private RelativeLayout topLayout;

    public SceneDialogStyle02(Context context, InfoShowSceneDialog info) {
        super(context, info);
    }

    @Override
    public boolean isValid() {
        if(!super.isValid()) {
            return false;
        }
        // bindView casts without checking, so it depends on this type check having passed first.
        if(!(dialogInfo instanceof InfoShowSceneDialogStyle02)) {
            Logger.d("========InfoShowSceneDialogStyle02 类型不匹配");
            return false;
        }

        InfoShowSceneDialogStyle02 styleInfo = (InfoShowSceneDialogStyle02) dialogInfo;
        // All four texts are required; a single empty switch label fails the style, and
        // SceneDialogActivity then gives up on the popup.
        if(TextUtils.isEmpty(styleInfo.title) || TextUtils.isEmpty(styleInfo.msg)
                || TextUtils.isEmpty(styleInfo.switchTxt1) || TextUtils.isEmpty(styleInfo.switchTxt2)) {
            Logger.d("========title、msg、switchTxt1、switchTxt2为空");
            return false;
        }

        return true;

    }

    @Override
    public void bindView(View view, final ActionListener listener) {
        final InfoShowSceneDialogStyle02 styleInfo = (InfoShowSceneDialogStyle02) dialogInfo;

        topLayout = (RelativeLayout) view.findViewById(R.id.top);
        // A topBg of 0, the int default when unset, keeps the background defined in the layout.
        if (styleInfo.topBg > 0) {
            topLayout.setBackgroundResource(styleInfo.topBg);
        }
        switchWidget01 = (SwitchCompat) view.findViewById(com.file.explorer.es.cleaner.manager.R.id.switchWidget_01);
        // Both switches start checked on each bind, so untouched switches report true, true.
        switchWidget01.setChecked(true);
        switchWidget02 = (SwitchCompat) view.findViewById(com.file.explorer.es.cleaner.manager.R.id.switchWidget_02);
        switchWidget02.setChecked(true);
        switchText01 = (TextView) view.findViewById(com.file.explorer.es.cleaner.manager.R.id.txt_switch_01);
        switchText02 = (TextView) view.findViewById(com.file.explorer.es.cleaner.manager.R.id.txt_switch_02);
        icon = (ImageView) view.findViewById(com.file.explorer.es.cleaner.manager.R.id.img);
        title = (TextView) view.findViewById(com.file.explorer.es.cleaner.manager.R.id.title);
        description = (TextView) view.findViewById(com.file.explorer.es.cleaner.manager.R.id.description);
        view.findViewById(com.file.explorer.es.cleaner.manager.R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideDialogResult result = new GuideDialogResult();
                // Each switch is read separately when the button is clicked, so the result mirrors
                // the switch states at that moment.
                result.switch01Checked = switchWidget01.isChecked();
                result.switch02Checked = switchWidget02.isChecked();
                result.type = 1;
                listener.onClickListener(result);
            }
        });

        // A positive iconId is set first; a non-empty icon URL then loads over it, passed to the
        // loader together with img_file_notify_dialog.
        if (styleInfo.iconId > 0) {
            icon.setImageResource(styleInfo.iconId);
        }

        if (!TextUtils.isEmpty(styleInfo.icon)) {
            ImageLoaderHelper.showImage(icon, styleInfo.icon, com.file.explorer.es.cleaner.manager.R.drawable.img_file_notify_dialog);
        }
        title.setText(styleInfo.title);
        description.setText(styleInfo.msg);
        switchText01.setText(styleInfo.switchTxt1);
        switchText02.setText(styleInfo.switchTxt2);
    }


    @Override
    public int getLayoutId() {
        return com.file.explorer.es.cleaner.manager.R.layout.scene_dialog_style_02;
    }

    /**
     * Serializable info subtype for two labels, because SceneDialogActivity reads scene data with
     * getSerializableExtra.
     */
    public static class InfoShowSceneDialogStyle02 extends InfoShowSceneDialog implements Serializable {

        public String switchTxt1;
        public String switchTxt2;
        public int topBg;
    }
}
