/*
 * Stand-in for the platform's interface, which no registry serves: a bean named in an entity's
 * @Listeners that com.haulmont.cuba.core.EntityManager calls before the entity is persisted.
 */
package com.haulmont.cuba.core.listener;

import com.haulmont.cuba.core.EntityManager;

public interface BeforeInsertEntityListener<T> {
    void onBeforeInsert(T entity, EntityManager entityManager);
}
