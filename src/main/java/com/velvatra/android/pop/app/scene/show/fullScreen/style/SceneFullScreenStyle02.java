/*
 * Renders a full-screen layout with a sized image, a title, up to three message lines each with an
 * optional icon, a done button and a close icon. isValid demands the Style02 info subclass with a
 * non-empty title, first message and button text. bindView then reads that info and applies
 * optional colors, backgrounds and icons only when their resource ids are positive. Tapping done
 * sends the listener a DialogResult of type 1, and tapping close sends one of type 2.
 */
package com.velvatra.android.pop.app.scene.show.fullScreen.style;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneFullScreen;
import com.velvatra.android.pop.utils.DeviceUtils;

import app.ui.DialogResult;
import app.ui.ImageLoaderHelper;

import java.io.Serializable;

public class SceneFullScreenStyle02 extends BaseSceneFullScreenStyle {

    //Top layout
    private RelativeLayout rootLayout;
    private ImageView closeView;

    //Middle layout
    private TextView titleView;
    private ImageView iconView;

    //Description layout
    private TextView msgView;
    private TextView msg2View;
    private TextView msg3View;

    //Bottom layout
    private Button doneButton;

    public SceneFullScreenStyle02(Context context, InfoShowSceneFullScreen info) {
        super(context, info);
    }

    @Override
    public boolean isValid() {
        if (!super.isValid()) {
            return false;
        }

        if (!(info instanceof InfoShowSceneFullScreenStyle02)) {
            return false;
        }
        // The instanceof check above makes this cast succeed. bindView repeats the cast unchecked,
        // so it relies on isValid passing first.
        InfoShowSceneFullScreenStyle02 styleInfo = (InfoShowSceneFullScreenStyle02) info;

        return !TextUtils.isEmpty(styleInfo.title) && !TextUtils.isEmpty(styleInfo.msg) && !
                TextUtils.isEmpty(styleInfo.btn);
    }

    @Override
    public void bindView(View view, final SceneFullScreenStyle.OnActionListener listener) {
        InfoShowSceneFullScreenStyle02 styleInfo = (InfoShowSceneFullScreenStyle02) info;
        rootLayout = (RelativeLayout) view.findViewById(R.id.scene_fs_lin_root);
        // Resource id fields default to 0, so a positive value means the field was set. Otherwise
        // the layout's own background stays.
        if (styleInfo.rootBg > 0) {
            rootLayout.setBackgroundResource(styleInfo.rootBg);
        }

        iconView = (ImageView) view.findViewById(R.id.scene_fs_img_icon);
        final int BLANK_SIZE =
                context.getResources().getDimensionPixelSize(R.dimen.dp_72);
        // The image spans the screen width less one margin on each side and is 0.95 times as tall.
        // For example, a 1080 px screen with a 216 px margin gives width 648 and height
        // round(615.6) = 616. Only the height is written to the layout params.
        int wantedWidth = DeviceUtils.getScreenWidth(context) - BLANK_SIZE * 2;
        int wantedHeight = Math.round(wantedWidth * 0.95f);
        iconView.getLayoutParams().height = wantedHeight;
        // A non-empty icon string takes priority and is loaded through ImageLoaderHelper.
        // Otherwise a positive iconId is shown, and with neither the layout's own image stays.
        if (TextUtils.isEmpty(styleInfo.icon)) {
            if (styleInfo.iconId > 0) {
                iconView.setImageResource(styleInfo.iconId);
            }
        } else {
            ImageLoaderHelper.showImage(iconView, styleInfo.icon, R.drawable
                    .scene_fs_style_02_middle_img);
        }

        titleView = (TextView) view.findViewById(R.id.scene_fs_txt_title);
        if (styleInfo.titleColor > 0) {
            titleView.setTextColor(context.getResources().getColor(styleInfo.titleColor));
        }
        titleView.setText(styleInfo.title);

        doneButton = (Button) view.findViewById(R.id.scene_fs_btn_done);
        if (styleInfo.btnColor > 0) {
            doneButton.setTextColor(context.getResources().getColor(styleInfo.btnColor));
        }
        if (styleInfo.btnIcon > 0) {
            doneButton.setBackgroundResource(styleInfo.btnIcon);
        }
        doneButton.setText(styleInfo.btn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogResult dialogResult = new DialogResult();
                // Type 1 marks the done button. BaseSceneFullScreen forwards either result to the
                // scene handler and then finishes the activity.
                dialogResult.type = 1;
                listener.onAction(dialogResult);
            }
        });
        // Clearing the state list animator on API 21 and later removes the button's default
        // elevation and press animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            doneButton.setStateListAnimator(null);
        }

        closeView = (ImageView) view.findViewById(R.id.scene_fs_img_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogResult dialogResult = new DialogResult();
                // Type 2 distinguishes the close icon from the done button.
                dialogResult.type = 2;
                listener.onAction(dialogResult);
            }
        });

        msgView = (TextView) view.findViewById(R.id.scene_fs_txt_msg_1);
        ImageView msgIcon1View = (ImageView) view.findViewById(R.id.scene_fs_txt_msg_icon_1);
        msgView.setText(styleInfo.msg);
        if (styleInfo.msgColor > 0) {
            msgView.setTextColor(context.getResources().getColor(styleInfo.msgColor));
        }
        // The first message is always shown and only its icon is optional. One shared msgIcon
        // serves all three lines.
        if (styleInfo.isShowMsgIcon01) {
            if (styleInfo.msgIcon > 0) {
                msgIcon1View.setImageResource(styleInfo.msgIcon);
            }
        } else {
            msgIcon1View.setVisibility(View.GONE);
        }

        msg2View = (TextView) view.findViewById(R.id.scene_fs_txt_msg_2);
        ImageView msgIcon2View = (ImageView) view.findViewById(R.id.scene_fs_txt_msg_icon_2);
        // An empty second or third message hides both the text and its icon.
        if (TextUtils.isEmpty(styleInfo.msg02)) {
            msg2View.setVisibility(View.GONE);
            msgIcon2View.setVisibility(View.GONE);
        } else {
            msg2View.setText(styleInfo.msg02);
            // The second line prefers its own color, falls back to msgColor, and takes an explicit
            // size in raw pixels when that size is positive.
            if (styleInfo.msgColor02 > 0) {
                msg2View.setTextColor(context.getResources().getColor(styleInfo.msgColor02));
            } else if (styleInfo.msgColor > 0) {
                msg2View.setTextColor(context.getResources().getColor(styleInfo.msgColor));
            }
            if (styleInfo.msgSize02 > 0) {
                msg2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleInfo.msgSize02);
            }
            if (styleInfo.isShowMsgIcon02) {
                if (styleInfo.msgIcon > 0) {
                    msgIcon2View.setImageResource(styleInfo.msgIcon);
                }
            } else {
                // INVISIBLE keeps the icon's space here, whereas the first and third lines use
                // GONE and collapse it.
                msgIcon2View.setVisibility(View.INVISIBLE);
            }
        }

        msg3View = (TextView) view.findViewById(R.id.scene_fs_txt_msg_3);
        ImageView msgIcon3View = (ImageView) view.findViewById(R.id.scene_fs_txt_msg_icon_3);
        if (TextUtils.isEmpty(styleInfo.msg03)) {
            msg3View.setVisibility(View.GONE);
            msgIcon3View.setVisibility(View.GONE);
        } else {
            msg3View.setText(styleInfo.msg03);
            // The third line has no color field of its own and uses msgColor.
            if (styleInfo.msgColor > 0) {
                msg3View.setTextColor(context.getResources().getColor(styleInfo.msgColor));
            }
            if (styleInfo.isShowMsgIcon03) {
                if (styleInfo.msgIcon > 0) {
                    msgIcon3View.setImageResource(styleInfo.msgIcon);
                }
            } else {
                msgIcon3View.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.scene_full_screen_style_02;
    }

    /**
     * Serializable info for this style, read by isValid and bindView together with the base scene
     * fields.
     */
    public static class InfoShowSceneFullScreenStyle02 extends InfoShowSceneFullScreen
            implements Serializable {
        public int rootBg;//根布局的背景色
        public int titleColor;//标题的颜色

        public int msgColor02;//底部描述02的颜色
        /**
         * Text size for the second message in pixels. A value of 0 or less keeps the layout's
         * size.
         */
        public float msgSize02;
        public String msg02;//描述02

        public String msg03;//描述03可以为空(图标也不需要显示)

        public int btnColor;//按钮文本颜色
        public int btnIcon;
        /**
         * The icon flags default to true, so each shown line displays its icon unless the flag is
         * turned off.
         */
        public boolean isShowMsgIcon01 = true;
        public boolean isShowMsgIcon02 = true;
        public boolean isShowMsgIcon03 = true;
        public int msgColor;
        public int msgIcon;
    }
}
