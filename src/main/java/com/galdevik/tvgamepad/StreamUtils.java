/*
 * Collects an input stream's bytes in memory and decodes them once as UTF-8.
 */
package com.galdevik.tvgamepad;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {
	/**
	 * Reads the whole stream as UTF-8 text and closes it.
	 */
	public static String readStream(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			// Decoding only after every chunk is collected keeps a multi-byte character that was
			// split across two reads intact.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
