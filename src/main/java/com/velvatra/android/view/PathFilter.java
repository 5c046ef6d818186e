/*
 * Decides which file entries to show, using filter info that FileFilterUtil builds once from a
 * path and a type. isUnavailable builds that info again to check the path's current state.
 */
package com.velvatra.android.view;

import com.velvatra.android.pop.utils.FileFilterUtil;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;

public class PathFilter implements FileFilter {

	private String path;
	private int type;
	private FileFilterUtil.FilterInfo filterInfo;

	public PathFilter(String path, int type) {
		this.path = path;
		this.type = type;
		filterInfo = FileFilterUtil.createFilterInfo(path, type);

	}

	@Override
	public boolean accept(FileEntry2 pathname) {
		// Without filter info, every entry is accepted.
		if (filterInfo == null) {
			return true;
		}

		return !FileFilterUtil.isFiltered(filterInfo, pathname, type);
	}

	/**
	 * 检查path是否不可访问了
	 */
	public boolean isUnavailable() {
		FileFilterUtil.FilterInfo currentFilterInfo = FileFilterUtil.createFilterInfo(path,
				type);
		// The path counts as unavailable when no info can be built, or when it is neither
		// reachable nor accessible; either flag alone keeps it available.
		if (currentFilterInfo == null)
			return true;

		boolean reachable = currentFilterInfo.reachable;
		boolean accessible = currentFilterInfo.accessible;

		if (!reachable && !accessible) {
			return true;
		}

		return false;
	}
}
