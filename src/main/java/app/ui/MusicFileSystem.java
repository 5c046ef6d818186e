/*
 * Lists audio from the external MediaStore volume and adds a category view on top of the inherited
 * media listing. A ClassifyNode of type 6 lists one CategoryNode per named category from
 * CategoryManager. Listing such a node takes the inherited listing and keeps only entries whose
 * path matches one of the category's entries. Any other node goes straight to the base class.
 */
package app.ui;

import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.velvatra.android.ui.topclassify.CategoryNode;
import com.velvatra.android.ui.topclassify.ClassifyNode;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.TypedMap;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;
import com.velvatra.fs.impl.media.MediaFileSystem;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class MusicFileSystem extends MediaFileSystem {
	private static MusicFileSystem instance = null;

	/**
	 * Lazily created on the first call, with no locking.
	 */
	public static MusicFileSystem getInstance() {
		if (instance == null) {
			instance = new MusicFileSystem();
		}
		return instance;
	}

	private MusicFileSystem() {
		// Music Volume
		contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		dataColumn = MediaStore.MediaColumns.DATA;
		sortColumn = MediaStore.Audio.AudioColumns.TITLE_KEY;
	}

	public static boolean isMusicPathExisting(String musicPath) {
		File file = null;
		if (musicPath.equals("music://")) {
			file = new File(
					PathUtils.getMusicPath());
			return file.exists();
		} else if (musicPath.startsWith("music://")) {
			file = new File(musicPath.substring("music://".length()));
			return file.exists();
		} else {
			return false;
		}
	}

	@Override
	protected FileEntry2 wrapFile(File file) {
		return new ArchiveFile(file);

	}

	/**
	 * Accepts a file when any category entry's path matches its path; an empty entry list rejects
	 * everything.
	 */
	private class CategoryFilter implements FileFilter {
		private List<CategoryEntry> categories;

		public CategoryFilter(List<CategoryEntry> catList) {
			categories = catList;
		}

		@Override
		public boolean accept(FileEntry2 file) {
			for (CategoryEntry c : categories) {
				if (PathUtils.matchesPath(
						c.path, file.getPath()))
					return true;
			}

			return false;
		}
	}

	@Override
	public List<FileEntry2> listFiles(Context context, FileEntry2 file,
			FileFilter filter, TypedMap props) {
		List<FileEntry2> files = new LinkedList<FileEntry2>();

		// ClassifyNode types other than 6 fall through to the inherited listing.
		if (file != null && file instanceof ClassifyNode) {
			if (((ClassifyNode) file).getType() == 6) {
				return listClassifiedEntries(file);
			}
		} else if (file != null && file instanceof CategoryNode) {
			CategoryNode node = (CategoryNode) file;

			Category category = node.getCategory();
			// A null category or a null entry list yields an empty result rather than the
			// unfiltered listing.
			if (category != null) {
				List<CategoryEntry> categorys = category.getEntries();
				List<FileEntry2> filesCategory = super
						.listFiles(context, file, filter, props);

				if (categorys != null && filesCategory != null) {
					CategoryFilter cfilter = new CategoryFilter(
							categorys);
					for (FileEntry2 entry : filesCategory) {
						if (cfilter.accept(entry)) {
							files.add(entry);
						}
					}
				}
			}
			return files;
		}

		return super.listFiles(context, file, filter, props);
	}

	/**
	 * Categories with an empty name are skipped. Each node is created under the given file's
	 * absolute path.
	 */
	private List<FileEntry2> listClassifiedEntries(FileEntry2 file) {
		List<FileEntry2> files = new LinkedList<FileEntry2>();

		List<Category> categories = CategoryManager.getInstance()
				.getCategories();
		if (categories != null) {
			for (Category category : categories) {
				if (TextUtils.isEmpty(category.getName()))
					continue;
				CategoryNode node = new CategoryNode(
						file.getAbsolutePath(), category);
				files.add(node);
			}
		}

		return files;
	}

	@Override
	protected String getRootPath() {
		return null;
	}
}
