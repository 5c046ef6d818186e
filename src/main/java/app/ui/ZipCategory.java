/*
 * Classifies a file entity as zip (category 5) purely by its known file type, setting its category
 * on a match.
 */
package app.ui;

import com.velvatra.android.util.MimeTypeUtils;

public class ZipCategory extends FileCategory2{

    public ZipCategory() {
        super(5, "zip");
    }

    @Override
    protected boolean matches(FileEntity fileEntity) {
        if (fileEntity == null) {
            return false;
        }
        boolean bMatched = false;
        int mimeType = fileEntity.getFileType();
        // Unknown type (-1) never matches; the extension is not consulted.
        if(mimeType == -1){
            return false;
        } else {
            if(MimeTypeUtils.isZipType(mimeType)) {
                bMatched = true;
            }
        }
        if(bMatched) {
            fileEntity.setCategory(5);
            return true;
        }
        return false;
    }
}
