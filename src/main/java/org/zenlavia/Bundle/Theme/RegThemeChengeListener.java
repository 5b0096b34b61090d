package org.zenlavia.Bundle.Theme;

/**
 * Where theme listeners are registered.
 */
public interface RegThemeChengeListener {
	void registerOnThemeListener(OnThemeChengeListener listener);

	void unregisterOnThemeListener(OnThemeChengeListener listener);
}
