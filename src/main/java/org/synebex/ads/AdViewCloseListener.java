/*
 * Click handler for the ad view's close label. It empties the given container of all views, while
 * the container itself stays attached for reuse.
 */
package org.synebex.ads;

import android.view.View;
import android.widget.FrameLayout;

final class AdViewCloseListener implements  View.OnClickListener
{
	private final FrameLayout layout;

	AdViewCloseListener(AdDisplayController controller, FrameLayout layout)
	{
		this.layout = layout;
	}

	public final void onClick(View view)
	{
		this.layout.removeAllViews();
	}
}
