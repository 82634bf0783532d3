package com.ralveria.module.utils;

import android.content.Context;

/**
 * Looks resources up by name in the running package, so shared code needs no generated R of its
 * own. A missing name gives 0 (an empty array for styleables).
 */
public class R {

	public static int getLayoutRes(Context context, String name) {
		return getRes(context, name, "layout");
	}

	public static int getIdRes(Context context, String name) {
		return getRes(context, name, "id");
	}

	public static int getBitmapRes(Context context, String name) {
		return getRes(context, name, "drawable");
	}

	public static int getStringRes(Context context, String name) {
		return getRes(context, name, "string");
	}

	public static int getColorRes(Context context, String name) {
		return getRes(context, name, "color");
	}

	public static int getStyleRes(Context context, String name) {
		return getRes(context, name, "style");
	}

	public static int getMenuRes(Context context, String name) {
		return getRes(context, name, "menu");
	}

	/**
	 * Index of an attribute inside its styleable, e.g. "CustomButton_src_width".
	 */
	public static int getStyleable(Context context, String name) {
		Object value = getStyleableField(context, name);
		return value instanceof Integer ? (Integer) value : 0;
	}

	/**
	 * The attribute array of a styleable, e.g. "CustomButton".
	 */
	public static int[] getStyleableArray(Context context, String name) {
		Object value = getStyleableField(context, name);
		return value instanceof int[] ? (int[]) value : new int[0];
	}

	private static int getRes(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	// Styleables are not resources, so they are read from the package's generated R$styleable.
	private static Object getStyleableField(Context context, String name) {
		try {
			Class<?> styleable = Class.forName(context.getPackageName() + ".R$styleable");
			return styleable.getField(name).get(null);
		} catch (Exception e) {
			LogHelper.debugError("R", "no styleable " + name);
			return null;
		}
	}
}
