/*
 * Starts one SchoolServer before a subclass's first test and stops it after its last, so every
 * test in the class talks to the same running server.
 */
package calvivex.firefly;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import school.SchoolServer;

/** Runs the school's server stand-in of stubs/server for the screens of a test class. */
public abstract class OnSchoolServer {
    private static SchoolServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SchoolServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
