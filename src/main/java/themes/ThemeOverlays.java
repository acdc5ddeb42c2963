package themes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import resources.ThemeAttrs;
import theming.ThemedContext;

public class ThemeOverlays
{
	/**
	 * Index 0 is android:theme and index 1 is fallbackTheme; readThemeId relies on this order.
	 */
	private static final int[] themeAttrs = new int[]
			{android.R.attr.theme, ThemeAttrs.fallbackTheme};
	private static final int[] styleAttrs = new int[]{ThemeAttrs.themeOverlay};

	/**
	 * Returns android:theme from the attributes, or fallbackTheme when that is unset, or 0 when
	 * neither is set.
	 */
	private static int readThemeId(Context paramContext, AttributeSet paramAttributeSet)
	{
		TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, themeAttrs);
		int j = localTypedArray.getResourceId(0, 0);
		int k = localTypedArray.getResourceId(1, 0);
		localTypedArray.recycle();
		return j == 0 ? k : j;
	}

	private static int readStyleId(Context paramContext, AttributeSet paramAttributeSet, int paramInt1, int paramInt2)
	{
		TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, styleAttrs, paramInt1, paramInt2);
		int j = localTypedArray.getResourceId(0, 0);
		localTypedArray.recycle();
		return j;
	}

	/**
	 * Wraps the context in a ThemedContext with the overlay style found from the attributes,
	 * default attr and default style. Returns the context unchanged when no overlay is found.
	 */
	public static Context wrapContext(Context paramContext, AttributeSet paramAttributeSet, int paramInt1, int paramInt2)
	{
		int i = readStyleId(paramContext, paramAttributeSet, paramInt1, paramInt2);
		// Skip wrapping when the context already carries the same overlay
		boolean alreadyWrapped = (paramContext instanceof ThemedContext) && (((ThemedContext)paramContext).getThemeResId() == i);
		if ((i != 0) && !alreadyWrapped)
		{
			Context localContext = new ThemedContext(paramContext, i);
			// The view's own theme goes on top of the overlay, and force=true lets it override the
			// overlay's values.
			int k = readThemeId(paramContext, paramAttributeSet);
			if (k != 0)
				localContext.getTheme().applyStyle(k, true);
			return localContext;
		}
		return paramContext;
	}
}
