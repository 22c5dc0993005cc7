/*
 * Stand-in for the platform's base entity, which no registry serves. A JPA mapped superclass with a
 * UUID id, and the root of the EclipseLink weaving that Issue and Project call into with super.:
 * fetch-group tracking, attribute change tracking and the shallow clone. It does not itself
 * implement PersistenceObject, so EclipseLink reads the fields of entities that are not woven
 * (User, Category) by reflection. propertyChanged notifies the listeners registered on the entity,
 * and getInstanceName formats the display name that the class's @NamePattern declares.
 */
package com.haulmont.cuba.core.entity;

import com.haulmont.chile.core.annotations.NamePattern;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.eclipse.persistence.annotations.Mutable;
import org.eclipse.persistence.descriptors.changetracking.ChangeTracker;
import org.eclipse.persistence.internal.descriptors.PersistenceEntity;
import org.eclipse.persistence.internal.identitymaps.CacheKey;
import org.eclipse.persistence.internal.jpa.EntityManagerImpl;
import org.eclipse.persistence.queries.FetchGroup;
import org.eclipse.persistence.queries.FetchGroupTracker;
import org.eclipse.persistence.sessions.Session;

/**
 * Unlike the platform's StandardEntity, which also carries a version and creation, update and
 * soft-deletion fields, this stub maps only the UUID id, so no optimistic locking or audit columns
 * apply.
 */
@MappedSuperclass
public abstract class StandardEntity implements Serializable, Cloneable, PersistenceEntity,
        FetchGroupTracker, ChangeTracker {
    private static final long serialVersionUID = 1L;

    /**
     * EclipseLink 2.7 has no UUID column type, so the id is stored serialized; it is not mutable,
     * which leaves Issue its attribute change tracking.
     */
    @Id
    @Column(name = "ID")
    @Mutable(false)
    protected UUID id = UUID.randomUUID();

    protected transient PropertyChangeListener _persistence_listener;
    protected transient FetchGroup _persistence_fetchGroup;
    protected transient boolean _persistence_shouldRefreshFetchGroup;
    protected transient Session _persistence_session;
    protected transient Object _persistence_primaryKey;
    protected transient CacheKey _persistence_cacheKey;

    private transient List<PropertyChangeListener> propertyChangeListeners;

    public UUID getId() {
        return id;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (propertyChangeListeners == null) {
            propertyChangeListeners = new ArrayList<>();
        }
        propertyChangeListeners.add(listener);
    }

    protected void propertyChanged(String property, Object prev, Object value) {
        if (propertyChangeListeners != null) {
            PropertyChangeEvent event = new PropertyChangeEvent(this, property, prev, value);
            for (PropertyChangeListener listener : propertyChangeListeners) {
                listener.propertyChange(event);
            }
        }
    }

    /**
     * "%s (%s)|name,shortName" formats the values of those properties; "#getCaption|project,number"
     * calls that method.
     */
    public String getInstanceName() {
        NamePattern namePattern = getClass().getAnnotation(NamePattern.class);
        if (namePattern == null) {
            return toString();
        }
        String[] parts = namePattern.value().split("\\|");
        if (parts[0].startsWith("#")) {
            return String.valueOf(invoke(parts[0].substring(1)));
        }
        Object[] values = Arrays.stream(parts[1].split(","))
                .map(property -> invoke("get" + Character.toUpperCase(property.charAt(0)) + property.substring(1)))
                .toArray();
        return String.format(parts[0], values);
    }

    private Object invoke(String methodName) {
        try {
            return getClass().getMethod(methodName).invoke(this);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    public Object _persistence_get(String attribute) {
        if (attribute == "id")
            return this.id;
        return null;
    }

    public void _persistence_set(String attribute, Object value) {
        if (attribute == "id")
            this.id = (UUID) value;
    }

    /**
     * EclipseLink copies a woven entity only through this method, so the copy's
     * _persistence_post_clone runs here.
     */
    public Object _persistence_shallow_clone() {
        try {
            return ((StandardEntity) super.clone())._persistence_post_clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public Object _persistence_post_clone() {
        return this;
    }

    public void _persistence_checkFetched(String attribute) {
        if (!_persistence_isAttributeFetched(attribute)) {
            EntityManagerImpl.processUnfetchedAttribute(this, attribute);
        }
    }

    public void _persistence_checkFetchedForSet(String attribute) {
        if (!_persistence_isAttributeFetched(attribute)) {
            EntityManagerImpl.processUnfetchedAttributeForSet(this, attribute);
        }
    }

    public void _persistence_propertyChange(String property, Object oldValue, Object newValue) {
        if (_persistence_listener != null && oldValue != newValue) {
            _persistence_listener.propertyChange(new PropertyChangeEvent(this, property, oldValue, newValue));
        }
    }

    @Override
    public PropertyChangeListener _persistence_getPropertyChangeListener() {
        return _persistence_listener;
    }

    @Override
    public void _persistence_setPropertyChangeListener(PropertyChangeListener listener) {
        _persistence_listener = listener;
    }

    @Override
    public Object _persistence_getId() {
        return _persistence_primaryKey;
    }

    @Override
    public void _persistence_setId(Object primaryKey) {
        _persistence_primaryKey = primaryKey;
    }

    @Override
    public CacheKey _persistence_getCacheKey() {
        return _persistence_cacheKey;
    }

    @Override
    public void _persistence_setCacheKey(CacheKey cacheKey) {
        _persistence_cacheKey = cacheKey;
    }

    @Override
    public FetchGroup _persistence_getFetchGroup() {
        return _persistence_fetchGroup;
    }

    @Override
    public void _persistence_setFetchGroup(FetchGroup fetchGroup) {
        _persistence_fetchGroup = fetchGroup;
    }

    @Override
    public boolean _persistence_isAttributeFetched(String attribute) {
        return _persistence_fetchGroup == null || _persistence_fetchGroup.containsAttributeInternal(attribute);
    }

    @Override
    public void _persistence_resetFetchGroup() {
    }

    @Override
    public boolean _persistence_shouldRefreshFetchGroup() {
        return _persistence_shouldRefreshFetchGroup;
    }

    @Override
    public void _persistence_setShouldRefreshFetchGroup(boolean shouldRefreshFetchGroup) {
        _persistence_shouldRefreshFetchGroup = shouldRefreshFetchGroup;
    }

    @Override
    public Session _persistence_getSession() {
        return _persistence_session;
    }

    @Override
    public void _persistence_setSession(Session session) {
        _persistence_session = session;
    }
}
