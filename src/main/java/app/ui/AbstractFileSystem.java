package app.ui;

import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.TypedMap;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.FileSystem2;
import com.velvatra.fs.FileSystemException;
import com.velvatra.fs.impl.local.LocalFileEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A category folder: every file of one category on the storage volumes. Categories are those of
 * the file index: 1 images, 2 music, 3 videos, 4 documents, 5 archives, 6 APKs.
 */
public abstract class AbstractFileSystem implements FileSystem2 {

    private static final String[] CATEGORY_NAMES = {null, "image", "music", "video", "document", "archive", "apk"};

    private final int category;

    protected AbstractFileSystem(int category) {
        this.category = category;
    }

    /**
     * The entry the category view shows for a found file.
     */
    protected abstract FileEntry2 createFile(LocalFileEntry file);

    @Override
    public List<FileEntry2> listFiles(FileEntry2 folder, FileFilter filter, TypedMap params) throws FileSystemException {
        List<FileEntry2> result = new ArrayList<FileEntry2>();
        String expr = "category=" + CATEGORY_NAMES[category] + "&&recursion=true";
        for (String root : PathUtils.getStorageRoots()) {
            for (FileEntry2 found : FileSystem.getInstance().search(root, expr)) {
                FileEntry2 entry = createFile((LocalFileEntry) found);
                if (filter == null || filter.accept(entry)) {
                    result.add(entry);
                }
            }
        }
        return result;
    }

    @Override
    public FileEntry2 getFile(String path) {
        File file = new File(path);
        return file.exists() ? createFile(new LocalFileEntry(file)) : null;
    }

    @Override
    public InputStream openInput(String fullPath) {
        try {
            return new FileInputStream(fullPath);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public OutputStream openOutputWithMap(String fullPath, TypedMap map) {
        return openOutputAppend(fullPath, false);
    }

    @Override
    public OutputStream openOutputAppend(String fullPath, boolean append) {
        try {
            return new FileOutputStream(fullPath, append);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public boolean exists2(String fullPath) {
        return new File(fullPath).exists();
    }

    @Override
    public boolean canRead(String fullPath) {
        return new File(fullPath).canRead();
    }
}
