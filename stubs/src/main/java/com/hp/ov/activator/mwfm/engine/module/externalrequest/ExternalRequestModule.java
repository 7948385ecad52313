// Stand-in for the workflow engine's external request module: performs a node's request and answers through its waiter.
package com.hp.ov.activator.mwfm.engine.module.externalrequest;

import com.hp.ov.activator.mwfm.component.ProcessContext;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.builtin.RequestWaiter;

public abstract class ExternalRequestModule {

	/** The last argument is passed by the callers and not used by the stand-in. */
	public abstract void performRequest(Object request, ProcessContext context, RequestWaiter waiter, String jobId,
			String workflowName, boolean flag) throws WFException;
}
