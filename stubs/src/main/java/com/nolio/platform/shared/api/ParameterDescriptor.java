/*
 * Stand-in for the Nolio agent API (CA Release Automation), which no registry serves:
 * marks a field of an action as an input and/or output parameter that the agent fills or reads.
 */
package com.nolio.platform.shared.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ParameterDescriptor {
    String name();

    String description() default "";

    boolean out() default false;

    boolean in() default true;

    boolean nullable() default true;

    int order() default 0;

    String defaultValueAsString() default "";
}
