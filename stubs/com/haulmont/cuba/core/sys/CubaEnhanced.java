/*
 * Stand-in for the platform's marker interface, which no registry serves: the class was enhanced
 * for the platform.
 */
package com.haulmont.cuba.core.sys;

public interface CubaEnhanced {
}
