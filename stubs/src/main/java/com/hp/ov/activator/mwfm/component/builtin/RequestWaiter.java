// Stand-in for the workflow engine's callback through which a module answers a node's request.
package com.hp.ov.activator.mwfm.component.builtin;

import com.hp.ov.activator.mwfm.component.WFException;

public interface RequestWaiter {

	void notifyException(WFException e);

	void notifyResponse(Object response);
}
