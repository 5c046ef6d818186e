/*
 * Replaces the panel's view setup so the menu sits at the top right, below a fixed margin and
 * sized to the host's anchor, with SingleColumnMenu as the content. Its initViews runs from the
 * ActionPanel constructor and repeats the window setup done there. The useList argument is not
 * read by it.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.utils.DeviceUtils;

public abstract class SideActionPanel extends ActionPanel {

	public SideActionPanel(Context context, boolean useList) {
		super(context, useList);
	}

    @Override
    protected void initViews() {
        // Keys that onKeyEvent in ActionPanel does not consume fall back to the normal dispatch.
        container = new LinearLayout(context) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (!onKeyEvent(event)) {
                    return super.dispatchKeyEvent(event);
                } else {
                    return true;
                }

            }
        };

        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        // The window geometry matches ActionPanel: the top of the visible frame is the status bar
        // height, and the window fills the screen below it.
        int statusBarHeight = frame.top;

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = DeviceUtils.getScreenHeight(context) - statusBarHeight;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.y = statusBarHeight;

        container.setVisibility(View.GONE);
        container.setBackgroundDrawable(null);
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        menuContent = new SingleColumnMenu(context, maxItems) {
            @Override
            public void onItemClicked(int pos, MenuItem2 item) {
                // Any item click closes the panel.
                dismiss();
            }
        };
        container.setGravity(Gravity.TOP | Gravity.RIGHT);

        // Without an AnchorProvider host or an anchor rectangle, the menu keeps its wrap-content
        // size.
        if (context instanceof AnchorProvider) {
            AnchorProvider host = (AnchorProvider) context;
            Rect anchor = host.getAnchorRect();
            if (anchor != null) {
                params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_44);;
                // Height is the anchor height less the top margin and the dp_8 dimension; for
                // example 1000 - 120 - 22 = 858 px.
                params.height = anchor.height() - params.topMargin-context.getResources().getDimensionPixelSize(com.ez.R.dimen.dp_8);
                params.rightMargin=context.getResources().getDimensionPixelSize(R.dimen.dp_4);
            }
        }

        container.addView(menuContent.getView(), params);
    }

}
