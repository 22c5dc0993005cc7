/*
 * Defines the persistent project record: a unique short name, a display name, a many-to-many team
 * of users kept in a link table, and an optional lazily loaded category that issues inherit. The
 * public accessors delegate to the _persistence_ methods and fire propertyChanged only on a real
 * change. Team and category are held in value holders that the accessors keep in step with the
 * plain fields. The _persistence_ setters here never call _persistence_propertyChange, so the only
 * change events come from the public setters.
 */
package com.company.tracker.entity;

import com.haulmont.chile.core.annotations.NamePattern;
import com.haulmont.cuba.core.entity.Category;
import com.haulmont.cuba.core.entity.StandardEntity;
import com.haulmont.cuba.core.sys.CubaEnhanced;
import com.haulmont.cuba.security.entity.User;

import java.util.LinkedHashSet;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlTransient;

import org.eclipse.persistence.internal.descriptors.PersistenceObject;
import org.eclipse.persistence.internal.weaving.PersistenceWeaved;
import org.eclipse.persistence.internal.weaving.PersistenceWeavedFetchGroups;
import org.eclipse.persistence.internal.weaving.PersistenceWeavedLazy;

/**
 * With name "Tracker" and short name "TRK", the display name is "Tracker (TRK)".
 */
@Table(name = "TRACKER_PROJECT")
@Entity(name = "tracker$Project")
@NamePattern("%s (%s)|name,shortName")
public class Project extends StandardEntity implements PersistenceWeaved, PersistenceObject,
        PersistenceWeavedFetchGroups, PersistenceWeavedLazy, CubaEnhanced {
    private static final long serialVersionUID = -5895145931828209970L;

    /**
     * At most 10 characters and unique across projects; issues use it as the prefix of their
     * caption.
     */
    @Column(name = "SHORT_NAME", nullable = false, unique = true, length = 10)
    protected String shortName;

    @Column(name = "NAME", nullable = false)
    protected String name;

    /**
     * Membership rows live in the link table, one per project and user pair. JPA loads a
     * many-to-many lazily by default, and the set keeps insertion order.
     */
    @JoinTable(name = "TRACKER_PROJECT_USER_LINK",
            joinColumns = @JoinColumn(name = "PROJECT_ID"),
            inverseJoinColumns = @JoinColumn(name = "USER_ID"))
    @ManyToMany
    protected LinkedHashSet<User> team;

    /**
     * Optional; a null category makes every issue of this project report a null category.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CATEGORY_ID")
    protected Category category;

    /**
     * Objects.equals compares sets by their members, so a new set with the same users fires no
     * event. A set taken from getTeam and changed in place is the same object as the old value, so
     * it also fires no event.
     */
    public void setTeam(LinkedHashSet<User> team) {
        LinkedHashSet<User> __prev = getTeam();
        _persistence_set_team(team);
        if (!Objects.equals(__prev, team)) {
            propertyChanged("team", __prev, team);
        }
    }

    public LinkedHashSet<User> getTeam() {
        return _persistence_get_team();
    }


    public void setShortName(String shortName) {
        String __prev = getShortName();
        _persistence_set_shortName(shortName);
        if (!Objects.equals(__prev, shortName)) {
            propertyChanged("shortName", __prev, shortName);
        }
    }

    public String getShortName() {
        return _persistence_get_shortName();
    }


    public void setName(String name) {
        String __prev = getName();
        _persistence_set_name(name);
        if (!Objects.equals(__prev, name)) {
            propertyChanged("name", __prev, name);
        }
    }

    public String getName() {
        return _persistence_get_name();
    }

    /**
     * The category read here is what each Issue returns from getCategory, so changing it changes
     * the category of all issues in the project.
     */
    public void setCategory(Category category) {
        Category __prev = getCategory();
        _persistence_set_category(category);
        if (!Objects.equals(__prev, category)) {
            propertyChanged("category", __prev, category);
        }
    }

    public Category getCategory() {
        return _persistence_get_category();
    }

	@Transient
	@XmlTransient
	protected org.eclipse.persistence.indirection.WeavedAttributeValueHolderInterface _persistence_team_vh;
	@Transient
	@XmlTransient
	protected org.eclipse.persistence.indirection.WeavedAttributeValueHolderInterface _persistence_category_vh;

	/**
	 * Each non-null holder is cloned so the copy does not share a holder object with the source;
	 * fetch group, session and primary key are cleared so the copy has no identity of its own yet.
	 */
	@Override
	public Object _persistence_post_clone() {
		super._persistence_post_clone();
		if (this._persistence_team_vh != null) {
			this._persistence_team_vh = (org.eclipse.persistence.indirection.WeavedAttributeValueHolderInterface) _persistence_team_vh.clone();
		}
		if (this._persistence_category_vh != null) {
			this._persistence_category_vh = (org.eclipse.persistence.indirection.WeavedAttributeValueHolderInterface) _persistence_category_vh.clone();
		}

		_persistence_fetchGroup = null;
		_persistence_session = null;
		_persistence_primaryKey = null;

		return this;
	}

	/**
	 * Ignores the original argument and always returns a fresh empty Project.
	 */
	public Object _persistence_new(
			org.eclipse.persistence.internal.descriptors.PersistenceObject original) {
		return new com.company.tracker.entity.Project();
	}

	/**
	 * Raw field read with no fetch check or holder access; names match by reference, so only the
	 * interned attribute string selects a field.
	 */
	@Override
	public Object _persistence_get(java.lang.String attribute) {
		if (attribute == "name")
			return this.name;
		if (attribute == "team")
			return this.team;
		if (attribute == "shortName")
			return this.shortName;
		if (attribute == "category")
			return this.category;
		return super._persistence_get(attribute);
	}

	/**
	 * Raw write with no event and no holder update; the team value is cast to a raw LinkedHashSet,
	 * so the element type is not checked here.
	 */
	@Override
	public void _persistence_set(java.lang.String attribute, Object value) {
		if (attribute == "name") {
			this.name = (String) value;
			return;
		}
		if (attribute == "team") {
			this.team = (LinkedHashSet) value;
			return;
		}
		if (attribute == "shortName") {
			this.shortName = (String) value;
			return;
		}
		if (attribute == "category") {
			this.category = (Category) value;
			return;
		}
		super._persistence_set(attribute, value);
	}

	public String _persistence_get_name() {
		this._persistence_checkFetched("name");
		return name;
	}

	/**
	 * Passes the fetch check, then assigns without reporting a change; events for name come only
	 * from setName.
	 */
	public void _persistence_set_name(String newName) {
		this._persistence_checkFetchedForSet("name");
		this.name = newName;
	}

	/**
	 * Builds the team holder once around the current field and marks it newly created for the
	 * resync in _persistence_get_team_vh.
	 */
	protected void _persistence_initialize_team_vh() {
		if (_persistence_team_vh == null) {
			_persistence_team_vh = new org.eclipse.persistence.indirection.ValueHolder(
					this.team);
			_persistence_team_vh.setIsNewlyWeavedValueHolder(true);
		}
	}

	/**
	 * If the holder is coordinated or new and the getter's set differs by reference from the
	 * holder's, the setter aligns them before the holder is returned.
	 */
	public org.eclipse.persistence.indirection.WeavedAttributeValueHolderInterface _persistence_get_team_vh() {
		_persistence_initialize_team_vh();
		if (_persistence_team_vh.isCoordinatedWithProperty()
				|| _persistence_team_vh.isNewlyWeavedValueHolder()) {
			LinkedHashSet team_ = _persistence_get_team();
			if (team_ != _persistence_team_vh.getValue()) {
				_persistence_set_team(team_);
			}
		}
		return _persistence_team_vh;
	}

	/**
	 * An instantiated holder's set is copied into the field through the setter; an uninstantiated
	 * holder clears the field so the next read loads it.
	 */
	public void _persistence_set_team_vh(
			org.eclipse.persistence.indirection.WeavedAttributeValueHolderInterface newValue) {
		_persistence_team_vh = newValue;
		if (_persistence_team_vh.isInstantiated()) {
			LinkedHashSet team_ = _persistence_get_team();
			Object team_vhValue = this._persistence_team_vh.getValue();
			if (team_ != team_vhValue) {
				this._persistence_set_team((LinkedHashSet) team_vhValue);
			}
		} else {
			this.team = null;
		}
	}

	/**
	 * Each read replaces the field with the holder's set, so the holder decides what getTeam
	 * returns.
	 */
	public LinkedHashSet _persistence_get_team() {
		this._persistence_checkFetched("team");
		_persistence_initialize_team_vh();
		this.team = (LinkedHashSet) this._persistence_team_vh.getValue();
		return team;
	}

	/**
	 * Field and holder both end up holding newTeam, keeping the later reads through the holder
	 * consistent.
	 */
	public void _persistence_set_team(LinkedHashSet newTeam) {
		this._persistence_checkFetchedForSet("team");
		_persistence_initialize_team_vh();
		this.team = (LinkedHashSet) this._persistence_team_vh.getValue();
		this.team = newTeam;
		_persistence_team_vh.setValue(newTeam);
	}

	public String _persistence_get_shortName() {
		this._persistence_checkFetched("shortName");
		return shortName;
	}

	/**
	 * No change report here; setShortName fires the event after calling this.
	 */
	public void _persistence_set_shortName(String newShortName) {
		this._persistence_checkFetchedForSet("shortName");
		this.shortName = newShortName;
	}

	/**
	 * Builds the category holder once from the current field and flags it as new.
	 */
	protected void _persistence_initialize_category_vh() {
		if (_persistence_category_vh == null) {
			_persistence_category_vh = new org.eclipse.persistence.indirection.ValueHolder(
					this.category);
			_persistence_category_vh.setIsNewlyWeavedValueHolder(true);
		}
	}

	/**
	 * Same resync as for team: differing values are pushed back through the setter before the
	 * holder is returned.
	 */
	public org.eclipse.persistence.indirection.WeavedAttributeValueHolderInterface _persistence_get_category_vh() {
		_persistence_initialize_category_vh();
		if (_persistence_category_vh.isCoordinatedWithProperty()
				|| _persistence_category_vh.isNewlyWeavedValueHolder()) {
			Category category_ = _persistence_get_category();
			if (category_ != _persistence_category_vh.getValue()) {
				_persistence_set_category(category_);
			}
		}
		return _persistence_category_vh;
	}

	/**
	 * Instantiated holders set the category through the setter; others null the field until it is
	 * loaded.
	 */
	public void _persistence_set_category_vh(
			org.eclipse.persistence.indirection.WeavedAttributeValueHolderInterface newValue) {
		_persistence_category_vh = newValue;
		if (_persistence_category_vh.isInstantiated()) {
			Category category_ = _persistence_get_category();
			Object category_vhValue = this._persistence_category_vh.getValue();
			if (category_ != category_vhValue) {
				this._persistence_set_category((Category) category_vhValue);
			}
		} else {
			this.category = null;
		}
	}

	/**
	 * The field is refreshed from the holder on every read.
	 */
	public Category _persistence_get_category() {
		this._persistence_checkFetched("category");
		_persistence_initialize_category_vh();
		this.category = (Category) this._persistence_category_vh.getValue();
		return category;
	}

	/**
	 * Writes the new category to both field and holder so the two stay equal.
	 */
	public void _persistence_set_category(Category newCategory) {
		this._persistence_checkFetchedForSet("category");
		_persistence_initialize_category_vh();
		this.category = (Category) this._persistence_category_vh.getValue();
		this.category = newCategory;
		_persistence_category_vh.setValue(newCategory);
	}

}
