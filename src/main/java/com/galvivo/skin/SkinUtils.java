/*
 * Copies the bundled nightMode.skin asset into the app cache directory and gives the file path
 * where it lands, so the night skin can be loaded from a file.
 */
package com.galvivo.skin;

import android.content.Context;

import com.galvivo.utils.file.FileUtils;

import java.io.File;

public class SkinUtils {
	/**
	 * 本地安装一份夜间皮肤包
	 */
	public static boolean installNightModeSkin(Context context) {
		String skinFilePath = getNightModeSkinPath(context);
		// If the file already exists, isCacheValid decides whether to copy again, and since it
		// returns true, both branches call copyAssetFile with the same arguments and return its
		// result.
		if (new File(skinFilePath).exists()) {
			if (!isCacheValid()) {
				return false;
			} else {
				long start = System.currentTimeMillis();
				boolean b = FileUtils.copyAssetFile(context, "nightMode.skin",
						context.getCacheDir().getAbsolutePath(),
						"nightMode.skin");
				long end = System.currentTimeMillis();
				return b;
			}
		} else {
			long start = System.currentTimeMillis();
			boolean b = FileUtils.copyAssetFile(context, "nightMode.skin", context
							.getCacheDir().getAbsolutePath(),
					"nightMode.skin");
			long end = System.currentTimeMillis();
			return b;
		}
	}

	/**
	 * 缓存是否有效
	 */
	private static boolean isCacheValid() {
		return true;
	}

	/**
	 * 获取夜间皮肤包路径
	 */
	public static String getNightModeSkinPath(Context context) {
		// This must match the directory and file name passed to copyAssetFile above.
		return context.getCacheDir().getAbsolutePath() + File.separator
				+ "nightMode.skin";
	}

}
