/*
 * Represents an installed app as a file entry whose size and modification time come from the file
 * at its path until an AppInfo is attached through setInfo. From then on size, time, type and
 * display name come from that info, and the label and type set by callers act only as fallbacks.
 */
package app.ui;

import android.content.pm.ApplicationInfo;

import com.velvatra.fs.CustomNameFile;
import com.velvatra.fs.AccessLevel;
import com.velvatra.fs.util.SizeFormatter;

import java.io.File;

public class AppFile extends CustomNameFile{
	AppInfo info = null;
	
	private ApplicationInfo applicationInfo;
	private String subtitle;
	private String label;
	private int type;
		
	public AppFile(String path, AccessLevel permission, String name, ApplicationInfo applicationInfo) {
		super(path, permission, name);
		this.applicationInfo = applicationInfo;
		File file = new File(path);
		// A missing file gets size 0, and lastModified is not set here.
		if(!file.exists()){
			super.size = 0;
		}else{
			super.lastModified = file.lastModified();
			super.size = file.length();
		}
	}
	
	public String getDisplayName(){
		if(info != null){
			return this.info.getName()  + "("+label+")" ;
		}
		return label;
	}
	
	public void setLabel(String label){
		this.label = label;
	}
	
	public void setSubtitle(String s){
		subtitle = s;
	}
	
	public String getFullTitle(){
		if(subtitle == null || "".equals(subtitle)){
			return getDisplayName();
		}
		
		// Uses the label rather than getDisplayName, so the info name is dropped: label Bar and
		// subtitle v2 give "Bar (v2)".
		return label + " (" + subtitle + ")";
	}
	
	@Override
	public long getSize(){
		return info != null ? info.getSize() : super.size;
	}
	
	@Override
	public long getLastModified() {
		return info != null ? info.getLastModified():super.lastModified;
	}

	public ApplicationInfo getApplicationInfo() {
		return this.applicationInfo;
	}
	
	public int getType(){
		// With info, 2 marks a system app and 1 any other app.
		return info != null ? (info.isSystemApp() ? 2 : 1) : type;
	}
	
	public void setType(int type){
		this.type = type;
	}

	public AppFile setInfo(AppInfo info) {
		this.info = info;
		return this;
	}
	
	public boolean hasInfo() {
		return this.info != null;
	}

	public AppInfo getInfo() {
		return info;
	}
	
	public String getCacheFileName(){
		if(getInfo() != null){
			return  SizeFormatter.safeFileName(getInfo().getPackageName() + "_" + getInfo().getName() +
				".apk");
		}
		return null;
	}
	
	public String getPackageName() {
		return this.applicationInfo != null ? this.applicationInfo.packageName : null;
	}

	
}
