/*
 * Accepts app entries by mode: 0 keeps all, 1 system apps, 2 (the default) non-system apps and
 * updated system apps, and any other mode rejects every entry.
 */
package app.ui;

import android.content.pm.ApplicationInfo;

import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;

public class BaseAppFilter implements FileFilter{
	public int mode = 2;
	
	@Override
	public boolean accept(FileEntry2 file) {
		// Entries must be AppFile instances, because the cast is unchecked.
		AppFile app = (AppFile) file;		
	    ApplicationInfo info = app.getApplicationInfo();	    	
	    if (this.mode == 0) {
	        return true;
	    }
	    if ((this.mode == 1) && (info.flags & ApplicationInfo.FLAG_SYSTEM) > 0){
		    return true;
		}
	    if ((this.mode == 2) && (
	          (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 || (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0)){
		   return true;
	    }
	    
	    return false;
	}

}
