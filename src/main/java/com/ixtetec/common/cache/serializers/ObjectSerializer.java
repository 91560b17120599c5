/*
 * Implements the cache serializer contract with Java object streams, behind one lazily created
 * shared instance and a private constructor. Reading wraps the given stream, returns the decoded
 * object, and closes the wrapper, which also closes the caller's stream. Writing does the same
 * with an object output stream.
 */
package com.ixtetec.common.cache.serializers;

import com.ixtetec.xp.common.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class ObjectSerializer implements CacheSerializer {
	
	private static ObjectSerializer instance = null;
	
	public static ObjectSerializer sharedInstance() {
		if(instance == null) {
			instance = new ObjectSerializer();
		}
		return instance;
	}
	
	private ObjectSerializer(){}

	@Override
	public Object deserializeFromInputStream(InputStream is) throws IOException {
		ObjectInputStream ois = new ObjectInputStream(is);
		try {
			return ois.readObject();
		} catch (Exception e) {
			LogUtil.w(e);
		} finally {
			ois.close();
		}
		// Reached only when readObject threw and the exception was logged, so callers must treat
		// null as a failed read.
		return null;
	}

	@Override
	public void serializeToOutputStream(OutputStream os, Object obj)
			throws IOException {
		ObjectOutputStream oos = new ObjectOutputStream(os);
		try {
			oos.writeObject(obj);
		} catch (Exception e) {
			LogUtil.w(e);
		}
		// Closing flushes the buffered object data into os. A write failure is only logged, not
		// rethrown, so the output can be partial.
		oos.close();
	}

}
