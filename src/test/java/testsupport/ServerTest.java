package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.url.DefaultStorage;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import stubserver.BackendServer;
import team.opay.benefit.BenefitApplication;

/** Starts the replacement backend on 127.0.0.1 and points the app's base URL at it. */
public abstract class ServerTest {
    protected BackendServer server;
    protected DefaultStorage storage;

    @Before
    public void startServer() {
        server = new BackendServer();
        server.start(0);
        storage = BenefitApplication.getInstance().graph.get(DefaultStorage.class);
        storage.setBaseUrl(server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers arrive on it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
