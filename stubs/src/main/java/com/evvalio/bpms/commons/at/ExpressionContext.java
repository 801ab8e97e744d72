// Stand-in for the host platform: the context an @formula expression is evaluated in.
package com.evvalio.bpms.commons.at;

public class ExpressionContext {
}
