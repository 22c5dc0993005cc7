/*
 * Checks entity behaviour without a database: display names built from @NamePattern, an issue
 * reporting its project's category, and that each setter fires a property change event only when
 * the new value is not equal to the old one.
 */
package com.company.tracker.entity;

import com.haulmont.cuba.core.entity.Category;
import com.haulmont.cuba.core.entity.StandardEntity;
import com.haulmont.cuba.security.entity.User;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.BiConsumer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class EntityBehaviourTest {

    private static Project project(String name, String shortName, Category category) {
        Project project = new Project();
        project.setName(name);
        project.setShortName(shortName);
        project.setCategory(category);
        return project;
    }

    @Test
    public void displayNames() {
        Project project = project("Tracker", "TRK", null);
        assertEquals("Tracker (TRK)", project.getInstanceName());

        Issue issue = new Issue();
        issue.setProject(project);
        issue.setNumber(42L);
        assertEquals("TRK-42", issue.getInstanceName());

        Issue loose = new Issue();
        // With no project and no number the display name is the text "null". With only the number
        // 7 it is "7", while project TRK with number 42 gives "TRK-42".
        assertEquals("null", loose.getInstanceName());
        loose.setNumber(7L);
        assertEquals("7", loose.getInstanceName());
    }

    @Test
    public void issueReportsItsProjectsCategory() {
        Category bug = new Category();
        Issue issue = new Issue();
        assertNull(issue.getCategory());

        issue.setProject(project("Tracker", "TRK", null));
        // A project without a category gives a null category, just as having no project does.
        assertNull(issue.getCategory());

        issue.getProject().setCategory(bug);
        assertSame(bug, issue.getCategory());

        List<PropertyChangeEvent> events = new ArrayList<>();
        issue.addPropertyChangeListener(events::add);
        // Setting the category on the issue itself changes nothing: the project's category is
        // still reported and no event fires.
        issue.setCategory(new Category());
        assertSame(bug, issue.getCategory());
        assertTrue(events.isEmpty());
    }

    /**
     * Sets value, then an equal but distinct value, and expects one event for the property.
     */
    private static <E extends StandardEntity, V> void assertNotifiesOnce(E entity, String property,
            BiConsumer<E, V> setter, V value, V equalValue) {
        // Each call gets a fresh entity, so the single expected event has null as its old value
        // and the first value, by identity, as its new one. The equal second value must not fire
        // an event.
        List<PropertyChangeEvent> events = new ArrayList<>();
        entity.addPropertyChangeListener(events::add);
        setter.accept(entity, value);
        setter.accept(entity, equalValue);
        assertEquals(property, 1, events.size());
        assertEquals(property, events.get(0).getPropertyName());
        assertNull(property, events.get(0).getOldValue());
        assertSame(property, value, events.get(0).getNewValue());
    }

    @Test
    public void eachSetterNotifiesOnlyOnARealChange() {
        User alice = new User();
        User bob = new User();
        Category category = new Category();
        Project project = new Project();

        // new String gives an equal but distinct object, so the setters must compare by equals
        // rather than by identity.
        assertNotifiesOnce(new Project(), "shortName", Project::setShortName, "TRK", new String("TRK"));
        assertNotifiesOnce(new Project(), "name", Project::setName, "Tracker", new String("Tracker"));
        assertNotifiesOnce(new Project(), "category", Project::setCategory, category, category);
        // Two distinct LinkedHashSets holding the same users are equal as sets, so replacing one
        // with the other fires no event.
        assertNotifiesOnce(new Project(), "team", Project::setTeam,
                new LinkedHashSet<>(List.of(alice, bob)), new LinkedHashSet<>(List.of(alice, bob)));

        assertNotifiesOnce(new Issue(), "project", Issue::setProject, project, project);
        // 1000 lies outside the -128..127 range that Long.valueOf caches, so the autoboxed 1000L
        // and Long.valueOf(1000L) are distinct but equal objects.
        assertNotifiesOnce(new Issue(), "number", Issue::setNumber, 1000L, Long.valueOf(1000L));
        assertNotifiesOnce(new Issue(), "summary", Issue::setSummary, "Crash", new String("Crash"));
        assertNotifiesOnce(new Issue(), "description", Issue::setDescription, "On save", new String("On save"));
        assertNotifiesOnce(new Issue(), "assignee", Issue::setAssignee, bob, bob);
        assertNotifiesOnce(new Issue(), "created", Issue::setCreated, alice, alice);
    }
}
