/*
 * Resolves a content address by asking its provider for a display name, size and data path, and
 * prefers a readable local file at that path; otherwise it returns an entry keyed by the address
 * string and named by the provider or by the address's last segment.
 */
package com.velvatra.fs;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.velvatra.fs.impl.local.LocalFileEntry;

import java.io.File;

/**
 * Turns a content:// address into a file entry: the file itself when the provider names a
 * readable local path, otherwise an entry that keeps the address, with the provider's name and
 * size.
 */
public class UriFileResolver {

    public static FileEntry2 resolve(ContentResolver resolver, Uri uri) {
        String name = null;
        long size = 0;
        String data = null;
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
            // Only the first row is read; a missing column has index -1 and leaves its default, so
            // size stays 0 when the provider gives none.
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                int dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (nameIndex >= 0) {
                    name = cursor.getString(nameIndex);
                }
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) {
                    size = cursor.getLong(sizeIndex);
                }
                if (dataIndex >= 0) {
                    data = cursor.getString(dataIndex);
                }
            }
        } catch (Exception e) {
            // A failed query is only logged, so resolution goes on with whatever was read, falling
            // back to the address's last segment.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (data != null) {
            File file = new File(data);
            if (file.isFile() && file.canRead()) {
                return new LocalFileEntry(file);
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
            if (name == null) {
                // Neither the provider nor the address gives a name, so there is nothing to show.
                return null;
            }
        }
        CustomNameFile entry = new CustomNameFile(uri.toString(), name, AccessLevel.FILE, name);
        entry.setSize(size);
        return entry;
    }
}
