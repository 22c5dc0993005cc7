/*
 * Stand-in for the platform's category entity, which no registry serves: a stored category with a
 * name.
 */
package com.haulmont.cuba.core.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Table(name = "SYS_CATEGORY")
@Entity(name = "sys$Category")
public class Category extends StandardEntity {
    private static final long serialVersionUID = 1L;

    @Column(name = "NAME", nullable = false)
    protected String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
