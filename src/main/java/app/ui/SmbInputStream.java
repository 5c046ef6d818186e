/*
 * Reads a file on an SMB2 share as an InputStream, starting at a byte offset and optionally capped
 * at a byte count. The constructor opens the handle for read with FILE_OPEN. After that, offset
 * advances by every byte read while position counts the bytes delivered against size. A size of
 * zero means no cap, so reads go on until the handle returns -1. Exceptions other than IOException
 * are rethrown as a bare IOException, and close releases the handle.
 */
package app.ui;

import com.velvatra.android.util.Logger;
import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mssmb2.SMB2CreateDisposition;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;

public class SmbInputStream extends InputStream {

	/**
	 * offset is the remote file position of the next read, position is the number of bytes
	 * returned so far, and size is the cap, with zero meaning the whole rest of the file.
	 */
	private SmbFileHandle file;
	private long offset;
	private long size;
	private long position;

	public SmbInputStream(SmbShare share, String path,long offset,long size) throws IOException {
		try {
			file=share.openFile(path, EnumSet.of(AccessMask.GENERIC_READ),SMB2CreateDisposition.FILE_OPEN);
			this.offset=offset;
			this.size=size;
			position=0;

			Logger.e("","readSize:"+size);
		} catch(IOException e1)
		{
			throw e1;
		}
		catch (Exception e) {
			throw new IOException();
		}
	}

	@Override
	public int read() throws IOException {
		long left=size-position;
		// With size zero this check never fires, and end of file comes from the buffer read
		// returning -1.
		if(size!=0 && left==0)
			return -1; //Read end of file.

		byte[] buffer=new byte[8];
		int l=read(buffer,0,1);
		// Masking with 0xFF maps the byte to 0–255, so a data byte of 0xFF returns 255 and is not
		// mistaken for -1.
		int ret=l==-1?-1:(int) buffer[0]&0xFF;

		return ret;
	}

	@Override
	public void close() throws IOException {
		try {
			file.close();
			super.close();
		} catch(IOException e1)
		{
			throw e1;
		}
		catch (Exception e) {
			throw new IOException();
		}
	}

	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {

		Logger.e("","byteOffset:"+byteOffset+",byteCount:"+byteCount);

		if (byteOffset < 0 || byteCount < 0 || byteOffset + byteCount > buffer.length) {
            throw new IOException("IndexOutOfBounds");
        }
		try {
			int ret=-1;
			if(size==0) {//size为0代表读取整个文件内的内容
				ret=file.read(offset, buffer, byteOffset, byteCount);

				if(ret>=0) {
					position += ret;
					offset += ret;
				}
				return ret;
			}
			else
			{
				// Each request is limited to the bytes left. For example, with size 100, position
				// 90 and byteCount 64, only 10 bytes are requested, and the next call sees left 0
				// and returns -1.
				long left=size-position;
				if(left==0) {
					Logger.e("","left:"+left);
					return -1;//EOF
				}

				if(byteCount<left)//正常读取
					ret=file.read(offset, buffer, byteOffset, byteCount);
				else
					ret=file.read(offset, buffer, byteOffset, (int)left);

				if(ret>=0) {
					position += ret;
					offset += ret;
				}
			}

			Logger.e("","readed return:"+ret);
			Logger.e("","total readed:"+position);
			return ret;
		} catch(IOException e1)
		{
			throw e1;
		}
		catch (Exception e) {
			throw new IOException();
		}
	}

	/**
	 * Delegates to the three-argument read using the whole array.
	 */
	@Override
	public int read(byte[] b) throws IOException {
		return read(b,0,b.length);
	}
}
