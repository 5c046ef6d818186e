/*
 * Reads a local file through a RandomAccessFile positioned at a given byte offset, so reading
 * starts partway into the file. If opening or seeking fails, the file field is left null. After
 * that, each read method returns -1 and available and skip return 0, instead of throwing.
 */
package com.velvatra.fs.impl.local;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import lombok.SneakyThrows;

public class OffsetFileInputStream extends InputStream {

    /**
     * Whole-file length captured at construction and used by available.
     */
    long length = 0;
    private RandomAccessFile file;

    public OffsetFileInputStream(File file , long offset){
        try {
            this.file = new RandomAccessFile(file,"r");
            this.file.seek(offset);
            length = file.length();
        } catch (Exception e) {
            e.printStackTrace();
            this.file = null;
        }
    }

    @Override
    @SneakyThrows
    public int read() {
        if(file == null){
            return -1;
        }
        // @SneakyThrows lets an IOException from this read escape undeclared, whereas the array
        // reads below catch it and return -1.
        return file.read();
    }

    @Override
    public int available() {
        try {
            // Counts from the current pointer to the end of the file as measured at construction;
            // length 1000 with the pointer at 400 gives 600.
            return file == null ? 0 : (int) (length - file.getFilePointer());
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    /**
     * No-op, which matches markSupported returning false.
     */
    @Override
    public void mark(int readlimit) {

    }

    @Override
    public void close() {
        if(file != null) {
            try {
                file.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public int read(byte[] b) {
        if(file == null){
            return -1;
        }
        try {
            return file.read(b);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public int read(byte[] b, int off, int len) {
        if(file == null){
            return -1;
        }
        try {
            return file.read(b , off , len);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public synchronized void reset() {
        if(file != null) {
            try {
                // Moves back to byte 0 of the file, not to the constructor's offset.
                file.seek(0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public long skip(long n) {
        if(file != null) {
            try {
                // skipBytes takes an int, so n is cast first; it returns how many bytes were
                // actually skipped, which is fewer near the end of the file.
                return file.skipBytes((int) n);
            } catch (IOException e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }
}
