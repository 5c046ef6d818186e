package app.ui;

import com.velvatra.fs.DelegatingFile;
import com.velvatra.fs.FileEntry2;

public class ApkRoot extends DelegatingFile{

	public ApkRoot(FileEntry2 file)
	{
		super(file);
	}

	@Override
	protected String getRootPrefix()
	{
		// splitPath takes the part before "://" as the first path element.
		return "apk://";
	}

}
