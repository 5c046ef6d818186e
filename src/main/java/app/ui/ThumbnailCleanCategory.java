/*
 * Cleaning category for thumbnail folders: each configured path becomes one child item under the
 * category root. Each scanned file goes to the first configured path that contains it, and every
 * filled entry is checked and recorded in CleanRecords. matchesScanResult never matches, every
 * entry is valid, and only results whose type is not 2 are cleanable.
 */
package app.ui;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.cleaner.scandisk.ScanResult;
import com.velvatra.android.util.PathUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ThumbnailCleanCategory extends CleanCategory {
	private final int categoryId = 8;
	private final String name = "Thumbnails";

	/**
	 * Starts at 0 and is incremented before use, so the first created item gets id 1.
	 */
	private AtomicInteger idCounter = new AtomicInteger(0);

	/**
	 * Create a new thumbnail clean category.
	 *
	 * @param cleaner   the manager this category belongs to
	 * @param cachePath paths of this category
	 */
	public ThumbnailCleanCategory(CleanManager cleaner, List<String> cachePath) {
		super(cleaner, cachePath, R.string.clean_category_thumbnails);
	}

	@Override
	protected boolean matchesScanResult(String folder, ScanResult result) {
		return false;
	}

	@Override
	public int getCategoryId() {
		return categoryId;
	}

	@Override
	protected String findMatch(final String file) {
		// search for corresponding group
		for (final String group : getPaths()) {
			if (PathUtils.containsPath(group, file)) {
				return group;
			}
		}

		return null;
	}

	@Override
	protected void fillItem(final CleanItem treeItem, final ScanResult.Entry result) {
		treeItem.setStatus(1);
		treeItem.setChecked(true);
		CleanRecords.add(result.path, result.size, true);
	}

	@Override
	protected CleanItem createItem(final String path, final String root) {
		// Unconfigured paths fall back to the category root, and each matching call creates a
		// fresh item with a new id.
		CleanItem result = this.root;
		for (final String thumbnailPath : this.getPaths()) {
			if (thumbnailPath.equals(path)) {
				result = new CleanItem(this.idCounter.incrementAndGet(), this.root.getLevel() + 1, this.root);
				result.setItemType(7);
				result.setCategoryId(8);
				result.setPath(thumbnailPath);
				result.setTitle(PathUtils.getFileName(thumbnailPath));
				result.setStatus(1);
				result.setDeletable(CleanPathUtils.isOutsideAppDir(thumbnailPath));
				result.setSummary(PathUtils.getFileName(thumbnailPath));
				break;
			}
		}
		return result;
	}

	@Override
	protected boolean isCleanable(final ScanResult result) {
		return result.type != 2;
	}

	@Override
	protected String toPath(final String group) {
		return group;
	}

	@Override
	protected boolean isValid(ScanResult.Entry match) {
		return true;
	}

	@Override
	public String getName() {
		return name;
	}
}
