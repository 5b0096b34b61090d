package org.synebex.plugin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved plug-in activities, oldest first.
 */
class ActivityStack implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final List<ActivityRecord> records = new ArrayList<ActivityRecord>();

	List getRecords()
	{
		return records;
	}
}
