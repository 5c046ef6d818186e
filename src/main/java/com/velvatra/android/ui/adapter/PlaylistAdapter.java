/*
 * Lists playlists in a popup and reports a tapped playlist to the listener field. Row 0 always
 * holds the default playlist, followed by the playlist manager's list, which is fetched again on
 * each notifyDataSetChanged. getView picks the icon and background by identity: the current
 * playlist gets a play icon, the default playlist gets a music icon and a category background, and
 * every other playlist keeps the generic playlist icon.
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
import com.velvatra.android.pop.app.PopAudioPlayer;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.util.HistoryManager;

import app.ui.DisplayUtils;
import app.ui.PlayList;
import app.ui.PlaylistManager;

import java.util.List;

public class PlaylistAdapter extends BaseAdapter implements AdapterView.OnItemClickListener 
{
    private Context context;
    private List<PlayList> playlists;
    /**
     * Called on every tap of a non-null playlist, so it has to be assigned before the list can be
     * clicked.
     */
    PopAudioPlayer.PlaylistListener listener;
    
    public PlaylistAdapter(Context context, boolean bTab)
    {
        this.context = context;
        
        // Loads the history store if needed, as HistoryAdapter does; failures are only printed.
        try 
        {
            if (!HistoryManager.getInstance().isLoaded())
                HistoryManager.getInstance().load();
        } 
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        playlists = PlaylistManager.getInstance().getPlaylists();
    }
    
    @Override
    public void notifyDataSetChanged() 
    {
        // Fetching again before the base call keeps getCount and getItem in step with the manager.
        playlists = PlaylistManager.getInstance().getPlaylists();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        int count;
        if (playlists != null) 
        {
            // One extra row is added for the default playlist; two playlists give a count of 3.
            count = 1 + playlists.size();
        }
        else
        {
            count = 1;
        }
        
        return count;
    }

    @Override
    public Object getItem(int position) 
    {
        if (position == 0)
        {
            return PlaylistManager.getInstance().getDefaultPlaylist();
        }
        else if (playlists != null)
        {
            // Position 1 maps to list index 0.
            return playlists.get(position - 1);
        }
        return null;
    }

    @Override
    public long getItemId(int position) 
    {
        return position;
    }

    @Override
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
        // Set before the null check so that even an empty row shows the generic playlist icon; the
        // branches below replace it.
        imageView.setImageDrawable(DisplayUtils.tintDrawable(ThemeManager.getInstance()
                                                                         .getDrawable2(R.drawable.toolbar_playlist),
                                                             ThemeManager.getInstance()
                                                                         .getThemeColor(R.color.tint_popupbox_content_icon)));
        
        PlayList playlist = (PlayList) getItem(position);
        if (playlist == null)
            return view;
        // Compared by reference, and the current playlist is checked first, so a default playlist
        // that is also current shows the play icon.
        if (playlist == PlaylistManager.getInstance().getCurrentPlaylist()) 
        {
            imageView.setImageDrawable(DisplayUtils.tintDrawable(ThemeManager.getInstance()
                                                                               .getDrawable2(R.drawable.toolbar_play),
                                                                 ThemeManager.getInstance()
                                                                             .getThemeColor(R.color.tint_popupbox_content_icon)));
            view.setBackgroundResource(R.drawable.popupbox_listview_selector);
        } 
        else if (playlist == PlaylistManager.getInstance().getDefaultPlaylist())
        {
            imageView.setImageDrawable(DisplayUtils.tintDrawable(ThemeManager.getInstance()
                                                                               .getDrawable2(R.drawable.toolbar_music),
                                                                 ThemeManager.getInstance()
                                                                             .getThemeColor(R.color.tint_popupbox_path_icon)));
            view.setBackgroundResource(R.drawable.background_history_category);
        }
        else 
        {
            view.setBackgroundResource(R.drawable.popupbox_listview_selector);
        }
        
        TextView titleTextView  = (TextView) view.findViewById(R.id.text_listview_history);
        TextView pathTextView  = (TextView) view.findViewById(R.id.path_item_listview_history);
        
        // The text goes into the path view while the title view is hidden, giving playlist rows
        // the single-line form of the shared history layout.
        String displayName = playlist.getName();
        if (displayName == null) {
            pathTextView.setText(playlist.getPath());
        } else {
            pathTextView.setText(displayName);
        }
        pathTextView.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.GONE);

        return view;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
    {
        // Uses the same row mapping as getView, so tapping row 0 selects the default playlist.
        PlayList playlist = (PlayList) getItem(position);
        if (playlist != null)
        {
            listener.onPlaylistSelected(playlist);
        }
    }
}
