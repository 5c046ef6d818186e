/*
 * Builds a fixed row with three actions. The send button opens file selection, the receive button
 * opens the receive screen, and an underlined text opens the app-sharing screen; each logs a
 * statistics event. All wiring happens once in initViews.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatra.android.pop.app.filetransfer.ApkShareActivity;
import com.velvatra.android.pop.app.filetransfer.FileTransferReceiveActivity;
import com.velvatra.android.pop.app.filetransfer.TransferFileSelectActivity;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.util.ClipboardUtil;
import com.velvatra.android.view.SendHomeFragment;
import com.file.explorer.es.cleaner.manager.R;

/**
 * Button View
 */

public class ShareActionViewHolder extends SelectableHolder{

    private Button sendButton;
    private Button receiveButton;
    private TextView noInstallText;

    public ShareActionViewHolder(Context context) {
        super(context, R.layout.file_transfer_item_share);
    }

    @Override
    protected void initViews(View view) {
        // Forces the row to full width. If the inflated view has no params yet, width MATCH_PARENT
        // and height WRAP_CONTENT are set; otherwise only the width is overwritten.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams == null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(params);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        sendButton = (Button)view.findViewById(com.file.explorer.es.cleaner.manager.R.id.btn_send);
        // The cast requires the send button's parent to be a LinearLayout. The params object is
        // changed in place to add the dp_60 top margin.
        LinearLayout.LayoutParams paramsSend = (LinearLayout.LayoutParams) sendButton.getLayoutParams();
        paramsSend.topMargin = context.getResources().getDimensionPixelSize(com.file.explorer.es.cleaner.manager.R.dimen.dp_60);
        receiveButton = (Button)view.findViewById(com.file.explorer.es.cleaner.manager.R.id.btn_receive);
        noInstallText = (TextView) view.findViewById(com.file.explorer.es.cleaner.manager.R.id.tv_no_install_es);
        // setFlags replaces all paint flags with the underline flag alone.
        noInstallText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noInstallText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ApkShareActivity.class));
                //统计
                StatisticsManager.getInstance().logEvent("sender", "install_click");
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clipboard is read on a separate thread. Any content is moved into the static
                // pendingHotspotConfig field, and the clipboard is then cleared. The activity
                // below is started without waiting for this thread.
                new Thread(){
                    @Override
                    public void run() {
                        if (ClipboardUtil.hasContent()) {
                            //保存剪切板信息到SendHomeFragment类中的静态变量
                            SendHomeFragment.pendingHotspotConfig = ClipboardUtil.getContent();
                            //清空剪切板
                            ClipboardUtil.clear();
                        }
                    }
                }.start();
                Intent intent = new Intent(context, TransferFileSelectActivity.class);
                context.startActivity(intent);
                //统计
                StatisticsManager.getInstance().logEvent("sender", "send_click");
            }
        });
        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FileTransferReceiveActivity.class);
                context.startActivity(intent);
                //统计
                StatisticsManager.getInstance().logEvent("sender", "receive_click");
            }
        });
    }

    @Override
    public void bind(Object data) {

    }
}
