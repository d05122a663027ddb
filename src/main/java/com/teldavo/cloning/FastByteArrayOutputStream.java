package com.teldavo.cloning;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Only the first count bytes of buffer hold data. The array is usually larger.
 */
public class FastByteArrayOutputStream extends OutputStream {
	/** Buffer and size */
	public byte[] buffer = null;
	public int count = 0;

	public FastByteArrayOutputStream() {
		// The default initial capacity is 5120 bytes.
		this(1024 * 5);
	}

	public FastByteArrayOutputStream(int initSize) {
		this.buffer = new byte[initSize];
	}

	public final void ensureCapacity(int newcount) {
		if (newcount > buffer.length) {
			// The buffer grows to at least double its size. For example, 5000 bytes in a 5120-byte
			// buffer plus 200 more bytes gives a new size of 10240.
			byte[] newbuf = new byte[Math.max(newcount, buffer.length * 2)];
			System.arraycopy(buffer, 0, newbuf, 0, buffer.length);
			buffer = newbuf;
		}
	}

	@Override
	public final void write(byte[] b) {
		ensureCapacity(count + b.length);
		System.arraycopy(b, 0, buffer, count, b.length);
		count += b.length;
	}

	@Override
	public final void write(byte[] b, int off, int len) {
		ensureCapacity(count + len);
		System.arraycopy(b, off, buffer, count, len);
		count += len;
	}

	@Override
	public final void write(int b) {
		ensureCapacity(count + 1);
		buffer[count++] = (byte) b;
	}

	/**
	 * Get an input stream based on the contents of this output stream. The returned
	 * stream shares this stream's byte array.
	 * 
	 * @return the input stream
	 */
	public InputStream getInputStream() {
		// Count is captured now, so bytes written later are not visible to the returned stream.
		return new FastByteArrayInputStream(buffer, count);
	}
}
