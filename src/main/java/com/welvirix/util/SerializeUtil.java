/*
 * Converts an object to bytes with ObjectOutputStream and back with ObjectInputStream; on either
 * side a failure prints the stack trace and yields null.
 */
package com.welvirix.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization to and from bytes.
 */
public class SerializeUtil {

	public static byte[] writeObject(Object obj) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			oos.close();
		} catch (IOException e) {
			e.printStackTrace();
			// The result is null, not a partial array, when writing fails, e.g. when obj or an
			// object it reaches is not Serializable.
			return null;
		}
		return bos.toByteArray();
	}

	public static Object readObject(byte[] data) {
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
			Object obj = ois.readObject();
			ois.close();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
