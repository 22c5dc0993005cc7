/*
 * Stand-in for the platform's EntityManager, which no registry serves. It wraps a JPA
 * EntityManager and a Spring BeanFactory: persist first calls each bean that the entity class's
 * @Listeners names and that is a BeforeInsertEntityListener, then persists.
 */
package com.haulmont.cuba.core;

import com.haulmont.cuba.core.entity.annotation.Listeners;
import com.haulmont.cuba.core.listener.BeforeInsertEntityListener;

import javax.persistence.TypedQuery;

import org.springframework.beans.factory.BeanFactory;

public class EntityManager {
    private final javax.persistence.EntityManager delegate;
    private final BeanFactory beanFactory;

    public EntityManager(javax.persistence.EntityManager delegate, BeanFactory beanFactory) {
        this.delegate = delegate;
        this.beanFactory = beanFactory;
    }

    @SuppressWarnings("unchecked")
    public void persist(Object entity) {
        Listeners listeners = entity.getClass().getAnnotation(Listeners.class);
        if (listeners != null) {
            for (String name : listeners.value()) {
                Object bean = beanFactory.getBean(name);
                if (bean instanceof BeforeInsertEntityListener) {
                    ((BeforeInsertEntityListener<Object>) bean).onBeforeInsert(entity, this);
                }
            }
        }
        delegate.persist(entity);
    }

    public <T> TypedQuery<T> createQuery(String qlString, Class<T> resultClass) {
        return delegate.createQuery(qlString, resultClass);
    }

    /** The wrapped JPA EntityManager, for transactions and closing. */
    public javax.persistence.EntityManager getDelegate() {
        return delegate;
    }
}
