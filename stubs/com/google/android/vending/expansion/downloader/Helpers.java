package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Replacement for the expansion downloader library's helpers: expansion file names, the check for
 * a delivered file and the progress text.
 */
public class Helpers {
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}
	/**
	 * is the file in the external storage's Android/obb/package folder, with exactly that size
	 */
	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
		File file = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + c.getPackageName() + "/" + fileName);
		if (!file.exists()) return false;
		if (file.length() == fileSize) return true;
		if (deleteFileOnMismatch) file.delete();
		return false;
	}

	public static String getDownloadProgressString(long overallProgress, long overallTotal) {
		return String.format(Locale.US, "%.2fMB / %.2fMB", overallProgress / 1048576f, overallTotal / 1048576f);
	}
}
