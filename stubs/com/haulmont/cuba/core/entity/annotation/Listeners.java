/*
 * Stand-in for the platform's annotation, which no registry serves: the names of the beans that
 * com.haulmont.cuba.core.EntityManager calls for an entity of the annotated class.
 */
package com.haulmont.cuba.core.entity.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Listeners {
    String[] value();
}
