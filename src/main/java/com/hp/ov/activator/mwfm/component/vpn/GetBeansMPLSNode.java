/*
 * Workflow node that builds an MPLS get-beans request from condition and constraint parameter
 * lists and passes it to the inherited performRequest. On exit it copies the response's item list
 * into a case-packet variable. nodeEntered first checks the parameter lists against each other,
 * then adds every condition and constraint as a sub-filter of one Expression whose boolean
 * operator comes from expression_operator. The result variable named in init must be declared of
 * type Object, and the pseudo-wire bean type also requires an operation parameter.
 */
package com.hp.ov.activator.mwfm.component.vpn;

import com.hp.ov.activator.mwfm.component.WFConfigException;
import com.hp.ov.activator.mwfm.component.WFException;
import com.hp.ov.activator.vpn.module.mplsrequest.MPLSAbstractRequest;
import com.hp.ov.activator.vpn.module.mplsrequest.MPLSGetBeansRequest;
import com.hp.ov.nms.spi.mpls.sdk.BooleanOperator;
import com.hp.ov.nms.spi.mpls.sdk.Condition;
import com.hp.ov.nms.spi.mpls.sdk.Constraint;
import com.hp.ov.nms.spi.mpls.sdk.Expression;
import com.hp.ov.nms.spi.mpls.sdk.Filter;
import com.hp.ov.nms.spi.mpls.sdk.Operator;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;

public class GetBeansMPLSNode extends AbstractMPLSRequestNode {
	
	private static final String BEAN_TYPE_KEY = "bean_type";
	private static final String RESULT_VAR_KEY = "result_var";
	private static final String CONDITION_NAME_KEY = "condition_name";
	private static final String CONDITION_VALUE_KEY = "condition_value";
	private static final String CONDITION_OPERATOR_KEY = "condition_operator";
	private static final String CONSTRAINT_NAME_KEY = "constraint_name";
	private static final String CONSTRAINT_VALUE_KEY = "constraint_value";
	private static final String EXPRESSION_OPERATOR_KEY = "expression_operator";
	private static final String OPERATION_KEY = "operation";
	
	
	// Parameters
	private String result_var;
	
	
	@SuppressWarnings("unchecked")
	public void init(HashMap config) throws WFConfigException {
		super.init(config);
		// Only bean_type and result_var are required up front; the filter parameters are optional
		// and are cross-checked at run time.
		checkMandatoryParameters(new String[]{BEAN_TYPE_KEY, RESULT_VAR_KEY});
		result_var = (String) config.get(RESULT_VAR_KEY);
	}
	
	
	@SuppressWarnings("unchecked")
	public void nodeEntered() throws WFException {
		super.nodeEntered();
		
		// 0. Checks.
		checkResultVariableType("Object");
		// Check the parameters for expression, conditions and constraints.
		List<String> condition_names = getListOfParameterValuesForThisKey(CONDITION_NAME_KEY);
		// Entries at the same position across the condition lists, and across the constraint
		// lists, describe one item, which is why the list sizes are compared below.
		List<String> condition_values = getListOfParameterValuesForThisKey(CONDITION_VALUE_KEY);
		List<String> condition_operators = getListOfParameterValuesForThisKey(CONDITION_OPERATOR_KEY);
		List<String> constraint_names = getListOfParameterValuesForThisKey(CONSTRAINT_NAME_KEY);
		List<String> constraint_values = getListOfParameterValuesForThisKey(CONSTRAINT_VALUE_KEY);
		
		// Example: two condition names with two values but one operator fails here, reporting 2, 2
		// and 1.
		if (condition_names.size() != condition_values.size() || condition_names.size() != condition_operators.size()) {
			throw new WFException(MessageFormat.format("><" + "Number of Condition names, values and operators must be the same: Found {0} name(s), {1} value(s) and {2} operator(s)", 
					condition_names.size(), condition_values.size(), condition_operators.size()));
		}
		if (constraint_names.size() != constraint_values.size()) {
			throw new WFException(MessageFormat.format("><" + "Number of Constraint names and values must be the same: Found {0} name(s) and {1} value(s)",
					constraint_names.size(), constraint_values.size()));
		}
		
		// Together these two checks make expression_operator present exactly when at least one
		// condition or constraint is given, so an Expression is built only when it will have
		// sub-filters.
		if (condition_names.size() == 0 && constraint_names.size() == 0 && config.containsKey(EXPRESSION_OPERATOR_KEY)) {
			throw new WFException(MessageFormat.format("><" + "\"{0}\" parameter is only needed when either " +
					"condition or constraint parameters are specified", EXPRESSION_OPERATOR_KEY));
		}
		if ((condition_names.size() != 0 || constraint_names.size() != 0) 
				&& !config.containsKey(EXPRESSION_OPERATOR_KEY)) {
			throw new WFException(MessageFormat.format("><" + "\"{0}\" parameter is needed when either " +
					"condition or constraint parameters are specified", EXPRESSION_OPERATOR_KEY));
		}
		

		// Extract and check parameter values.
		HashMap<String,String> paramMap = new HashMap<String, String>();
		
		Filter filter = null;
		Expression expression = null;
		if (config.containsKey(EXPRESSION_OPERATOR_KEY)) {
			String[] params = new String[]{EXPRESSION_OPERATOR_KEY, BEAN_TYPE_KEY};
			extractParameters(paramMap, params);

			expression = new Expression();
			// The operator joins all sub-filters added below; conditions go in before constraints,
			// so the order is every condition by index, then every constraint by index.
			expression.setOperator(parseParameterToEnum(BooleanOperator.class, 
					paramMap.get(EXPRESSION_OPERATOR_KEY), EXPRESSION_OPERATOR_KEY));
			
			List<Filter> subFilters = expression.getSubFilters();
			if (condition_names.size() > 0) {
				for (int i = 0; i < condition_names.size(); i++) {
					Condition condition = new Condition();
					condition.setName(condition_names.get(i));
					condition.setValue(condition_values.get(i));
					condition.setOperator(parseParameterToEnum(Operator.class, 
							condition_operators.get(i), CONDITION_OPERATOR_KEY + i));
					subFilters.add(condition);
				}
			}
			if (constraint_names.size() > 0) {
				for (int i = 0; i < constraint_names.size(); i++) {
					Constraint constraint = new Constraint();
					constraint.setName(constraint_names.get(i));
					constraint.setValue(constraint_values.get(i));
					subFilters.add(constraint);
				}
			}
			
			// The Expression is the filter itself; without expression_operator, filter stays null
			// and the request is built with a null filter.
			filter = expression;
		} else {
			// No constraint or condition, so no filter is needed.
			String[] params = new String[]{BEAN_TYPE_KEY};
			extractParameters(paramMap, params);
		}
		
		MPLSAbstractRequest.BeanType beanType = parseParameterToEnum(MPLSAbstractRequest.BeanType.class, paramMap.get(BEAN_TYPE_KEY), BEAN_TYPE_KEY);
		
		MPLSGetBeansRequest.SubOperation subOperation = null;
		// Only the pseudo-wire bean type takes a sub-operation; for other types subOperation stays
		// null and any operation parameter is ignored.
		if (beanType.equals(MPLSAbstractRequest.BeanType.PSEUDO_WIRE)) {
			if (config.containsKey(OPERATION_KEY)) {
				paramMap.put(OPERATION_KEY, getStringValue(OPERATION_KEY));
				subOperation = parseParameterToEnum(MPLSGetBeansRequest.SubOperation.class, 
						paramMap.get(OPERATION_KEY), OPERATION_KEY);
			} else {
				throw new WFException(MessageFormat.format("><" + 
						"\"{0}\" must be specified when \"{1}\" is specified as \"{2}\"", 
						OPERATION_KEY, BEAN_TYPE_KEY, MPLSAbstractRequest.BeanType.PSEUDO_WIRE));
			}
		}
		
		// 1. Build request.
		MPLSGetBeansRequest request = new MPLSGetBeansRequest(
				  beanType // Mandatory
				, MPLSAbstractRequest.OperationName.MPLS_GETBEANS_OPERATION // Mandatory
				, subOperation // Required only when BeanType is "Pseudo_wire"
				, filter);
		
		
		// 2. Perform request.
		performRequest(request);
	}
	

	public void nodeExited() throws WFException {
		super.nodeExited();
		// Stores the item list of the inherited response field in the variable whose type
		// nodeEntered checked as Object, then returns 0.
		context.setAttribute(result_var, response.getItemList());
		setReturnValue(0);
	}
	

	// Helper method for result variable type.
	private void checkResultVariableType(String expectedType) throws WFException {
		// Compares the expected name with the type string the context reports for result_var; any
		// other type, such as String, stops the node before the request is built.
		if (!expectedType.equals(context.getAttributeType(result_var))) {
			throw new WFException(MessageFormat.format("><" + 
					"The case-packet variable \"{0}\" should be of type \"{1}\"", result_var, expectedType));
		}
	}
	
}
