// Stand-in for the workflow engine's remote interface: user management, job queues and starting jobs.
package com.hp.ov.activator.mwfm;

import com.hp.ov.activator.mwfm.component.WFConnectivityException;
import com.hp.ov.activator.mwfm.engine.Engine;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The queued jobs come from the settings: queue.NAME=JOBID:SERVICEID,JOBID:SERVICEID. A job that is started
 * is logged and kept; the stand-in runs no other workflow.
 */
public class WFManager {

	private final UserManagementManager umm = new UserManagementManager();
	private final Properties settings;
	private final List<Map.Entry<String, HashMap>> startedJobs = new ArrayList<Map.Entry<String, HashMap>>();

	public WFManager(Properties settings) {
		this.settings = settings;
	}

	public UserManagementManager getUMM() {
		return umm;
	}

	public JobQueue getQueue(String name, String[] parameterNames) {
		Map<String, TreeSet<JobRequestDescriptor>> queues = new HashMap<String, TreeSet<JobRequestDescriptor>>();
		String jobs = settings.getProperty("queue." + name);
		if (jobs != null) {
			TreeSet<JobRequestDescriptor> queue = new TreeSet<JobRequestDescriptor>();
			for (String job : jobs.split(",")) {
				String[] idAndService = job.trim().split(":", 2);
				queue.add(new JobRequestDescriptor(Long.parseLong(idAndService[0]), idAndService[1]));
			}
			queues.put(name, queue);
		}
		return new JobQueue(queues);
	}

	public void startAndWaitForJob(String workflowName, HashMap params) throws WFConnectivityException {
		Engine.log("INFO", "Started job " + workflowName + " with " + params);
		startedJobs.add(new AbstractMap.SimpleEntry<String, HashMap>(workflowName, params));
	}

	public List<Map.Entry<String, HashMap>> getStartedJobs() {
		return startedJobs;
	}
}
