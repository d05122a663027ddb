package com.teldavo.cloning;

import java.io.InputStream;

/**
 * Reads stop at count, not at buffer.length. The array is shared with its producer, not copied.
 */
public class FastByteArrayInputStream extends InputStream {
	/** Our byte buffer */
	public byte[] buffer;
	/** Number of bytes that we can read from the buffer */
	public int count;
	/** Number of bytes that have been read from the buffer */
	public int position = 0;

	public FastByteArrayInputStream(byte[] buf, int count) {
		this.buffer = buf;
		this.count = count;
	}

	@Override
	public final int available() {
		return count - position;
	}

	@Override
	public final int read() {
		return (position < count) ? (buffer[position++] & 0xff) : -1;
	}

	@Override
	public final int read(byte[] b, int off, int len) {
		if (position >= count) {
			return -1;
		}
		// The length is clamped to the bytes remaining. -1 is returned only once the stream is
		// exhausted.
		if (position + len > count) {
			len = count - position;
		}
		System.arraycopy(buffer, position, b, off, len);
		position += len;
		return len;
	}

	@Override
	public final long skip(long n) {
		if (position + n > count) {
			n = count - position;
		}
		// A negative n returns 0 and leaves the position unchanged.
		if (n < 0) {
			return 0;
		}
		position += n;
		return n;
	}

}
