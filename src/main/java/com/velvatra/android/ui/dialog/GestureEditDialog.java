/*
 * Shows a full-width drawing area in a dialog and, on OK, stores whatever was drawn for the given
 * action through GestureStore.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.gesture.GestureOverlayView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.guesture.GestureStore;
import com.velvatra.android.ui.view.ToastUtils;

/**
 * Draws the gesture for an action. OK saves the drawn gesture under the action, in place of the
 * one it had; nothing drawn saves nothing.
 */
public class GestureEditDialog extends BaseDialog {
    private final GestureOverlayView overlay;

    public GestureEditDialog(final Context context, final String action) {
        super(context);
        setTitle(R.string.gesture_button_add);
        overlay = new GestureOverlayView(context);
        // Multiple strokes let one gesture be built from several lines before OK is pressed.
        overlay.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE);
        // The height is 300 dp converted to pixels, so it is 600 px at density 2.0.
        overlay.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (300 * context.getResources().getDisplayMetrics().density)));
        setContentView(overlay);
        setConfirmButton(context.getText(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The save runs only when a gesture exists; a failed save shows a toast, and the
                // dialog is dismissed in either case.
                if (overlay.getGesture() != null && !GestureStore.saveGesture(action, overlay.getGesture())) {
                    ToastUtils.show(context, context.getString(R.string.toast_gesture_save_failed), Toast.LENGTH_SHORT);
                }
                dismiss();
            }
        });
        // Cancel has no listener of its own, so nothing is saved through it.
        setCancelButton(context.getText(R.string.confirm_cancel), null);
    }
}
