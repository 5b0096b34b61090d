package org.zenlavia.Bundle;

import android.app.Application;

/**
 * Puts an application in the place of the process's application, and puts the original back.
 */
public interface ProxyInitApplication {
	boolean InAppliction(Application application);

	boolean OutAppliction();
}
