package app.ui;

import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.impl.local.LocalFileEntry;

public class ApkFileSystem extends AbstractFileSystem {
	
	private static ApkFileSystem instance;
	
	private ApkFileSystem() {
		super(6);
	}
	
	/**
	 * Created on the first call and the same instance is returned afterwards.
	 */
	public static ApkFileSystem getInstance(){
		if(instance == null){
			instance = new ApkFileSystem();
		}
		return instance;
	}

	@Override
	protected FileEntry2 createFile(LocalFileEntry file) {
		// Each local entry is wrapped as an ApkRoot.
		return new ApkRoot(file);
	}
	
	
}
