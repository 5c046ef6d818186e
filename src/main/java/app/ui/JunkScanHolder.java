/*
 * Holds the views of one row in the junk scan list: icon, name, size, a progress bar and a done
 * icon.
 */
package app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

public class JunkScanHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView name;
    public TextView size;
    public ProgressBar progressBar;
    public ImageView okIcon;

    public JunkScanHolder(View itemView) {
        super(itemView);
        // Each cast assumes the row layout's view type; an id missing from the layout leaves its
        // field null.
        icon = (ImageView)findView(R.id.junk_scan_fram_icon);
        name = (TextView)findView(R.id.junk_scan_item_name);
        size = (TextView)findView(R.id.junk_scan_item_size);
        progressBar = (ProgressBar)findView(R.id.junk_scan_item_progressbar);
        okIcon = (ImageView)findView(R.id.junk_scan_item_ok);
    }

    private View findView(int id) {
        return itemView.findViewById(id);
    }
}
