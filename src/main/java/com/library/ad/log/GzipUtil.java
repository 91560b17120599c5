/*
 * Gzip compression and decompression of byte arrays and streams using java.util.zip. The
 * byte-array methods wrap the data in in-memory streams and hand them to the stream methods, which
 * copy in 1024-byte chunks. Compression logs and absorbs its own errors, while decompression lets
 * them reach the caller.
 */
package com.library.ad.log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class GzipUtil {
	
	public static byte[] compress(byte[] data) throws Exception {
		byte[] result = null;
		ByteArrayInputStream is = new ByteArrayInputStream(data);
		ByteArrayOutputStream os  = new ByteArrayOutputStream();
		// An error inside the stream compress is only logged, so this may return an empty or
		// partial array instead of throwing.
		compress(is, os);
		result = os.toByteArray();
		os.flush();
		os.close();
		is.close();
		return result;
	}
	
	public static void compress(InputStream is, OutputStream os) {
		
		GZIPOutputStream gos = null;
		try {
			gos = new GZIPOutputStream(os);
			
			int count;
			byte data[] = new byte[1024];
			while ((count = is.read(data, 0, 1024)) != -1) {
				gos.write(data, 0, count);
			}
			gos.flush();
			
		} catch(Exception e) {
			AdUtils.logDebug(e);
		} finally {
			if (gos != null) {
				try {
					// Closing the gzip stream writes the gzip trailer and also closes the output
					// stream passed in, so the caller's stream is closed when this returns.
					gos.close();
				} catch (IOException e) {
				}
			}
		}
	}
	
	
	public static byte[] decompress(byte[] data) throws Exception {
		byte[] result = null;
		ByteArrayInputStream is = new ByteArrayInputStream(data);
		ByteArrayOutputStream os  = new ByteArrayOutputStream();
		decompress(is, os);
		result = os.toByteArray();
		os.flush();
		os.close();
		is.close();
		return result;
	}
	
	public static void decompress(InputStream is, OutputStream os) throws Exception {
		GZIPInputStream gis = null;
		
		try {
			gis = new GZIPInputStream(is);
			
			int count;
			byte data[] = new byte[1024];
			while ((count = gis.read(data, 0, 1024)) != -1) {
				os.write(data, 0, count);
			}
			
		} finally {
			if (gis != null) {
				// This also closes the input stream passed in.
				gis.close();
			}
		}
	}
}
