/*
 * Runs main end to end twice. With two logins and two summaries it checks the exact printed
 * report; with a short name the database cannot hold, it expects main to end with the database's
 * PersistenceException.
 */
package com.company.tracker;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.persistence.PersistenceException;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class TrackerExampleTest {

    @Test
    public void storesAndPrintsTheProjectOrEndsWithTheRefusal() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures the output in a buffer; the finally block restores System.out even when main
        // throws.
        System.setOut(new PrintStream(printed, true));
        try {
            TrackerExample.main(new String[] {"TRK", "Tracker", "Bug", "alice,bob", "Login fails", "Crash on save"});
        } finally {
            System.setOut(out);
        }
        // %n yields the same line separator that main's printf uses.
        assertEquals(String.format("Tracker (TRK) team: alice, bob category: Bug%n"
                + "TRK-1 \"Login fails\" category: Bug assignee: bob created by: alice%n"
                + "TRK-2 \"Crash on save\" category: Bug assignee: bob created by: alice%n"), printed.toString());

        try {
            TrackerExample.main(new String[] {"TRACKER-APP", "Tracker", "Bug", "alice", "Login fails"});
            fail("stored");
        } catch (PersistenceException refused) {
            assertTrue(refused.getMessage(), refused.getMessage().contains("right truncation"));
        }
    }
}
