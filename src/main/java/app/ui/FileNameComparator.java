/*
 * Orders file entries for a listing. Paths recognized as versioned compare by version depth and
 * parts. Otherwise directories come before files with system entries first, and files group by
 * extension before name. Sort direction and string comparison come from the Navigator superclass.
 */
package app.ui;

import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.FileEntry2;

/**
 * Used to compare two file entities
 */
public class FileNameComparator extends Navigator{
	@Override
	public int compare(Object lhs, Object rhs){
		// Both arguments must be FileEntry2; anything else fails the cast.
		return this.compareEntries((FileEntry2)lhs, (FileEntry2)rhs);
	}
	public FileNameComparator(boolean isAscendOrder){
		super(isAscendOrder);
	}
	
	public int compareEntries(FileEntry2 entryA, FileEntry2 entryB) {
		String nameA = getDisplayName(entryA);
		String nameB = getDisplayName(entryB);
		String pathA = entryA.getPath();
		String pathB = entryB.getPath();
		
		// Null display names compare as empty strings.
		nameA = (nameA == null) ? "" : nameA;
		nameB = (nameB == null) ? "" : nameB;
		
		if(PathUtils.isVersionedPath(pathA) && PathUtils.isVersionedPath(pathB)) {
			int depthA = PathUtils.getVersionDepth(pathA);
			int depthB = PathUtils.getVersionDepth(pathB);
			
			String strA = PathUtils.getVersionPrefix(pathA, depthA);
			String strB = PathUtils.getVersionPrefix(pathB, depthB);
			// When both prefixes are /, equal depths compare the patch part at depth 4 and
			// otherwise the suffix part, with the suffix also breaking a patch tie. Unequal depths
			// order by depth difference times direction, so depth 3 against 4 gives -1 in
			// ascending order.
			if(null != strA && null != strB && strA.equals("/") && strB.equals("/")) {
				int result;
				if(depthA == depthB) {
					if(depthA == 4) {
						result = this.compareStrings(PathUtils.getVersionPatch(pathA), 
												     PathUtils.getVersionPatch(pathB));
					} else
						result = -1;
					
					if(depthA != 4 || result == 0) {
						result = this.compareStrings(PathUtils.getVersionSuffix(pathA), 
								                     PathUtils.getVersionSuffix(pathB));
					}
				} else
					result = (depthA - depthB) * this.direction;
				
				// A tie falls back to comparing the full paths.
				if(0 == result)
					result = this.compareStrings(pathA, pathB);
				
				return result;
			}
		}
		
		boolean isADirectory = this.isDirectory(entryA);
		boolean isBDirectory = this.isDirectory(entryB);
		
		if (isADirectory && isBDirectory) {
			boolean isSysA = this.isSystemEntry(entryA);
			boolean isSysB = this.isSystemEntry(entryB);
			
			// System directories sort ahead of the others whatever the direction.
			if(!isSysA && isSysB){
				return 1;
			} else if (isSysA && !isSysB)
				return -1;
			
			return this.compareStrings(nameA, nameB);
		} else if (!isADirectory && !isBDirectory) {
			String suffixA = null;
			String suffixB = null;
			// The extension starts at the last dot, so archive.tar.gz has .gz and .hidden is all
			// extension.
			int indexA = nameA.lastIndexOf('.');
			if (indexA != -1) {
				suffixA = nameA.substring(indexA);
			}
			int indexB = nameB.lastIndexOf('.');
			if (indexB != -1) {
				suffixB = nameB.substring(indexB);
			}
			if (suffixA != null && suffixB != null) {
				if (suffixA.equals(suffixB)) {
					return this.compareStrings(nameA, nameB);
				} else {
					return this.compareStrings(suffixA, suffixB);
				}
			} else if (suffixA != null && suffixB == null) {
				return this.direction * 1;
			} else if (suffixA == null && suffixB != null) {
				return this.direction * -1;
			} else {
				return this.compareStrings(nameA, nameB);
			}
		} else {
			// Mixed pairs put directories before files regardless of direction; a directory A
			// against a file B falls through to -1.
			if (!isADirectory && isBDirectory) {
				return 1;
			}
		}

		return -1;
	}
}
