/*
 * Builds the rows of a history popup from two arrays. Caller-supplied extra items come first, then
 * the history manager's items. getItemAt maps a row position across both arrays and sets each
 * item's fromHistory flag. getView uses that flag to choose between a labelled row, with a theme
 * icon and optional space figures, and a path row, whose icon is picked by item type, remote file
 * type, directory or MIME type. notifyDataSetChanged reloads the history array before redrawing.
 * onItemClick hands the chosen path to the navigator given to setNavigator.
 */
package com.velvatra.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.util.HistoryManager;
import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.AccessLevel;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.util.SizeFormatter;

import app.ui.DisplayUtils;
import app.ui.FeatureFlags;

public class HistoryAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
{
    private Context context;
    /**
     * Refilled from the history manager by loadHistory; extraItems changes only through
     * setExtraItems.
     */
    HistoryManager.HistoryItem[] historyItems;
    HistoryManager.HistoryItem[] extraItems;

    FileExplorerActivity.OnPathSelectListener navigator;

    public HistoryAdapter(Context context, boolean bTab)
    {
        this.context = context;

        // Loads the history store once if it is not loaded yet; a failure is printed and the
        // adapter goes on with whatever getItems returns.
        try
        {
            if (!HistoryManager.getInstance().isLoaded())
                HistoryManager.getInstance().load();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        loadHistory();
    }

    public void setExtraItems(HistoryManager.HistoryItem[] extraItems)
    {
        // The list shows the new items only after notifyDataSetChanged runs.
        this.extraItems = extraItems;
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Reloading first means the redraw counts and binds the current history.
        loadHistory();
        super.notifyDataSetChanged();
    }

    public int getCount()
    {
        int count = 0;
        if (historyItems != null)
            count += historyItems.length;
        if (extraItems != null)
            count += extraItems.length;
        return count;
    }

    public Object getItem(int position)
    {
        return null;
    }

    public long getItemId(int position)
    {
        return 0;
    }

    /**
     * Positions below extraItems.length come from extraItems, and the rest come from historyItems
     * shifted down by that length; with 2 extra items, position 2 is historyItems[0]. An index
     * past the end throws inside the try and yields null.
     */
    private HistoryManager.HistoryItem getItemAt(int position)
    {
        try
        {
            int historyIndex = 0;
            if (extraItems != null)
            {
                if (position < extraItems.length)
                {
                    HistoryManager.HistoryItem item = extraItems[position];
                    // The flag is written on the item object itself, and getView and onItemClick
                    // read it right after this call.
                    item.fromHistory = true;
                    return item;
                }
                else
                {
                    historyIndex = extraItems.length;
                }
            }
            if (historyItems != null)
            {
                HistoryManager.HistoryItem item = historyItems[position - historyIndex];
                item.fromHistory = false;
                return item;
            }
        }
        catch (Exception e)
        {
            return null;
        }
        return null;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view;
        if (convertView == null)
        {
            view = ThemedLayoutInflater.wrap(context).inflate(R.layout.item_listview_history, null);
        }
        else
        {
            view = convertView;
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.image_item_listview_history);


        TextView nameTextView = (TextView) view.findViewById(R.id.text_listview_history);
        TextView pathTextView = (TextView) view.findViewById(R.id.path_item_listview_history);

        HistoryManager.HistoryItem item = getItemAt(position);
        if (item == null)
            return view;
        if (item.fromHistory)
        {
            imageView.setImageDrawable(ThemeManager.getInstance()
                                                   .getDrawable2(item.iconType));
            String source = item.path;
            pathTextView.setVisibility(View.GONE);
            nameTextView.setVisibility(View.VISIBLE);

            String displayName = item.label;
            // The size suffix appears only when both the item and the app settings allow it.
            if (item.showSize && AppSettings.getInstance().isShowSize())
            {
                displayName += " (%s/%s)";
                long[] spaceInfo = SizeFormatter.getSpaceInfo(item.path);
                // The first %s gets (spaceInfo[0] - spaceInfo[1]) * spaceInfo[2] and the second
                // gets spaceInfo[0] * spaceInfo[2]; values 1000, 400, 4096 give 600*4096 and
                // 1000*4096 before formatting.
                String availableSize = SizeFormatter.formatSize((spaceInfo[0] - spaceInfo[1]) * spaceInfo[2]);
                String totalSize = SizeFormatter.formatSize(spaceInfo[0] * spaceInfo[2]);
                displayName = String.format(displayName, availableSize, totalSize);
            }
            nameTextView.setText(displayName);
        }
        else
        {
            // Type 2 items show a title above the path and return early, skipping the path-only
            // layout below.
            if (item.type == 2)
            {
                // The item's own bitmap takes priority; otherwise a fixed icon key is looked up in
                // FeatureFlags.
                if (null != item.bitmap)
                    imageView.setImageBitmap(item.bitmap);
                else
                    imageView.setImageDrawable(FeatureFlags.getIcon(String.valueOf(262194)));
                pathTextView.setText(item.path);
                pathTextView.setVisibility(View.VISIBLE);
                pathTextView.setPadding(0, 0, 0, DisplayUtils.dpToPx(context, 2.0F));
                view.setBackgroundResource(R.drawable.popupbox_listview_selector);

                nameTextView.setText(item.title);
                nameTextView.setVisibility(View.VISIBLE);
                nameTextView.setPadding(0, DisplayUtils.dpToPx(context, 2.0F), 0, 0);
                return view;
            }
            else
            {
                // Remote paths get their icon key from the file system; local paths are chosen by
                // a trailing slash (directory, with its own icon for the root path) or by MIME
                // type.
                if (PathUtils.isRemotePath(item.path))
                {
                    FileSystem fs = FileSystem.getInstance(context);
                    String type = fs.getFileType(item.path);
                    imageView.setImageDrawable(FeatureFlags.getIcon(type));
                }
                else
                {
                    if (item.path.endsWith("/"))
                    {
                        if (PathUtils.isRootPath(item.path))
                            imageView.setImageDrawable(FeatureFlags.getIcon(AccessLevel.ROOT.getKey()));
                        else
                            imageView.setImageDrawable(FeatureFlags.getIcon(AccessLevel.NORMAL.getKey()));
                    }
                    else
                    {
                        imageView.setImageDrawable(FeatureFlags.getIcon(String.valueOf(MimeTypeUtils.getTypeIcon(item.path))));
                    }
                }
                String displayPath;
                String volumeLabel = PathUtils.getVolumeLabel(item.path);
                // When the path has a volume label, the text becomes scheme + ":/" + label instead
                // of the path's display name.
                if (volumeLabel == null)
                {
                    displayPath = PathUtils.getDisplayName(item.path);
                }
                else
                {
                    displayPath = PathUtils.getScheme(item.path) + ":/" + volumeLabel;
                }
                // Decoding runs last, so it applies to either form of the text.
                if (PathUtils.needsDecoding(displayPath))
                    displayPath = PathUtils.decodeName(displayPath);
                pathTextView.setText(displayPath);
                pathTextView.setVisibility(View.VISIBLE);
                view.setBackgroundResource(R.drawable.popupbox_listview_selector);
                // Each branch sets the visibility of both text views, because a recycled view may
                // come from the other row style.
                nameTextView.setVisibility(View.GONE);
            }
        }

        return view;
    }

    public void setNavigator(FileExplorerActivity.OnPathSelectListener navigator)
    {
        this.navigator = navigator;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        try
        {
            HistoryManager.HistoryItem item = getItemAt(position);
            if (item != null)
            {
                // Only items flagged fromHistory that have both source and target are recorded in
                // settings, together with their row position.
                if (item.fromHistory && item.source != null && item.target != null)
                {
                    AppSettings.getInstance().recordHistoryClick(item.source, item.target, position);
                }
                // Any exception here, including one from an unset navigator, is caught and
                // printed.
                navigator.onPathSelected(item.path, false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void loadHistory()
    {
        historyItems = HistoryManager.getInstance().getItems();
    }
}
