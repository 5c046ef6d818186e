/*
 * Keeps whatever the base filter accepts and otherwise decides by the external-storage flag of the
 * app's ApplicationInfo.
 */
package app.ui;

import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;

import com.velvatra.fs.FileEntry2;

/**
 * 在基础过滤之外按安装位置过滤（模式 3：内部存储，模式 4：外部存储）
 */
@TargetApi(8)
public class AppTypeFilter extends BaseAppFilter {	
	@Override
	public boolean accept(FileEntry2 file) {
		boolean result = super.accept(file);
		if (result) {
			return result;
		}
		AppFile app = (AppFile) file;
		ApplicationInfo info = app.getApplicationInfo();
	    // The base accepts nothing in modes 3 and 4, so there the flag alone decides; other modes
	    // add nothing here.
	    if (this.mode == 3) {
	        if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0) {
	          return true;
	        }
	      } else if (this.mode == 4) {
	        if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
	          return true;
	        }
	      }
	      return false;
	}

}
