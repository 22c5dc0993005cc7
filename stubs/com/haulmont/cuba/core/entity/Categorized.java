/*
 * Stand-in for the platform's interface, which no registry serves: an entity that has a category.
 */
package com.haulmont.cuba.core.entity;

public interface Categorized {
    Category getCategory();

    void setCategory(Category category);
}
