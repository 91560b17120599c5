/*
 * Defines how a cached value is written as bytes to an output stream and read back from an input
 * stream.
 */
package com.ixtetec.common.cache.serializers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface CacheSerializer {

	public Object deserializeFromInputStream(InputStream in) throws IOException;
	public void serializeToOutputStream(OutputStream out, Object obj) throws IOException;
}
