/*
 * Writes one object to a file with Java serialization and reads it back; writeObject succeeds only
 * for Serializable objects.
 */
package com.sellalor.KmMall.util;

import com.sellalor.KmMall.util.log.KLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeUtil {
	/**
	 * 序列化
	 * 
	 * @param cacheFile
	 *            存在文件
	 * @param object
	 *            编码对象
	 * @return 对象为空时返回 false
	 */
	public static boolean serialize(File cacheFile, Object object) {
		// The result turns false only for a null object; an IOException is printed and the method
		// still returns true.
		boolean result = true;
		if (object != null) {
			FileOutputStream fos = null;
			ObjectOutputStream oos = null;
			try {
				fos = new FileOutputStream(cacheFile);
				oos = new ObjectOutputStream(fos);
				oos.writeObject(object);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Flushes and closes the object stream, then closes the file stream separately in
				// case the object stream was never created.
				try {
					if (oos != null) {
						oos.flush();
						oos.close();
					}
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			KLog.d("------------------序列化对象为空----------");
			result = false;
		}
		return result;
	}

	public static Object deserialize(File cacheFile) {
		Object obj = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = new FileInputStream(cacheFile);
			ois = new ObjectInputStream(fis);
			obj = ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(obj != null){
			KLog.d("反序列化之后------------" + obj.toString());
		}  else {
			obj = null;
		}
		return obj;

	}

}
