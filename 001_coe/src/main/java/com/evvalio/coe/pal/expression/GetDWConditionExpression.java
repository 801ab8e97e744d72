/*
 * Expression that reads a field name (parameter 1) and a value (parameter 2) and returns a
 * one-element condition list string testing that field for text equality. For example, field
 * PF_ORDERNO and value ORD001 give [{tp:'TEXT',cp:'=',fd:'PF_ORDERNO',cv:'ORD001'}].
 */
package com.evvalio.coe.pal.expression;

import com.evvalio.bpms.commons.at.AbstExpression;
import com.evvalio.bpms.commons.at.ExpressionContext;
import com.evvalio.exception.AWSExpressionException;

public class GetDWConditionExpression extends AbstExpression {
	public GetDWConditionExpression(ExpressionContext context, String expressionValue) {
		super(context, expressionValue);
	}
	
	public String execute(String expression) throws AWSExpressionException {
		String result = "";
		String fieldName = getParameter(expression, 1);
		String fieldValue = getParameter(expression, 2);
		
		//[{tp:'TEXT',cp:'=',fd:'PF_ORDERNO',cv:'PF-1-1-1-2-ORD001'}]
		result = "[{tp:'TEXT',cp:'=',fd:'" + fieldName + "',cv:'" + fieldValue + "'}]";
		
		return result;
	}

}
