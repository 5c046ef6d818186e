/*
 * Classifies a file entity as video (category 3), setting its category on a match.
 */
package app.ui;

import com.velvatra.android.util.MimeTypeUtils;

public class VideoCategory extends FileCategory2{

    public VideoCategory() {
        super(3, "video");
    }

    @Override
    protected boolean matches(FileEntity fileEntity) {
        if (fileEntity == null) {
            return false;
        }
        // A null extension rejects the entity even when its file type is known.
        String ext = fileEntity.getExtension();
        if (ext == null) {
            return false;
        }
        boolean bMatched = false;
        String filePath = fileEntity.getPath();
        int mimeType = fileEntity.getFileType();
        // With unknown type (-1), a match needs both cached media info for the path and detectType
        // returning 3; a known type matches only through MimeTypeUtils.isVideoType.
        if(mimeType == -1){
            // 类型未知时：需有缓存的媒体信息且检测结果为视频
            if(MediaInfoCache.getInstance().getMediaInfo(filePath) != null
                    && FileTypeDetector.detectType(filePath, ext) == 3) {
                bMatched = true;
            }
        } else {
            if(MimeTypeUtils.isVideoType(mimeType)) {
                bMatched = true;
            }
        }
        if(bMatched) {
            fileEntity.setCategory(3);
            return true;
        }
        return false;
    }
}
