/*
 * Writes to a local file in place through a RandomAccessFile opened read-write and positioned at a
 * given offset, so bytes overwrite or extend the file from there without truncating it. Checked
 * IOExceptions escape undeclared through @SneakyThrows.
 */
package com.velvatra.fs.impl.local;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import lombok.SneakyThrows;

public class RandomAccessFileOutputStream extends OutputStream {
    private RandomAccessFile randomAccessFile;

    @SneakyThrows
    public RandomAccessFileOutputStream(File file , long offset) {
        randomAccessFile = new RandomAccessFile(file, "rw");
        randomAccessFile.seek(offset);
    }

    @Override
    @SneakyThrows
    public void write(int b) {
        randomAccessFile.write(b);
    }

    /**
     * Nothing to flush, because RandomAccessFile writes go straight to the file.
     */
    @Override
    public void flush() {

    }

    @Override
    @SneakyThrows
    public void write(byte[] b) {
        randomAccessFile.write(b);
    }

    @Override
    @SneakyThrows
    public void write(byte[] b, int off, int len) {
        randomAccessFile.write(b,off,len);
    }

    @Override
    @SneakyThrows
    public void close() {
        randomAccessFile.close();
    }
}
