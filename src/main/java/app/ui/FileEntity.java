/*
 * Models a file record for an SQLite table, adding size, type, extension, grouping, parent id and
 * archive flag to BaseEntity. create builds an instance from a path, name and optional File,
 * lower-casing the extension and deriving fileType from it. A row is then written either as
 * ContentValues through toContentValues or by binding a statement compiled from insertSql through
 * bindInsert. toUpdateValues carries only size beyond what the base class adds.
 */
package app.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.velvatra.android.util.MimeTypeUtils;

import java.io.File;

public class FileEntity extends BaseEntity {
    /**
     * The %s must be filled with the table name before compiling, and the fourteen ? slots must
     * stay in step with the bind indexes in bindInsert.
     */
    public static String insertSql = "insert into %s(pid, name, timecreated, lastmodified, timeaccess, isNomedia, isLogPath, size, filetype, extension, groupname, pathtype, groupType, archive) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    private int archive = 0;
    private int category;
    private String extension;
    private int fileType;
    private String groupName;
    private int pathType;
    private long parentId;
    private long size;
    private long timeCreated;

	public FileEntity(long id, String path, String name, long lastModified, long size) {
        super(id, path, name, lastModified);
        this.size = size;
    }

    /**
     * Only create calls this, and size stays 0 unless a File is passed there.
     */
    private FileEntity(String path, String name, String extension) {
        super(path, name);
        this.size = 0;
        this.extension = extension;
    }

    public FileEntity(String path, String name, long lastModified, long size) {
        this(-1, path, name, lastModified, size);
    }


    public static FileEntity create(File targetFile, String filePath, String fileName, String extension) {
        // The type stays -1 when the extension is null or empty, so no mime-type lookup happens
        // for such files.
        int fileType = -1;
        if (!TextUtils.isEmpty(extension)) {
            extension = extension.toLowerCase();
            fileType = MimeTypeUtils.getFileType(extension);
        }
        FileEntity entity = new FileEntity(filePath, fileName, extension);
        entity.setFileType(fileType);
        // With a null File, lastModified is not set here and size stays 0.
        if (targetFile != null) {
            entity.setLastModified(targetFile.lastModified());
            entity.setSize(targetFile.length());
        }
        return entity;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        // Only these five columns are added here; pathtype and archive, which bindInsert writes,
        // are not put into the values.
        values.put("pid", Long.valueOf(getParentId()));
        values.put("size", Long.valueOf(this.size));
        values.put("filetype", Integer.valueOf(this.fileType));
        values.put("extension", this.extension);
        values.put("groupname", getGroupName());
        return values;
    }

    @Override
    public ContentValues toUpdateValues() {
        ContentValues values = super.toUpdateValues();
        values.put("size", Long.valueOf(this.size));
        return values;
    }

    // Binds in the column order of insertSql.
    @Override
    public void bindInsert(SQLiteStatement statement) {
        statement.bindLong(1, getParentId());
        statement.bindString(2, getName());
        statement.bindLong(3, getTimeCreated());
        statement.bindLong(4, getLastModified());
        statement.bindLong(5, getAccessTime());
        // Booleans are stored as longs, 1 for true and 0 for false.
        statement.bindLong(6, isNomedia() ? 1 : 0);
        statement.bindLong(7, isLogPath() ? 1 : 0);
        statement.bindLong(8, this.size);
        statement.bindLong(9, this.fileType);
        // Extension and group name can be null, and bindString rejects null, so those slots are
        // bound with bindNull instead.
        if (this.extension == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, this.extension);
        }
        if (getGroupName() == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, getGroupName());
        }
        statement.bindLong(12, this.pathType);
        statement.bindLong(13, getGroupType());
        statement.bindLong(14, this.archive);
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getCategory() {
        return this.category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setPathType(int pathType) {
        this.pathType = pathType;
    }

    public int getFileType() {
        return this.fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setTimeCreated(long timeCreated) {
        this.timeCreated = timeCreated;
    }

    public long getTimeCreated() {
        return this.timeCreated;
    }

    public void setArchive(int archive) {
        this.archive = archive;
    }

    public long getParentId() {
        return this.parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getExtension() {
        return this.extension;
    }

    @Override
    public String toString() {
        return "FileEntity{path='" + getPath() + '\'' +
                ", name='" + getName() + '\'' +
                ", lastModified=" + getLastModified() +
                ", isLogPath=" + isLogPath() +
                ", size=" + this.size +
                ", type=" + this.fileType +
                ", category=" + this.category +
                ", groupName='" + this.groupName + '\'' +
                '}';
    }

    /**
     * Returns the same value as getLastModified under another name.
     */
    public long getModifiedTime() {
        return getLastModified();
    }
}
