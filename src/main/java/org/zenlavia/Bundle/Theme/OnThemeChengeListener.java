package org.zenlavia.Bundle.Theme;

import org.osgi.framework.Bundle;

/**
 * Told before and after the theme changes.
 */
public interface OnThemeChengeListener {
	void beforeChenge(Bundle oldTheme, int oldStyle, Bundle newTheme, int newStyle);

	void afterChenged(Bundle theme, int style);
}
