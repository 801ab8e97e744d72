// Stand-in for the host platform: base of the @formula functions (@name(p1, p2, ...)) that apps register.
package com.evvalio.bpms.commons.at;

import com.evvalio.exception.AWSExpressionException;

public abstract class AbstExpression {

	private final ExpressionContext context;
	private final String expressionValue;

	protected AbstExpression(ExpressionContext context, String expressionValue) {
		this.context = context;
		this.expressionValue = expressionValue;
	}

	/**
	 * The value of the expression, for example "@getDWCondition(PF_ORDERNO, ORD001)".
	 */
	public abstract String execute(String expression) throws AWSExpressionException;

	/**
	 * The index-th parameter (from 1) between the expression's parentheses, trimmed; "" when there
	 * is none.
	 */
	protected String getParameter(String expression, int index) {
		int open = expression.indexOf('(');
		int close = expression.lastIndexOf(')');
		if (open < 0 || close < open) {
			return "";
		}
		String[] parameters = expression.substring(open + 1, close).split(",", -1);
		return index <= parameters.length ? parameters[index - 1].trim() : "";
	}
}
