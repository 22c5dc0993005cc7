package com.company.tracker.entity;

import com.haulmont.cuba.core.entity.Category;
import com.haulmont.cuba.security.entity.User;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.RollbackException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class PersistenceTest {

    private EntityManagerFactory factory;

    @Before
    public void openUnit() {
        factory = Persistence.createEntityManagerFactory("tracker",
                Map.of("javax.persistence.jdbc.url", "jdbc:hsqldb:mem:" + UUID.randomUUID()));
    }

    @After
    public void closeUnit() {
        factory.close();
    }

    private static User user(String login) {
        User user = new User();
        user.setLogin(login);
        return user;
    }

    private static Project project(String shortName) {
        Project project = new Project();
        project.setName("Tracker");
        project.setShortName(shortName);
        return project;
    }

    private static Issue issue(Project project, long number, String summary, User assignee, User created) {
        Issue issue = new Issue();
        issue.setProject(project);
        issue.setNumber(number);
        issue.setSummary(summary);
        issue.setDescription(summary + ", in detail");
        issue.setAssignee(assignee);
        issue.setCreated(created);
        return issue;
    }

    private void inTransaction(Consumer<EntityManager> work) {
        EntityManager em = factory.createEntityManager();
        try {
            em.getTransaction().begin();
            work.accept(em);
            em.getTransaction().commit();
        } finally {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    @Test
    public void storedAndReadBack() {
        User alice = user("alice");
        User bob = user("bob");
        Category bug = new Category();
        bug.setName("Bug");
        Project project = project("TRK");
        project.setCategory(bug);
        project.setTeam(new LinkedHashSet<>(List.of(alice, bob)));
        Issue first = issue(project, 1, "Login fails", bob, alice);
        Issue second = issue(project, 2, "Crash on save", alice, bob);
        inTransaction(em -> List.of(alice, bob, bug, project, first, second).forEach(em::persist));

        factory.getCache().evictAll();
        inTransaction(em -> {
            Project read = em.find(Project.class, project.getId());
            assertEquals("Tracker (TRK)", read.getInstanceName());
            assertEquals(Set.of("alice", "bob"),
                    read.getTeam().stream().map(User::getLogin).collect(Collectors.toSet()));
            assertEquals("Bug", read.getCategory().getName());

            Issue issue = em.find(Issue.class, second.getId());
            assertEquals("TRK-2", issue.getInstanceName());
            assertEquals("Crash on save", issue.getSummary());
            assertEquals("Crash on save, in detail", issue.getDescription());
            assertEquals("alice", issue.getAssignee().getLogin());
            assertEquals("bob", issue.getCreated().getLogin());
            assertEquals("Bug", issue.getCategory().getName());

            issue.setSummary("Crash on every save");
            issue.setAssignee(issue.getCreated());
        });
        factory.getCache().evictAll();
        inTransaction(em -> {
            Issue issue = em.find(Issue.class, second.getId());
            assertEquals("Crash on every save", issue.getSummary());
            assertEquals("bob", issue.getAssignee().getLogin());
        });

        EntityManager em = factory.createEntityManager();
        em.getTransaction().begin();
        em.find(Issue.class, first.getId()).setSummary("Never written");
        em.find(Project.class, project.getId()).setCategory(null);
        em.getTransaction().rollback();
        em.close();
        inTransaction(later -> {
            assertEquals("Login fails", later.find(Issue.class, first.getId()).getSummary());
            assertEquals("Bug", later.find(Project.class, project.getId()).getCategory().getName());
        });
    }

    private void assertRefused(String reason, Object... entities) {
        try {
            inTransaction(em -> List.of(entities).forEach(em::persist));
            fail("committed");
        } catch (RollbackException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains(reason));
        }
    }

    @Test
    public void mistakesRefusedAtCommit() {
        assertRefused("right truncation", project("TRACKER-APP"));

        inTransaction(em -> em.persist(project("TRK")));
        assertRefused("unique constraint", project("TRK"));

        User alice = user("alice");
        Project project = project("OTH");
        assertRefused("NOT NULL", alice, project, issue(project, 1, null, alice, alice));
        inTransaction(em -> assertNull(em.find(Project.class, project.getId())));
    }
}
