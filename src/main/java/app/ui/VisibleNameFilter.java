/*
 * Accepts any non-null file whose name is non-null and does not begin with a dot, so dot-named
 * files and folders are filtered out.
 */
package app.ui;

import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;

public class VisibleNameFilter implements FileFilter {

	public VisibleNameFilter() {

	}
	
	@Override
	public boolean accept(FileEntry2 file) {
		if (file == null)
			return false;
		
		String name = file.getName();
		if (name == null)
			return false;
	    
		if (name.startsWith(".")) {
			return false;	
		}
	    return true;
	}

}
