package net.pj.wawa.jiuzhua;

import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import gameserver.GameServer;

/**
 * Runs the server stand-in (stubs/server) for one test with a data file or a JSON string, and, when the
 * data says a token is saved on the device ("savedToken"), saves it where the app keeps it ("userToken").
 */
public class ServerRule extends ExternalResource {
    /**
     * Default data file, read by GameServer.start when no other data is given.
     */
    public static final String DATA = "stubs/server-data.json";

    private final String data;
    private GameServer server;

    public ServerRule() {
        this(DATA);
    }

    public ServerRule(String data) {
        this.data = data;
    }

    public GameServer server() {
        return server;
    }

    /** Makes these paths answer with an error status (the data's "down"). */
    public void down(String... paths) {
        // Each call replaces the earlier list, so pass every failing path in one call. It acts on
        // the running server.
        server.state().put("down", Arrays.asList(paths));
    }

    @Override
    protected void before() throws Throwable {
        server = GameServer.start(data);
        // Without "savedToken" in the data, no token is stored and the app starts logged out.
        String token = server.state().getString("savedToken");
        if (token != null) {
            // commit() writes synchronously, so the token is stored before the test builds its
            // first activity.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("userToken", token).commit();
        }
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Idles the main looper until the condition holds (answers reach the screens through it); fails after 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time. Idling the looper does not count toward it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            // The short sleep lets work on other threads move on between idles.
            Thread.sleep(10);
        }
    }
}
