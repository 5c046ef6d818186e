/*
 * Hosts a row whose content is a list of prebuilt child views placed into one LinearLayout
 * container.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.file.explorer.es.cleaner.manager.R;

import java.util.List;

public class ClassifyViewHolder extends SelectableHolder{

    public ClassifyViewHolder(Context context) {
        super(context, R.layout.file_transfer_item_classify);
    }

    private LinearLayout classifyContainer;

    @Override
    protected void initViews(View view) {
        classifyContainer = (LinearLayout)itemView.findViewById(R.id.send_classify_container);
    }

    @Override
    public void bind(Object data) {
        // The data must be a List of View. The container is emptied first so that rebinding does
        // not pile up old children. Each child is added at full width and height, and addView
        // throws if a child already has a parent.
        final List<View> childViews = (List<View>)data;
        classifyContainer.removeAllViews();
        for (final View child : childViews) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            classifyContainer.addView(child, params);
        }
    }
}
