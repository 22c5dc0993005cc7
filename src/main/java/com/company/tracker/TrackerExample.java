/*
 * The program's start, doing the platform's part: starts the Spring beans and the tracker
 * persistence unit, stores a project with its team, category and issues in one transaction, then
 * reads the issues back in a new EntityManager and prints them. A value that the database refuses
 * ends the run with that refusal.
 */
package com.company.tracker;

import com.company.tracker.entity.Issue;
import com.company.tracker.entity.Project;
import com.haulmont.cuba.core.EntityManager;
import com.haulmont.cuba.core.entity.Category;
import com.haulmont.cuba.security.entity.User;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class TrackerExample {

    /**
     * Needs at least five arguments, so there is at least one summary and therefore at least one
     * issue. With fewer, the process ends with status 2 before anything starts.
     */
    public static void main(String[] args) {
        if (args.length < 5) {
            System.err.println("usage: SHORT_NAME NAME CATEGORY LOGINS SUMMARY... (LOGINS comma-separated)");
            System.exit(2);
        }
        // The context scans com.company.tracker, so it holds the listener beans that the
        // EntityManager wrapper looks up by name before each persist.
        try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("com.company.tracker")) {
            EntityManagerFactory factory = Persistence.createEntityManagerFactory("tracker");

            // Builds one new User per comma-separated login, in the given order. team.get(0) later
            // creates every issue and the last entry is the assignee: with "alice,bob" alice
            // creates and bob is assigned, and with one login that user is both.
            List<User> team = Arrays.stream(args[3].split(",")).map(login -> {
                User user = new User();
                user.setLogin(login);
                return user;
            }).collect(Collectors.toList());
            Category category = new Category();
            category.setName(args[2]);
            Project project = new Project();
            project.setShortName(args[0]);
            project.setName(args[1]);
            project.setCategory(category);
            // A LinkedHashSet keeps the team in login order.
            project.setTeam(new LinkedHashSet<>(team));

            EntityManager writer = new EntityManager(factory.createEntityManager(), context);
            writer.getDelegate().getTransaction().begin();
            // Users and category go in before the project, and the project before its issues, all
            // in this one transaction, so each reference points at an entity that is already
            // persisted.
            team.forEach(writer::persist);
            writer.persist(category);
            writer.persist(project);
            // Each persist runs the numbering listener first. Under JPA's default AUTO flush mode
            // its max query sees the issues persisted earlier in this transaction, so the
            // summaries get numbers 1, 2, ... in argument order.
            for (String summary : Arrays.asList(args).subList(4, args.length)) {
                Issue issue = new Issue();
                issue.setProject(project);
                issue.setSummary(summary);
                issue.setCreated(team.get(0));
                issue.setAssignee(team.get(team.size() - 1));
                writer.persist(issue);
            }
            // A value the database refuses surfaces here as an exception thrown out of main, which
            // the test relies on.
            writer.getDelegate().getTransaction().commit();
            writer.getDelegate().close();

            // A second EntityManager, so the issues are read back by query rather than taken from
            // the writer's persistence context.
            EntityManager reader = new EntityManager(factory.createEntityManager(), context);
            // Ordering by number prints the issues in creation order. The list is not empty,
            // because at least one summary was stored.
            List<Issue> issues = reader.createQuery("select i from tracker$Issue i"
                    + " where i.project.shortName = :shortName order by i.number", Issue.class)
                    .setParameter("shortName", args[0])
                    .getResultList();
            Project stored = issues.get(0).getProject();
            // Logins are sorted because the team set read back has no fixed order. For Tracker,
            // TRK, Bug and alice,bob this prints "Tracker (TRK) team: alice, bob category: Bug".
            System.out.printf("%s team: %s category: %s%n", stored.getInstanceName(),
                    stored.getTeam().stream().map(User::getLogin).sorted().collect(Collectors.joining(", ")),
                    stored.getCategory().getName());
            for (Issue issue : issues) {
                // The category printed for each issue is its project's category, as the entity
                // tests show.
                System.out.printf("%s \"%s\" category: %s assignee: %s created by: %s%n", issue.getInstanceName(),
                        issue.getSummary(), issue.getCategory().getName(), issue.getAssignee().getLogin(),
                        issue.getCreated().getLogin());
            }
            reader.getDelegate().close();
            factory.close();
        }
    }
}
