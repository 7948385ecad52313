// Stand-in for the workflow engine's descriptor of a queued job.
package com.hp.ov.activator.mwfm;

public class JobRequestDescriptor implements Comparable<JobRequestDescriptor> {

	public long jobId;
	private final String serviceId;

	public JobRequestDescriptor(long jobId, String serviceId) {
		this.jobId = jobId;
		this.serviceId = serviceId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public int compareTo(JobRequestDescriptor other) {
		return Long.compare(jobId, other.jobId);
	}
}
