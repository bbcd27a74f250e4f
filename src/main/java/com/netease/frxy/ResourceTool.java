package com.netease.frxy;

import android.content.Context;

/**
 * Looks up the ids of the app's resources by name.
 */
public class ResourceTool {
	/**
	 * Both return 0 when the app's package holds no resource of that name and type.
	 */
	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
