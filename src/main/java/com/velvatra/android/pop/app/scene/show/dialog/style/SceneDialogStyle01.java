/*
 * Dialog style with one switch. It is valid only when the info is an InfoShowSceneDialogStyle01
 * with a non-empty title, msg and switchTxt, and bindView fills layout scene_dialog_style_01 from
 * that info. The switch starts on, and the single button sends a SceneClickResult of type 1
 * carrying the switch state; SceneDialog passes this to its callback and then closes, since it is
 * not an action event.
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

import app.ui.ImageLoaderHelper;
import app.ui.SceneClickResult;

import java.io.Serializable;

/**
 * 有一个switch选项
 */
public class SceneDialogStyle01 extends BaseSceneDialogStyle {

    private ImageView icon;
    private TextView title;
    private TextView description;
    private SwitchCompat switchWidget;
    private TextView switchText;
    private RelativeLayout topLayout;

    public SceneDialogStyle01(Context context, InfoShowSceneDialog info) {
        super(context, info);
    }

    @Override
    public boolean isValid() {
        if(!super.isValid()) {
            return false;
        }
        // bindView casts without checking, so it depends on this check having passed first.
        if(!(dialogInfo instanceof InfoShowSceneDialogStyle01)) {
            Logger.d("========InfoShowSceneDialogStyle01 类型不匹配");
            return false;
        }

        InfoShowSceneDialogStyle01 styleInfo = (InfoShowSceneDialogStyle01) dialogInfo;
        if(TextUtils.isEmpty(styleInfo.title) || TextUtils.isEmpty(styleInfo.msg)
                || TextUtils.isEmpty(styleInfo.switchTxt)) {
            Logger.d("========title、msg、switchTxt为空");
            return false;
        }

        return true;

    }

    @Override
    public void bindView(View view, final ActionListener listener) {
        final InfoShowSceneDialogStyle01 styleInfo = (InfoShowSceneDialogStyle01) dialogInfo;

        topLayout = (RelativeLayout) view.findViewById(R.id.top);
        // A topBg of 0, the int default when the field is unset, keeps the layout's own
        // background.
        if (styleInfo.topBg > 0) {
            topLayout.setBackgroundResource(styleInfo.topBg);
        }
        switchWidget = (SwitchCompat) view.findViewById(com.file.explorer.es.cleaner.manager.R.id.switchWidget);
        // Starts checked on every bind, so a user who never touches the switch sends checked =
        // true.
        switchWidget.setChecked(true);
        switchText = (TextView) view.findViewById(com.file.explorer.es.cleaner.manager.R.id.txt_switch);
        icon = (ImageView) view.findViewById(com.file.explorer.es.cleaner.manager.R.id.img);
        title = (TextView) view.findViewById(com.file.explorer.es.cleaner.manager.R.id.title);
        description = (TextView) view.findViewById(com.file.explorer.es.cleaner.manager.R.id.description);
        view.findViewById(com.file.explorer.es.cleaner.manager.R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SceneClickResult result = new SceneClickResult();
                // The switch is read when the button is clicked, not when the view is bound.
                result.checked = switchWidget.isChecked();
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
        switchText.setText(styleInfo.switchTxt);
    }

    @Override
    public int getLayoutId() {
        return com.file.explorer.es.cleaner.manager.R.layout.scene_dialog_style_01;
    }

    /**
     * Info subtype holding the extra fields. It stays Serializable because SceneDialogActivity
     * reads scene data with getSerializableExtra.
     */
    public static class InfoShowSceneDialogStyle01 extends InfoShowSceneDialog implements Serializable {

        public String switchTxt;
        public int topBg;
    }
}
