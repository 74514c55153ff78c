/*
 * Saves a Bitmap as a timestamped JPEG in a fixed folder on external storage. It compresses the
 * whole image into memory first, then copies those bytes to disk in 1024-byte chunks.
 */
package com.belritro.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class FileUtil {
	/**
	 * Compresses to JPEG at quality 90 and writes it under belritro/image in external storage. The
	 * path is returned even when writing failed.
	 */
	public static String saveBitmap(Bitmap b) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, bos);
		byte[] bitmapdata = bos.toByteArray();
		ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);
		Calendar c = Calendar.getInstance();
		// The name is unique only per millisecond, so two saves in the same millisecond write to
		// the same file.
		String s = "belritro_wordsearch_" + String.valueOf(c.getTimeInMillis()) + ".jpeg";
		File directory = new File(Environment.getExternalStorageDirectory() + 
				File.separator + "belritro" + File.separator + "image");
		// The result of mkdirs is not checked. If the folder is missing, opening the stream throws
		// FileNotFoundException, which is only printed.
		directory.mkdirs();
		File file = new File(directory, s);
		try (FileOutputStream os = new FileOutputStream(file)) {
			byte[] b2 = new byte[1024];
			int len;
			while ((len = bs.read(b2)) > 0) {
			    os.write(b2, 0, len);
			}
			bs.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return directory.getAbsolutePath() + File.separator + s;
	}
}
