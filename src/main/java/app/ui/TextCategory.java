/*
 * Classifies a file entity as text (category 4) from its extension or, failing that, its known
 * file type, and on a match stores the category and the archive code on the entity.
 */
package app.ui;

import com.velvatra.android.util.MimeTypeUtils;

public class TextCategory extends FileCategory2{

    public TextCategory() {
        super(4, "text");
    }

    @Override
    public boolean matches(FileEntity fileEntity) {
        if (fileEntity == null) {
            return false;
        }
        String ext = fileEntity.getExtension();
        if (ext == null) {
            return false;
        }

        // result starts at 100 and becomes 4 on the first rule that matches: a nonzero archive
        // code for the extension, then a text extension, then a text MIME type when the type is
        // known (not -1).
        int result = 100;
        int mimeType = fileEntity.getFileType();

        int archive = TextDetector.getArchive(ext);
        if(archive != 0) {
            result = 4;
        } else if(TextDetector.isTextFile(ext)) {
            result = 4;
        } else if(mimeType != -1) {
            if(MimeTypeUtils.isTextType(mimeType)) {
                result = 4;
            }
        }

        if(result == 4) {
            //设置压缩文件类型
            fileEntity.setArchive(archive);
            //设置文件分类
            fileEntity.setCategory(4);
            return true;
        }

        return false;
    }
}
