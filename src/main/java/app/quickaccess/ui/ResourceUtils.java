package app.quickaccess.ui;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class ResourceUtils {
	/**
	 * Returns the resource string for resId after passing it and callerStackTrace to Intrinsics.checkNotNullExpressionValue.
	 */
	public static String getString2(Context context, int resId, String callerStackTrace) {
		String string = context.getResources().getString(resId);
		Intrinsics.checkNotNullExpressionValue(string, callerStackTrace);
		return string;
	}
}
