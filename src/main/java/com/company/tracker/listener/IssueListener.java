/*
 * Numbers new issues: before an issue is inserted it gets the next number of its project, 1 for
 * the project's first issue and otherwise the highest number in that project plus 1.
 */
package com.company.tracker.listener;

import com.company.tracker.entity.Issue;
import com.haulmont.cuba.core.EntityManager;
import com.haulmont.cuba.core.listener.BeforeInsertEntityListener;

import org.springframework.stereotype.Component;

@Component(IssueListener.NAME)
public class IssueListener implements BeforeInsertEntityListener<Issue> {
    public static final String NAME = "tracker_IssueListener";

    @Override
    public void onBeforeInsert(Issue entity, EntityManager entityManager) {
        Long last = entityManager.createQuery(
                "select max(i.number) from tracker$Issue i where i.project = :project", Long.class)
                .setParameter("project", entity.getProject())
                .getSingleResult();
        entity.setNumber(last == null ? 1L : last + 1);
    }
}
