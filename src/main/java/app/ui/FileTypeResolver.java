/*
 * Classifies a path string into an integer type code by testing it against a fixed order of
 * PathUtils checks, where the first check that matches decides the code. getFileType yields the
 * raw code, and mapTypeCode then swaps a few codes for alternates while passing all others
 * through.
 */
package app.ui;

import com.velvatra.android.util.PathUtils;

public class FileTypeResolver {
    public static int getFileType(String path) {
        // Stays -1 when path is null or "New" and no earlier check has matched.
        int vtype = -1;
        if ("#home_page#".equals(path)) {
            vtype = 25;
        } else if ("filesend://".equals(path)) {
            vtype = 38;
        } else if ((PathUtils.isSmbPath(path) || PathUtils.isSmbUri(path)) && PathUtils.isAccessible(path)) {
            vtype = 2;
        } else if (PathUtils.isFtpPath(path) && PathUtils.isAccessible(path)) {
            vtype = 1;
        } else if (PathUtils.isSftpPath(path) && PathUtils.isAccessible(path)) {
            vtype = 3;
        } else if (PathUtils.isArchiveFile(path)) {
            vtype = 6;
        } else if (PathUtils.isAudioFile(path)) {
            vtype = 7;
        } else if (PathUtils.isImageFile(path)) {
            vtype = 5;
        } else if (PathUtils.isDocumentFile(path)) {
            vtype = 8;
        } else if (PathUtils.isApkFile(path)) {
            vtype = 4;
        } else if (PathUtils.isWebUrl(path) || PathUtils.isNetworkUrl(path)) {
            vtype = 9;
        } else if (PathUtils.isSettingsPath(path)) {
            vtype = 14;
        } else if (PathUtils.isRecycleBin(path)) {
            vtype = 15;
        } else if (!(path == null || path.equals("New"))) {
            if (PathUtils.isCloudPath(path) && !PathUtils.isNetworkUrl(path)) {
                if (PathUtils.isCloudRoot(path)) {
                    vtype = 24;
                } else {
                    vtype = 16;
                }
            } else if (PathUtils.isDropbox(path)) {
                vtype = 17;
            } else if (PathUtils.isGoogleDrive(path)) {
                vtype = 37;
            } else if (PathUtils.isOneDrive(path)) {
                vtype = 18;
            } else if (!PathUtils.isSpecialDrive(path) && !path.contains("PCS_DRIVE_Js1a7M5e_9yAcTvFX")) {
                if (PathUtils.isBoxPath(path)) {
                    vtype = 21;
                } else if (PathUtils.isPCloudPath(path)) {
                    vtype = 22;
                } else if (PathUtils.isRemotePath(path) || PathUtils.isMailPath(path)) {
                    vtype = 23;
                } else if (PathUtils.isRootPath(path) || (PathUtils.isRelativePath(path) && PathUtils.isRootPath(PathUtils.getParentPath(path)))) {
                    vtype = 26;
                } else if (PathUtils.isSystemPath(path)) {
                    vtype = 27;
                } else if (PathUtils.isShortcutPath(path)) {
                    // Shortcut paths are split by state in order: accessible, then read-only, then
                    // hidden, and otherwise 31.
                    if (PathUtils.isAccessible(path)) {
                        vtype = 28;
                    } else if (PathUtils.isReadOnlyPath(path)) {
                        vtype = 30;
                    } else if (PathUtils.isHiddenPath(path)) {
                        vtype = 0;
                    } else {
                        vtype = 31;
                    }
                } else if (PathUtils.isCompressedPath(path)) {
                    vtype = 32;
                } else if (PathUtils.isPdfPath(path)) {
                    vtype = 33;
                } else if (PathUtils.isTextPath(path)) {
                    vtype = 34;
                } else if (PathUtils.isOfficePath(path)) {
                    vtype = 35;
                } else if (PathUtils.isMediaPath(path)) {
                    vtype = 36;
                } else if (PathUtils.isTempPath(path) || PathUtils.isCachePath(path)) {
                    vtype = 39;
                } else {
                    vtype = 0;
                }
            } else {
                vtype = 20;
            }
        }
        return vtype;
    }

    /**
     * Replaces codes 1, 2, 3, 4 and 28 with 10, 11, 12, 13 and 29. For example, an accessible FTP
     * path gets 1 from getFileType and 10 here, while -1 or 25 comes back unchanged.
     */
    public static final int mapTypeCode(int vType) {
        switch (vType) {
            case 1:
                return 10;
            case 2:
                return 11;
            case 3:
                return 12;
            case 4:
                return 13;
            case 28:
                return 29;
            default:
                return vType;
        }
    }
}
