/*
 * Singleton preferences store, named "skin_sp" and built on SPTools, that holds the skin settings.
 */
package com.galvivo.skin;

import android.content.Context;

import com.galvivo.utils.global.SPTools;

public class SkinConfigPersistence extends SPTools {

	private SkinConfigPersistence(Context context) {
		super(context, "skin_sp");
	}

	private static SkinConfigPersistence instance;

	public static SkinConfigPersistence getInstance(Context context) {
		// Only the first caller's Context builds the instance, and later Context arguments are
		// ignored.
		if (instance == null) {
			synchronized (SkinConfigPersistence.class) {
				if (instance == null) {
					instance = new SkinConfigPersistence(context);
				}
			}
		}
		return instance;
	}

}
