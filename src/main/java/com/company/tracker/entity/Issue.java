/*
 * Defines the persistent issue record: each issue belongs to a project and has a number, a
 * required summary, an optional long description, and required assignee and creator users. The
 * public getters and setters delegate to the _persistence_ accessors, and each public setter also
 * fires propertyChanged, but only when Objects.equals reports a real change. The three entity
 * references are kept in lazy value holders, and the accessors keep the holders in step with the
 * plain fields. Category and caption are not stored; both are read through the project reference.
 */
package com.company.tracker.entity;

import com.haulmont.chile.core.annotations.MetaProperty;
import com.haulmont.chile.core.annotations.NamePattern;
import com.haulmont.cuba.core.entity.Categorized;
import com.haulmont.cuba.core.entity.Category;
import com.haulmont.cuba.core.entity.StandardEntity;
import com.haulmont.cuba.core.entity.annotation.Listeners;
import com.haulmont.cuba.core.sys.CubaEnhanced;
import com.haulmont.cuba.security.entity.User;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlTransient;

import org.eclipse.persistence.internal.descriptors.PersistenceObject;
import org.eclipse.persistence.internal.weaving.PersistenceWeaved;
import org.eclipse.persistence.internal.weaving.PersistenceWeavedChangeTracking;
import org.eclipse.persistence.internal.weaving.PersistenceWeavedFetchGroups;
import org.eclipse.persistence.internal.weaving.PersistenceWeavedLazy;

@Table(name = "TRACKER_ISSUE")
@Entity(name = "tracker$Issue")
@NamePattern("#getCaption|project,number")
@Listeners("tracker_IssueListener")
public class Issue extends StandardEntity implements Categorized, PersistenceWeaved, PersistenceObject,
        PersistenceWeavedFetchGroups, PersistenceWeavedLazy, PersistenceWeavedChangeTracking, CubaEnhanced {
    private static final long serialVersionUID = -4088994452625855713L;

    /**
     * Required and lazily loaded, so the field alone can be stale; reads go through
     * _persistence_project_vh, and _persistence_get_project refreshes the field from it.
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "PROJECT_ID")
    protected Project project;

    /**
     * Cannot be null in the database; getCaption joins it with the project's short name.
     */
    @Column(name = "NUMBER_", nullable = false)
    protected Long number;

    @Column(name = "SUMMARY", nullable = false, length = 1000)
    protected String summary;

    @Lob
    @Column(name = "DESCRIPTION")
    protected String description;

    /**
     * Required and lazy like project; its value lives in _persistence_assignee_vh, and the field
     * mirrors it on each access.
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "ASSIGNEE_ID")
    protected User assignee;

    /**
     * The creator, held the same lazy way in _persistence_created_vh.
     */
    @ManyToOne(fetch = FetchType.LAZY, optional = false)
    @JoinColumn(name = "CREATED_ID")
    protected User created;

    /**
     * The old value is read through the getter, which refreshes it from the holder, so the event
     * compares against the loaded value and not a stale field. Setting the same user twice fires
     * one event, because the second call finds no difference.
     */
    public void setCreated(User created) {
        User __prev = getCreated();
        _persistence_set_created(created);
        if (!Objects.equals(__prev, created)) {
            propertyChanged("created", __prev, created);
        }
    }

    public User getCreated() {
        return _persistence_get_created();
    }


    /**
     * Same pattern as setCreated: read the old value, store the new one through the holder-aware
     * setter, then fire the event only on a real change.
     */
    public void setProject(Project project) {
        Project __prev = getProject();
        _persistence_set_project(project);
        if (!Objects.equals(__prev, project)) {
            propertyChanged("project", __prev, project);
        }
    }

    public Project getProject() {
        return _persistence_get_project();
    }

    /**
     * Plain column, so there is no holder; the event fires only when the old and new Long differ
     * by Objects.equals, so null to null is silent.
     */
    public void setNumber(Long number) {
        Long __prev = getNumber();
        _persistence_set_number(number);
        if (!Objects.equals(__prev, number)) {
            propertyChanged("number", __prev, number);
        }
    }

    public Long getNumber() {
        return _persistence_get_number();
    }


    public void setSummary(String summary) {
        String __prev = getSummary();
        _persistence_set_summary(summary);
        if (!Objects.equals(__prev, summary)) {
            propertyChanged("summary", __prev, summary);
        }
    }

    public String getSummary() {
        return _persistence_get_summary();
    }


    public void setDescription(String description) {
        String __prev = getDescription();
        _persistence_set_description(description);
        if (!Objects.equals(__prev, description)) {
            propertyChanged("description", __prev, description);
        }
    }

    public String getDescription() {
        return _persistence_get_description();
    }

    public void setAssignee(User assignee) {
        User __prev = getAssignee();
        _persistence_set_assignee(assignee);
        if (!Objects.equals(__prev, assignee)) {
            propertyChanged("assignee", __prev, assignee);
        }
    }

    public User getAssignee() {
        return _persistence_get_assignee();
    }


    /**
     * {@inheritDoc}
     */
    @MetaProperty
    @Override
    public Category getCategory() {
        // The category is inherited: an issue whose project has category C reports C, and an issue
        // with no project reports null.
        return getProject() == null ? null : getProject().getCategory();
    }

    /**
     * The category is taken from the project, so setting it has no effect.
     */
    @Override
    public void setCategory(Category category) {
    }


    /**
     * With project short name "TRK" and number 42 the result is "TRK-42". With no project it is
     * just the number, and String.valueOf turns a null number into the text "null".
     */
    public String getCaption() {
        return getProject() == null ? String.valueOf(getNumber()) :
                getProject().getShortName() + "-" + getNumber();
    }

	/**
	 * Not mapped to columns and left out of XML binding; these hold the lazily loaded references
	 * for created, project and assignee.
	 */
	@Transient
	@XmlTransient
	protected org.eclipse.persistence.indirection.WeavedAttributeValueHolderInterface _persistence_created_vh;
	@Transient
	@XmlTransient
	protected org.eclipse.persistence.indirection.WeavedAttributeValueHolderInterface _persistence_project_vh;
	@Transient
	@XmlTransient
	protected org.eclipse.persistence.indirection.WeavedAttributeValueHolderInterface _persistence_assignee_vh;

	/**
	 * After copying, each non-null holder is cloned so the copy does not share a holder object
	 * with the source. Listener, fetch group, session and primary key are then cleared so the copy
	 * carries no tracking or identity from the source.
	 */
	@Override
	public Object _persistence_post_clone() {
		super._persistence_post_clone();

		if (this._persistence_created_vh != null) {
			this._persistence_created_vh = (org.eclipse.persistence.indirection.WeavedAttributeValueHolderInterface) _persistence_created_vh.clone();
		}

		if (this._persistence_project_vh != null) {
			this._persistence_project_vh = (org.eclipse.persistence.indirection.WeavedAttributeValueHolderInterface) _persistence_project_vh.clone();
		}

		if (this._persistence_assignee_vh != null) {
			this._persistence_assignee_vh = (org.eclipse.persistence.indirection.WeavedAttributeValueHolderInterface) _persistence_assignee_vh.clone();
		}

		_persistence_listener = null;
		_persistence_fetchGroup = null;
		_persistence_session = null;
		_persistence_primaryKey = null;

		return this;
	}

	/**
	 * The original argument is ignored; the result is always a fresh empty Issue.
	 */
	public Object _persistence_new(
			org.eclipse.persistence.internal.descriptors.PersistenceObject original) {
		return new com.company.tracker.entity.Issue();
	}

	/**
	 * Raw field read with no fetch check and no holder access, so an unloaded reference comes back
	 * as whatever the field holds. Names are matched with ==, so a caller must pass the same
	 * interned string; an equal but distinct String falls through to the superclass.
	 */
	@Override
	public Object _persistence_get(java.lang.String attribute) {
		if (attribute == "summary")
			return this.summary;

		if (attribute == "created")
			return this.created;

		if (attribute == "description")
			return this.description;

		if (attribute == "project")
			return this.project;

		if (attribute == "number")
			return this.number;

		if (attribute == "assignee")
			return this.assignee;

		return super._persistence_get(attribute);
	}

	/**
	 * Raw field write: no fetch check, no change event and no holder update. Names are matched by
	 * reference as in _persistence_get, and unknown names go to the superclass.
	 */
	@Override
	public void _persistence_set(java.lang.String attribute, Object value) {
		if (attribute == "summary") {
			this.summary = (String) value;
			return;
		}

		if (attribute == "created") {
			this.created = (User) value;
			return;
		}

		if (attribute == "description") {
			this.description = (String) value;
			return;
		}

		if (attribute == "project") {
			this.project = (Project) value;
			return;
		}

		if (attribute == "number") {
			this.number = (Long) value;
			return;
		}

		if (attribute == "assignee") {
			this.assignee = (User) value;
			return;
		}

		super._persistence_set(attribute, value);
	}

	/**
	 * The fetch check for summary runs before the field is returned.
	 */
	public String _persistence_get_summary() {
		this._persistence_checkFetched("summary");
		return summary;
	}

	/**
	 * The change is reported with the old field value, so notification must come before the
	 * assignment; swapping the two would report the new value as the old one.
	 */
	public void _persistence_set_summary(String newSummary) {
		this._persistence_checkFetchedForSet("summary");
		this._persistence_propertyChange("summary", this.summary, newSummary);
		this.summary = newSummary;
	}

	/**
	 * Creates the holder only once, wrapping the current field, and flags it as newly created so
	 * _persistence_get_created_vh knows to resynchronise it.
	 */
	protected void _persistence_initialize_created_vh() {
		if (_persistence_created_vh == null) {
			_persistence_created_vh = new org.eclipse.persistence.indirection.ValueHolder(
					this.created);
			_persistence_created_vh.setIsNewlyWeavedValueHolder(true);
		}
	}

	/**
	 * When the holder is coordinated with the property or newly created, the value is read through
	 * the getter; if it differs by reference from the holder's value, it is pushed back through
	 * the setter. This makes holder and field agree before the holder is handed out.
	 */
	public org.eclipse.persistence.indirection.WeavedAttributeValueHolderInterface _persistence_get_created_vh() {
		_persistence_initialize_created_vh();
		if (_persistence_created_vh.isCoordinatedWithProperty()
				|| _persistence_created_vh.isNewlyWeavedValueHolder()) {
			User created_ = _persistence_get_created();
			if (created_ != _persistence_created_vh.getValue()) {
				_persistence_set_created(created_);
			}
		}
		return _persistence_created_vh;
	}

	/**
	 * An instantiated incoming holder wins: its value is copied into the field through the setter,
	 * which also fires a change event. An uninstantiated holder clears the field, so the next read
	 * loads it from the holder.
	 */
	public void _persistence_set_created_vh(
			org.eclipse.persistence.indirection.WeavedAttributeValueHolderInterface newValue) {
		_persistence_created_vh = newValue;
		if (_persistence_created_vh.isInstantiated()) {
			User created_ = _persistence_get_created();
			Object created_vhValue = this._persistence_created_vh.getValue();
			if (created_ != created_vhValue) {
				this._persistence_set_created((User) created_vhValue);
			}
		} else {
			this.created = null;
		}
	}

	/**
	 * The holder is the source of truth; every read overwrites the field with the holder's value
	 * before returning it.
	 */
	public User _persistence_get_created() {
		this._persistence_checkFetched("created");
		_persistence_initialize_created_vh();
		this.created = (User) this._persistence_created_vh.getValue();
		return created;
	}

	/**
	 * The field is first refreshed from the holder so the change event reports the real previous
	 * user. Field and holder are then both set to the new value so they stay equal.
	 */
	public void _persistence_set_created(User newCreated) {
		this._persistence_checkFetchedForSet("created");
		_persistence_initialize_created_vh();
		this.created = (User) this._persistence_created_vh.getValue();
		this._persistence_propertyChange("created", this.created, newCreated);
		this.created = newCreated;
		_persistence_created_vh.setValue(newCreated);
	}

	public String _persistence_get_description() {
		this._persistence_checkFetched("description");
		return description;
	}

	public void _persistence_set_description(String newDescription) {
		this._persistence_checkFetchedForSet("description");
		this._persistence_propertyChange("description", this.description,
				newDescription);
		this.description = newDescription;
	}

	protected void _persistence_initialize_project_vh() {
		if (_persistence_project_vh == null) {
			_persistence_project_vh = new org.eclipse.persistence.indirection.ValueHolder(
					this.project);
			_persistence_project_vh.setIsNewlyWeavedValueHolder(true);
		}
	}

	/**
	 * Same resync as _persistence_get_created_vh, applied to project.
	 */
	public org.eclipse.persistence.indirection.WeavedAttributeValueHolderInterface _persistence_get_project_vh() {
		_persistence_initialize_project_vh();
		if (_persistence_project_vh.isCoordinatedWithProperty()
				|| _persistence_project_vh.isNewlyWeavedValueHolder()) {
			Project project_ = _persistence_get_project();
			if (project_ != _persistence_project_vh.getValue()) {
				_persistence_set_project(project_);
			}
		}
		return _persistence_project_vh;
	}

	/**
	 * Instantiated holders push their project into the field through the setter; otherwise the
	 * field is cleared until the next load.
	 */
	public void _persistence_set_project_vh(
			org.eclipse.persistence.indirection.WeavedAttributeValueHolderInterface newValue) {
		_persistence_project_vh = newValue;
		if (_persistence_project_vh.isInstantiated()) {
			Project project_ = _persistence_get_project();
			Object project_vhValue = this._persistence_project_vh.getValue();
			if (project_ != project_vhValue) {
				this._persistence_set_project((Project) project_vhValue);
			}
		} else {
			this.project = null;
		}
	}

	/**
	 * Reads project from its holder, so getCategory and getCaption always see the holder's value.
	 */
	public Project _persistence_get_project() {
		this._persistence_checkFetched("project");
		_persistence_initialize_project_vh();
		this.project = (Project) this._persistence_project_vh.getValue();
		return project;
	}

	/**
	 * Refreshes from the holder, reports the change with the true old project, then writes both
	 * field and holder.
	 */
	public void _persistence_set_project(Project newProject) {
		this._persistence_checkFetchedForSet("project");
		_persistence_initialize_project_vh();
		this.project = (Project) this._persistence_project_vh.getValue();
		this._persistence_propertyChange("project", this.project, newProject);
		this.project = newProject;
		_persistence_project_vh.setValue(newProject);
	}

	public Long _persistence_get_number() {
		this._persistence_checkFetched("number");
		return number;
	}

	/**
	 * Same order as the summary setter: check, notify with the old value, then assign.
	 */
	public void _persistence_set_number(Long newNumber) {
		this._persistence_checkFetchedForSet("number");
		this._persistence_propertyChange("number", this.number, newNumber);
		this.number = newNumber;
	}

	protected void _persistence_initialize_assignee_vh() {
		if (_persistence_assignee_vh == null) {
			_persistence_assignee_vh = new org.eclipse.persistence.indirection.ValueHolder(
					this.assignee);
			_persistence_assignee_vh.setIsNewlyWeavedValueHolder(true);
		}
	}

	/**
	 * Same resync as for created: if the getter's value differs from the holder's, the setter
	 * brings them back in line before the holder is returned.
	 */
	public org.eclipse.persistence.indirection.WeavedAttributeValueHolderInterface _persistence_get_assignee_vh() {
		_persistence_initialize_assignee_vh();
		if (_persistence_assignee_vh.isCoordinatedWithProperty()
				|| _persistence_assignee_vh.isNewlyWeavedValueHolder()) {
			User assignee_ = _persistence_get_assignee();
			if (assignee_ != _persistence_assignee_vh.getValue()) {
				_persistence_set_assignee(assignee_);
			}
		}
		return _persistence_assignee_vh;
	}

	/**
	 * Installing an uninstantiated holder nulls the field, so a later read of assignee comes from
	 * the holder.
	 */
	public void _persistence_set_assignee_vh(
			org.eclipse.persistence.indirection.WeavedAttributeValueHolderInterface newValue) {
		_persistence_assignee_vh = newValue;
		if (_persistence_assignee_vh.isInstantiated()) {
			User assignee_ = _persistence_get_assignee();
			Object assignee_vhValue = this._persistence_assignee_vh.getValue();
			if (assignee_ != assignee_vhValue) {
				this._persistence_set_assignee((User) assignee_vhValue);
			}
		} else {
			this.assignee = null;
		}
	}

	public User _persistence_get_assignee() {
		this._persistence_checkFetched("assignee");
		_persistence_initialize_assignee_vh();
		this.assignee = (User) this._persistence_assignee_vh.getValue();
		return assignee;
	}

	/**
	 * As with created: the field is refreshed from the holder for the event's old value, then
	 * field and holder both get the new assignee.
	 */
	public void _persistence_set_assignee(User newAssignee) {
		this._persistence_checkFetchedForSet("assignee");
		_persistence_initialize_assignee_vh();
		this.assignee = (User) this._persistence_assignee_vh.getValue();
		this._persistence_propertyChange("assignee", this.assignee, newAssignee);
		this.assignee = newAssignee;
		_persistence_assignee_vh.setValue(newAssignee);
	}

}
