package com.fennolor.pc700;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class IAPFile {
	private final static String TAG = "IAPFile";

	public enum SeekOrigin {
		Begin, Current, End
	}

	private byte[] buffer = null;
	private int mLength;
	private int position;

	@SuppressWarnings("resource")
	public IAPFile(InputStream is) {
		try {
			// available() gives the first guess of the length; the buffer and length are then
			// those of the whole stream.
			mLength = is.available();
			buffer = null;
			buffer = new byte[mLength];
			// The 26624 threshold only selects the log level and label.
			if (mLength > 26624) {
				Log.d(TAG, "子 IAPFile mLength:" + mLength + " ,buffer.length:" + buffer.length);
			} else {
				Log.e(TAG, "主 IAPFile mLength:" + mLength + " ,buffer.length:" + buffer.length);
			}

			// One read may return only part of the file, and available() may count only part of
			// it: reads go on until the end of the stream.
			ByteArrayOutputStream all = new ByteArrayOutputStream(mLength);
			byte[] chunk = new byte[4096];
			for (int n = is.read(chunk); n != -1; n = is.read(chunk)) {
				all.write(chunk, 0, n);
			}
			buffer = all.toByteArray();
			mLength = buffer.length;
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			Log.d(TAG, "file open failed");
		}

	}

	/**
	 * This copies size bytes from the current position into buf starting at index, each masked to
	 * 0..255, and advances position. The caller must keep position + size within getLength();
	 * there is no bound check here.
	 */
	public int Read(int[] buf, int index, int size) {
		int end = index + size;

		if (size > end) {
			size = end;
		}

		for (int i = 0; i < size; i++) {
			buf[index + i] = buffer[position++] & 0x0ff;
		}

		return size;
	}

	public void Seek(int offset, SeekOrigin origin) {
		if (origin == SeekOrigin.Begin) {
			position = offset;
		} else if (origin == SeekOrigin.Current) {
			position += offset;
		} else if (origin == SeekOrigin.End) {
			// End counts back from the end: offset 10 on a length of 100 gives position 90. No
			// origin clamps the result.
			position = mLength - offset;
		}
	}

	public int getLength() {
		return mLength;
	}

	/**
	 * After close, buffer is null, so any further Read throws.
	 */
	public void close() {
		mLength = 0;
		position = 0;
		buffer = null;
	}

}
