/*
 * Stand-in for the platform's user entity, which no registry serves: a stored user with a login.
 */
package com.haulmont.cuba.security.entity;

import com.haulmont.cuba.core.entity.StandardEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Table(name = "SEC_USER")
@Entity(name = "sec$User")
public class User extends StandardEntity {
    private static final long serialVersionUID = 1L;

    @Column(name = "LOGIN", nullable = false)
    protected String login;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }
}
