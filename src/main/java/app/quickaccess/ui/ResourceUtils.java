package app.quickaccess.ui;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class ResourceUtils {
	/**
	 * Returns the resource string for resId after passing it and expression to Intrinsics.checkNotNullExpressionValue.
	 */
	public static String getString(Context context, int resId, String expression) {
		String string = context.getResources().getString(resId);
		Intrinsics.checkNotNullExpressionValue(string, expression);
		return string;
	}
}
