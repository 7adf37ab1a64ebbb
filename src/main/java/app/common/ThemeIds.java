/*
 * Exposes a one-element int array as a public static field.
 */
package app.common;

public final class ThemeIds {
	public static final int[] themeIds = new int[] {
		2130969537
	};
}
