/*
 * Wraps a view's context in a ThemedContext carrying the overlay style read from its attributes,
 * then applies the theme read from the same attributes on top. The original context comes back
 * when no overlay is set or the same overlay is already applied.
 */
package themes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import resources.ThemeAttrs;
import theming.ThemedContext;

public class ThemeOverlays
{
	private static final int[] themeAttrs = new int[]
			{android.R.attr.theme, ThemeAttrs.fallbackTheme};
	private static final int[] styleAttrs = new int[]{ThemeAttrs.themeOverlay};

	private static int readThemeId(Context context, AttributeSet attrs)
	{
		TypedArray typedArray = context.obtainStyledAttributes(attrs, themeAttrs);
		int themeId = typedArray.getResourceId(0, 0);
		int fallbackThemeId = typedArray.getResourceId(1, 0);
		typedArray.recycle();
		// android:theme wins; the second attribute is used only when the first resolves to 0.
		return themeId == 0 ? fallbackThemeId : themeId;
	}

	private static int readStyleId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		TypedArray typedArray = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
		int styleId = typedArray.getResourceId(0, 0);
		typedArray.recycle();
		return styleId;
	}

	public static Context wrapContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		int overlayId = readStyleId(context, attrs, defStyleAttr, defStyleRes);
		// Skip wrapping when the context already carries the same overlay
		boolean alreadyWrapped = (context instanceof ThemedContext) && (((ThemedContext)context).getThemeResId() == overlayId);
		if ((overlayId != 0) && !alreadyWrapped)
		{
			Context themedContext = new ThemedContext(context, overlayId);
			int themeId = readThemeId(context, attrs);
			if (themeId != 0)
				themedContext.getTheme().applyStyle(themeId, true);
			return themedContext;
		}
		return context;
	}
}
