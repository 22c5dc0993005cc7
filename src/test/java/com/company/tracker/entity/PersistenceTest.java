/*
 * Stores entities through the EntityManager wrapper in a fresh in-memory database and checks what
 * comes back. It covers every mapped property after a cache eviction, updates to managed entities,
 * and rollbacks that store nothing. It also covers refusals at commit for too long, duplicate and
 * missing values, and issue numbering per project across transactions.
 */
package com.company.tracker.entity;

import com.haulmont.cuba.core.EntityManager;
import com.haulmont.cuba.core.entity.Category;
import com.haulmont.cuba.security.entity.User;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.RollbackException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class PersistenceTest {

    private AnnotationConfigApplicationContext context;
    private EntityManagerFactory factory;

    @Before
    public void openUnit() {
        context = new AnnotationConfigApplicationContext("com.company.tracker");
        // Replaces the unit's JDBC URL with an HSQLDB in-memory database named by a random UUID.
        // Each test therefore starts with empty tables, and a project stored in one test cannot
        // trip another test's unique constraint.
        factory = Persistence.createEntityManagerFactory("tracker",
                Map.of("javax.persistence.jdbc.url", "jdbc:hsqldb:mem:" + UUID.randomUUID()));
    }

    @After
    public void closeUnit() {
        factory.close();
        context.close();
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

    /**
     * The description is derived from the summary. A null summary is passed through unchanged,
     * which mistakesRefusedAtCommit relies on.
     */
    private static Issue issue(Project project, String summary, User assignee, User created) {
        Issue issue = new Issue();
        issue.setProject(project);
        issue.setSummary(summary);
        issue.setDescription(summary + ", in detail");
        issue.setAssignee(assignee);
        issue.setCreated(created);
        return issue;
    }

    /**
     * Runs work in one transaction through the wrapper, so persist calls the entity listeners. The
     * commit either writes everything or throws on a refusal.
     */
    private void inTransaction(Consumer<EntityManager> work) {
        javax.persistence.EntityManager em = factory.createEntityManager();
        try {
            em.getTransaction().begin();
            work.accept(new EntityManager(em, context));
            em.getTransaction().commit();
        } finally {
            // The transaction is still active here when work throws before the commit. Rolling
            // back keeps half-done work out of the database, and the EntityManager is closed in
            // every case.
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
        Issue first = issue(project, "Login fails", bob, alice);
        Issue second = issue(project, "Crash on save", alice, bob);
        // Persisted in dependency order in one transaction, so first and second become TRK-1 and
        // TRK-2 in that order.
        inTransaction(em -> List.of(alice, bob, bug, project, first, second).forEach(em::persist));

        // Evicting the shared cache makes the next find build its objects from the stored rows, so
        // the checks prove what was actually written.
        factory.getCache().evictAll();
        inTransaction(em -> {
            Project read = em.getDelegate().find(Project.class, project.getId());
            assertEquals("Tracker (TRK)", read.getInstanceName());
            assertEquals(Set.of("alice", "bob"),
                    read.getTeam().stream().map(User::getLogin).collect(Collectors.toSet()));
            assertEquals("Bug", read.getCategory().getName());

            Issue issue = em.getDelegate().find(Issue.class, second.getId());
            assertEquals("TRK-2", issue.getInstanceName());
            assertEquals("Crash on save", issue.getSummary());
            assertEquals("Crash on save, in detail", issue.getDescription());
            assertEquals("alice", issue.getAssignee().getLogin());
            assertEquals("bob", issue.getCreated().getLogin());
            assertEquals("Bug", issue.getCategory().getName());

            // Changes to managed entities need no persist call: the commit that ends this
            // transaction writes them, as the next read shows.
            issue.setSummary("Crash on every save");
            issue.setAssignee(issue.getCreated());
        });
        factory.getCache().evictAll();
        inTransaction(em -> {
            Issue issue = em.getDelegate().find(Issue.class, second.getId());
            assertEquals("Crash on every save", issue.getSummary());
            assertEquals("bob", issue.getAssignee().getLogin());
        });

        // A plain JPA EntityManager whose transaction is rolled back. The changed summary and the
        // cleared category must reach neither the database nor the shared cache, which the next
        // transaction reads without an eviction.
        javax.persistence.EntityManager em = factory.createEntityManager();
        em.getTransaction().begin();
        em.find(Issue.class, first.getId()).setSummary("Never written");
        em.find(Project.class, project.getId()).setCategory(null);
        em.getTransaction().rollback();
        em.close();
        inTransaction(later -> {
            assertEquals("Login fails", later.getDelegate().find(Issue.class, first.getId()).getSummary());
            assertEquals("Bug", later.getDelegate().find(Project.class, project.getId()).getCategory().getName());
        });
    }

    /**
     * A refusal at commit arrives as a RollbackException whose message carries the database's
     * reason.
     */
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
        // TRACKER-APP is longer than the short name column allows, so the database reports right
        // truncation.
        assertRefused("right truncation", project("TRACKER-APP"));

        inTransaction(em -> em.persist(project("TRK")));
        // A second project with the already stored short name TRK breaks a unique constraint.
        assertRefused("unique constraint", project("TRK"));

        User alice = user("alice");
        Project project = project("OTH");
        // Only the issue is wrong (its summary is null), yet the whole transaction is rolled back,
        // so the valid OTH project is not found afterwards.
        assertRefused("NOT NULL", alice, project, issue(project, null, alice, alice));
        inTransaction(em -> assertNull(em.getDelegate().find(Project.class, project.getId())));
    }

    @Test
    public void newIssuesAreNumberedPerProject() {
        User alice = user("alice");
        Project trk = project("TRK");
        Project oth = project("OTH");
        // Issues of TRK and OTH are interleaved in one transaction, and each project counts on its
        // own, giving TRK-1, TRK-2, OTH-1, TRK-3.
        List<Issue> issues = List.of(issue(trk, "a", alice, alice), issue(trk, "b", alice, alice),
                issue(oth, "c", alice, alice), issue(trk, "d", alice, alice));
        inTransaction(em -> {
            List.of(alice, trk, oth).forEach(em::persist);
            issues.forEach(em::persist);
        });
        assertEquals(List.of("TRK-1", "TRK-2", "OTH-1", "TRK-3"),
                issues.stream().map(Issue::getInstanceName).collect(Collectors.toList()));

        // A later transaction continues from TRK's highest stored number, 3, so this issue becomes
        // TRK-4. The listener sets the number on this very object, so no reload is needed to see
        // it.
        Issue later = issue(trk, "e", alice, alice);
        inTransaction(em -> em.persist(later));
        assertEquals("TRK-4", later.getInstanceName());
    }
}
