package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.vpn.module.mplsrequest.MPLSAbstractRequest;
import com.hp.ov.activator.vpn.module.mplsrequest.MPLSCustomAttributesRequest;
import com.hp.ov.nms.sdk.inventory.CustomAttribute;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class calls MPLSModule specifically for performing custom attribute operations. <br>
 * <p>
 * An example of the parameters of the node to perform this operation:
 * <p>
 * <b>For only one Custom Attribute:</b><br>
 * 
 * <pre>
 * bean_type =  MPLS_VRF
 * bean_id =  PE01_VRF_Customer01
 * action =  ADD
 * custom_attribute_name0 =  provisionedBy
 * custom_attribute_value0 =  HP-Activator
 * </pre>
 * 
 * If there is more than one custom attribute to update, add custom_attribute_name1, custom_attribute_name2, etc and their
 * corresponding custom_attribute_value1, custom_attribute_value2, etc.<br>
 * <p>
 * Instead of these parameters, a map can be given in custom_attribute_map, where the keys are the custom attribute names and
 * the values are the custom attribute values: <br>
 * 
 * <pre>
 * {provisionedBy=HP-Activator, anotherkey=anothervalue}
 * </pre>
 * 
 * <p>
 * Values are only used with the ADD action. For example, for the DELETE action:
 * <pre>
 * bean_type =  MPLS_VRF
 * bean_id =  PE01
 * action =  DELETE
 * custom_attribute_name0 =  provisionedBy
 * </pre>
 */
public class UpdateCustomAttributesMPLSNode extends AbstractMPLSRequestNode {

    private final static String BEAN_TYPE_KEY = "bean_type";
    private final static String BEAN_ID_KEY = "bean_id";
    private final static String BEAN_ACTION_KEY = "action";
    private final static String CUSTOM_ATTRIBUTE_NAME_KEY = "custom_attribute_name";
    private final static String CUSTOM_ATTRIBUTE_VALUE_KEY = "custom_attribute_value";
    private final static String CUSTOM_ATTRIBUTE_MAP_KEY = "custom_attribute_map";

    @Override
    public void init(HashMap config) throws WFConfigException {
        super.init(config);
        // some initial checks
        checkMandatoryParameters(new String[] { BEAN_TYPE_KEY, BEAN_ID_KEY, BEAN_ACTION_KEY });

        // exists custom attribute parameters or at least, exists a map of custom attributes

        if (!config.containsKey(CUSTOM_ATTRIBUTE_NAME_KEY + "0") && !config.containsKey(CUSTOM_ATTRIBUTE_MAP_KEY)) {
            throw new WFConfigException("><Missing mandatory parameter. No custom attribute parameter found!");
        }

    }

    @Override
    public void nodeEntered() throws WFException {
        super.nodeEntered();
        HashMap<String, String> receivedParameters = new HashMap<String, String>();
        extractParameters(receivedParameters, new String[] { BEAN_TYPE_KEY, BEAN_ID_KEY, BEAN_ACTION_KEY });
        MPLSAbstractRequest.BeanType beanType = parseParameterToEnum(MPLSAbstractRequest.BeanType.class,
                receivedParameters.get(BEAN_TYPE_KEY), BEAN_TYPE_KEY);
        MPLSCustomAttributesRequest.Action action = parseParameterToEnum(MPLSCustomAttributesRequest.Action.class,
                receivedParameters.get(BEAN_ACTION_KEY), BEAN_ACTION_KEY);

        List<String> names = new ArrayList<String>();
        List<String> values = new ArrayList<String>();
        // When both are configured, the map takes precedence over the indexed name and value
        // parameters.
        if (config.containsKey(CUSTOM_ATTRIBUTE_MAP_KEY)) {
            // we have a map!
            Object v = getVariableOrConstant(CUSTOM_ATTRIBUTE_MAP_KEY);
            if (v == null) {
                throw new WFException(MessageFormat.format("><\"{0}\" parameter is NULL.", CUSTOM_ATTRIBUTE_MAP_KEY));
            }
            if (!(v instanceof Map<?, ?>)) {
                throw new WFException(MessageFormat.format("><Wrong runtime type for \"{0}\" parameter. Found \"{1}\". Must be \"{2}\"",
                        CUSTOM_ATTRIBUTE_MAP_KEY, v.getClass().getName(), Map.class.getName()));
            }
            // The cast is unchecked; the map is taken to hold String keys and values.
            Map<String, String> map = (Map<String, String>) v;
            for (Map.Entry<String, String> entry : map.entrySet()) {
                names.add(entry.getKey());
                values.add(entry.getValue());
            }
        } else {
            // we have the parameters custom_attribute_name%d and custom_attribute_value%d
            names = getListOfParameterValuesForThisKey(CUSTOM_ATTRIBUTE_NAME_KEY);
            // Values are read only for ADD; other actions send names only.
            if (action == MPLSCustomAttributesRequest.Action.ADD) {
                values = getListOfParameterValuesForThisKey(CUSTOM_ATTRIBUTE_VALUE_KEY);
            }
        }

        // This also applies to an empty map.
        if (names.size() == 0) {
            throw new WFException(
                    "><No custom attribute was found. At least one custom attribute must be present in order to update the bean");
        }

        // For ADD the counts must match, e.g. 3 names and 2 values fail. Map input always has
        // equal counts.
        if (action == MPLSCustomAttributesRequest.Action.ADD) {
            if (values.size() == 0) {
                throw new WFException(MessageFormat.format("><\"{0}\" action found: \"{1}\" parameter is mandatory", action,
                        CUSTOM_ATTRIBUTE_VALUE_KEY + "0"));
            } else if (names.size() != values.size()) {
                throw new WFException(MessageFormat.format(
                        "><Number of CustomAttribute names and values must be the same: Found {0} names and {1} value(s)", names.size(),
                        values.size()));
            }
        }

        List<CustomAttribute> customAttributes = new ArrayList<CustomAttribute>();
        for (int i = 0; i < names.size(); i++) {
            CustomAttribute ca = new CustomAttribute();
            ca.setName(names.get(i));
            // Non-ADD attributes carry only a name.
            if (action == MPLSCustomAttributesRequest.Action.ADD) {
                ca.setValue(values.get(i));
            }
            customAttributes.add(ca);
        }

        MPLSCustomAttributesRequest request = new MPLSCustomAttributesRequest(beanType,
                MPLSAbstractRequest.OperationName.MPLS_UPDATEATTRIBUTES_OPERATION,
                receivedParameters.get(BEAN_ID_KEY), action, customAttributes);
        this.performRequest(request);

    }

    @Override
    public void nodeExited() throws WFException {
        super.nodeExited();
        setReturnValue(0);
    }

}
