package son.paydigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NetworkDispatcher;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import son.paydigital.Database.Database_user;

/**
 * Base of the tests: a fresh backend stand-in (stubs/server) for each test, the host steps that
 * Robolectric lacks, and waiting on the paused main looper until the server has answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final int PORT = 8443;
    static final String BASE = "https://localhost:" + PORT + "/PayDigitalProduct/";

    @Before
    public void startBackend() throws Exception {
        stopBackend();
        Process server = new ProcessBuilder("java", "-cp", "target/stub-server/classes", "BackendServer", "port=" + PORT).inheritIO().start();
        System.setProperty("stub.pid", String.valueOf(server.pid()));
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket s = new Socket("localhost", PORT)) {
                break;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(100);
            }
        }
        Robolectric.setupContentProvider(PicassoProvider.class, "son.paydigital.com.squareup.picasso");
    }

    @AfterClass
    public static void stopBackend() {
        String pid = System.getProperty("stub.pid");
        if (pid != null) ProcessHandle.of(Long.parseLong(pid)).ifPresent(p -> { p.destroy(); p.onExit().join(); });
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(5); } catch (InterruptedException e) { return; }
        }
        fail("timed out");
    }

    /** Lets the requests already sent reach the server and their answers come back. */
    static void settle() {
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Every request went through the app's one Volley queue: its four network threads are all there are. */
    static void oneRequestQueue() {
        assertEquals(4, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());
    }

    /** A table as the server holds it now. */
    static JSONArray table(String name) throws Exception {
        try (Scanner s = new Scanner(new URL(BASE + "getdata_" + name + ".php").openStream(), "UTF-8")) {
            return new JSONArray(s.useDelimiter("\\A").next());
        }
    }

    /** The local session that a login leaves behind. */
    static void loggedIn(String user, String pass) {
        Database_user db = new Database_user(RuntimeEnvironment.getApplication());
        db.open();
        db.createData(user, pass, "1/1/2026 - 8:0");
        db.close();
    }
}
