/*
 * Workflow node that finds the job waiting in the confirm_ce_setup queue for a given service id
 * and stores that job's id in an attribute. init requires the service_id key. nodeEntered reads
 * the attribute that key names and scans the queue entries through the remote interface. It writes
 * the first matching job id under the attribute named by the id key. Errors while reading the
 * queue are logged rather than thrown and leave the id attribute unset.
 */
package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.mwfm.JobRequestDescriptor;
import com.hp.ov.activator.mwfm.WFAuthenticator;
import com.hp.ov.activator.mwfm.WFManager;
import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.WFProcessNode;
import com.hp.ov.activator.mwfm.engine.module.AuthException;
import com.hp.ov.activator.mwfm.util.MWFMConfigReader;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

public class ServiceIdToJobIdMapping extends WFProcessNode {

  private static final String SERVICE_ID = "service_id";
  private static final String JOB_ID = "id";

  private String service_id;

  public ServiceIdToJobIdMapping() {
  }

  public void init(HashMap params) throws WFConfigException {
    super.init(params);

    // Check if all params have been specified
    service_id = (String) params.get(SERVICE_ID);
    // Only the key's presence is checked here; nodeEntered overwrites the field with the
    // attribute's value.
    if (service_id == null) {
      throw new WFConfigException(SERVICE_ID + " is a mandatory parameter");
    }
  }

  public void nodeEntered() throws WFException {
    super.nodeEntered();

    context.logInfo("NodeEntered");
    // The configured value is an attribute name, not the service id itself; the attribute's
    // current value is converted with toString().
    service_id = context.getAttribute((String) config.get(SERVICE_ID)).toString();

    context.logDebug("PARAMS: SERVICE_ID" + service_id);

    // Get the JobID for the service Id from the confirm_ce_setup queue.
    
    Long jobId = new Long(0);
    try {
      String[] parameter_names = { "VPN_Info" };
      String queue_name = "confirm_ce_setup";

      // The descriptor map is keyed by queue name and its entry is cast to a TreeSet of
      // JobRequestDescriptor objects. A null result means there is nothing to scan.
      TreeSet queueEntries = (TreeSet) context.getRemoteInterface().getQueue(queue_name, parameter_names)
          .getQueueDescriptorsAsMap().get(queue_name);

      if (queueEntries != null) {
        Iterator iterator = queueEntries.iterator();

        while (iterator.hasNext()) {
          JobRequestDescriptor job = (JobRequestDescriptor) iterator.next();
          String jobServiceId = job.getServiceId();
          context.logInfo("ServiceId from JobDescriptor"+job.getServiceId());
          context.logInfo("ServiceId from Remote Soap Script :"+service_id);

          // Only this node's service id is trimmed. A queue entry with a null service id does not
          // match.
          if (service_id.trim().equals(jobServiceId)) {
            // The first matching entry wins; the break stops the scan, so later entries with the
            // same service id are ignored.
            jobId = new Long(job.jobId);
            context.setAttribute(((String) config.get(JOB_ID)), jobId.toString());
            context.logInfo("Job Id for service id"+service_id+"is :"+jobId);
            break;
          }
        }
      }

    }

    catch (Exception e) {
      // Any failure is only logged and the node completes normally, so later steps must allow for
      // the id attribute being unset.
      context.logError("Exception in JobServiceIdMapping Node" + e);
    }

  }

  /**
   * Reads the port from the MWFM configuration and logs in through the wfm authenticator bound in
   * the local RMI registry; port 2000 gives "//localhost:2000/wfm". Returns the WFManager from
   * login.
   */
  private static WFManager connect(String userName, String password) throws RemoteException, AuthException,
      MalformedURLException, NotBoundException {

    MWFMConfigReader reader = new MWFMConfigReader();
    String port = reader.getMWFMConfigParam("Port");
    WFAuthenticator auth = (WFAuthenticator) Naming.lookup("//localhost:" + port + "/wfm");
    return auth.login(userName, password);
  }
}
