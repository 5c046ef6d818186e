/*
 * Defines the paste-mode toolbar actions, paste, new and close, as menu items keyed by name, with
 * order listing the same keys. Paste and new act on the activity's current path through
 * LocalFileOps.runWithAccess. Paste and close both leave paste mode.
 */
package app.ui;

import android.view.MenuItem;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.view.TabBar;
import com.velvatra.fs.impl.local.LocalFileOps;

import java.util.Hashtable;

public class ToolbarMenu extends BaseMenu {

    private FileExplorerActivity activity = null;
    
    public ToolbarMenu(FileExplorerActivity activity){
    	this.activity = activity;
    	// order is set before initMenu, and initMenu needs activity for its strings, so both
    	// assignments come first.
    	order = new String[]{"paste","new","cancel"};
    	initMenu();
    }
    
	public void initMenu() {
        items = new Hashtable<String,MenuItem2>();
        
        items.put("paste",
        		new MenuItem2(R.drawable.toolbar_paste, activity.getString(R.string.action_paste))
        		.setClickListener(new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// A refused paste only shows a message; the click is still consumed and
						// paste mode stays on.
						if(!activity.isPasteAllowed()){
							activity.showMessage(R.string.paste_not_allow_msg);
							return true;
						}
						LocalFileOps.runWithAccess("",activity,activity.getCurrentPath(),new Runnable(){
							@Override
							public void run() {
								// The clipboard is read before it is cleared; then the tabs
								// refresh and paste mode ends.
								activity.paste(activity.getClipboard());
								activity.clearClipboard();
								
								TabBar tabBar = activity.getTabBar();
								if(tabBar != null){
									tabBar.refresh(false);
								}
								
								activity.exitPasteMode();
							}
							
						});
				   
						return true;
					}
				}));
        items.put("new", 
        		new MenuItem2(R.drawable.toolbar_new, activity.getString(R.string.action_new))
        		.setClickListener(new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						LocalFileOps.runWithAccess("",activity,activity.getCurrentPath(),new Runnable(){
							@Override
							public void run() {
								activity.createNew(activity.getCurrentPath(),true);
							}
							
						});
						return true;
					}
				}));
        items.put("cancel", 
        		new MenuItem2(R.drawable.toolbar_cancel, activity.getString(R.string.action_close))
        		.setClickListener(new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Leaves paste mode without pasting.
						activity.exitPasteMode();
						return true;
					}
				}));
	}
}
