/*
 * Dialog style with an icon, a title, a text, a close icon and a done button on layout
 * scene_dialog_style_03. It needs only the base InfoShowSceneDialog fields title, msg and btn, so
 * any info subtype can pass. The close icon sends a plain DialogResult of type 2 and the done
 * button sends type 1; neither is an action event, so SceneDialog dismisses after either one.
 */
package com.velvatra.android.pop.app.scene.show.dialog.style;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneDialog;
import com.velvatra.android.util.Logger;

import app.ui.DialogResult;
import app.ui.ImageLoaderHelper;

/**
 * 图标+标题+文本+button
 */
public class SceneDialogStyle03 extends BaseSceneDialogStyle {

    private ImageView closeButton;
    private ImageView icon;
    private TextView title;
    private TextView description;
    private Button doneButton;

    public SceneDialogStyle03(Context context, InfoShowSceneDialog info) {
        super(context, info);
    }

    @Override
    public boolean isValid() {
        if(!super.isValid()) {
            return false;
        }
        // An empty button label fails the style just like an empty title or message, so the dialog
        // is never shown.
        if (TextUtils.isEmpty(dialogInfo.title) || TextUtils.isEmpty(dialogInfo.msg)
                || TextUtils.isEmpty(dialogInfo.btn)) {
            Logger.d("========title、msg、btn为空");
            return false;
        }

        return true;

    }

    @Override
    public void bindView(View view, final ActionListener listener) {
        icon = (ImageView) view.findViewById(R.id.analysis_scene_dialog_img_icon);
        closeButton = (ImageView) view.findViewById(R.id.analysis_scene_dialog_img_close);
        title = (TextView) view.findViewById(R.id.analysis_scene_dialog_txt_title);
        description = (TextView) view.findViewById(R.id.analysis_scene_dialog_txt_desc);
        doneButton = (Button) view.findViewById(R.id.analysis_scene_dialog_btn_done);

        title.setText(dialogInfo.title);
        description.setText(dialogInfo.msg);
        doneButton.setText(dialogInfo.btn);

        // Close and done send only their type; the callback tells them apart by type 2 against
        // type 1.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogResult result = new DialogResult();
                result.type = 2;
                listener.onClickListener(result);
            }
        });

        // A positive iconId is set first; a non-empty icon URL then loads over it, passed to the
        // loader together with image_dialog_analyse.
        if (dialogInfo.iconId > 0) {
            icon.setImageResource(dialogInfo.iconId);
        }

        if (!TextUtils.isEmpty(dialogInfo.icon)) {
            ImageLoaderHelper.showImage(icon, dialogInfo.icon, R.drawable.image_dialog_analyse);
        }

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogResult result = new DialogResult();
                result.type = 1;
                listener.onClickListener(result);
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.scene_dialog_style_03;
    }

}
