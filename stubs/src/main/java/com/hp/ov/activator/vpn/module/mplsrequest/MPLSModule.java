// Stand-in for the MPLS module and the MPLS server behind it: beans kept in memory, read from the file
// that the setting mpls.data names (stubs/mpls-beans.txt).
package com.hp.ov.activator.vpn.module.mplsrequest;

import com.hp.ov.activator.mwfm.component.ProcessContext;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.mwfm.component.builtin.RequestWaiter;
import com.hp.ov.activator.mwfm.engine.module.externalrequest.ExternalRequestModule;
import com.hp.ov.nms.sdk.inventory.CustomAttribute;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Each line of the data file is a bean: its type (a BeanType), then attribute=value pairs, among them id;
 * a pseudo-wire's kind is VPWS or VPLS. Lines starting with # are comments. A bean is answered as a map of
 * its attributes, the custom attributes among them.
 */
public class MPLSModule extends ExternalRequestModule {

	private final List<Map<String, String>> beans = new ArrayList<Map<String, String>>();

	public MPLSModule(Properties settings) {
		try {
			for (String line : Files.readAllLines(Paths.get(settings.getProperty("mpls.data")))) {
				String[] words = line.trim().split("\\s+");
				if (words[0].isEmpty() || words[0].startsWith("#")) {
					continue;
				}
				Map<String, String> bean = new LinkedHashMap<String, String>();
				bean.put("type", words[0]);
				for (int i = 1; i < words.length; i++) {
					int eq = words[i].indexOf('=');
					bean.put(words[i].substring(0, eq), words[i].substring(eq + 1));
				}
				beans.add(bean);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void performRequest(Object request, ProcessContext context, RequestWaiter waiter, String jobId,
			String workflowName, boolean flag) throws WFException {
		if (request instanceof MPLSGetBeansRequest) {
			waiter.notifyResponse(new MPLSResponse(getBeans((MPLSGetBeansRequest) request)));
			return;
		}
		MPLSCustomAttributesRequest update = (MPLSCustomAttributesRequest) request;
		for (Map<String, String> bean : beans) {
			if (bean.get("type").equals(update.getBeanType().name()) && bean.get("id").equals(update.getBeanId())) {
				for (CustomAttribute attribute : update.getCustomAttributes()) {
					if (update.getAction() == MPLSCustomAttributesRequest.Action.ADD) {
						bean.put(attribute.getName(), attribute.getValue());
					} else {
						bean.remove(attribute.getName());
					}
				}
				waiter.notifyResponse(new MPLSResponse(Collections.singletonList(new LinkedHashMap<String, String>(bean))));
				return;
			}
		}
		waiter.notifyException(new MPLSException("><Error from the MPLS server: no " + update.getBeanType() + " bean with id \""
				+ update.getBeanId() + "\""));
	}

	private List<Map<String, String>> getBeans(MPLSGetBeansRequest request) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> bean : beans) {
			if (bean.get("type").equals(request.getBeanType().name())
					&& (request.getSubOperation() == null || request.getSubOperation().name().equals(bean.get("kind")))
					&& (request.getFilter() == null || request.getFilter().matches(bean))) {
				found.add(new LinkedHashMap<String, String>(bean));
			}
		}
		return found;
	}
}
