// Stand-in for the workflow engine's view of its job queues.
package com.hp.ov.activator.mwfm;

import java.util.Map;
import java.util.TreeSet;

public class JobQueue {

	private final Map<String, TreeSet<JobRequestDescriptor>> descriptors;

	public JobQueue(Map<String, TreeSet<JobRequestDescriptor>> descriptors) {
		this.descriptors = descriptors;
	}

	/** Queue name to its queued jobs, ordered by job id. */
	public Map<String, TreeSet<JobRequestDescriptor>> getQueueDescriptorsAsMap() {
		return descriptors;
	}
}
