// Stand-in for the host platform: binds a command name to a controller method; session=false lets the command run without a session, with the stated evaluation and reason.
package com.evvalio.bpms.server.bind.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Mapping {

	String value();

	boolean session() default true;

	String noSessionEvaluate() default "";

	String noSessionReason() default "";
}
