/*
 * Saves and reads the current skin identifier through the shared skin preferences store, and maps
 * that identifier to one of three skin modes.
 */
package com.galvivo.skin;

import android.content.Context;

public class SkinConfigHelper {

	/**
	 * 获取当前所使用的皮肤索引
	 */
	static String getSkinIdentifier(Context context) {
		// With nothing saved, this returns "default", so getSkinType reports Default.
		return SkinConfigPersistence.getInstance(context).getString(
				"tv.yixia.bobo.CUSTOM_SKIN_IDENTIFIER", "default");
	}

	/**
	 * 获取当前皮肤的模式
	 */
	public static SkinType getSkinType(Context context) {
		if ("default".equals(getSkinIdentifier(context)))
			return SkinType.Default;
		// Example: "_night" fails the first check and gives Night, while any other string, such as
		// a theme name, falls through to Theme.
		if ("_night".equals(getSkinIdentifier(context)))
			return SkinType.Night;
		return SkinType.Theme;
	}

	/**
	 * 设置当前使用的皮肤主题
	 */
	static void setSkinIdentifier(Context context, String identifier) {
		SkinConfigPersistence.getInstance(context).putString(
				"tv.yixia.bobo.CUSTOM_SKIN_IDENTIFIER", identifier);
	}

	public static enum SkinType {
		Default, Night, Theme
	}

}
