package igc.me.com.igc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;
import stubs.server.StubServer;

/** Runs the app's code under Robolectric against the stand-in server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Context context;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        context = RuntimeEnvironment.getApplication();
        ResourceTaker.getInstance().setSharedPreferences(context.getSharedPreferences("igc_default", Context.MODE_PRIVATE));
        ResourceTaker.getInstance().setSharedPreferencesSettings(context.getSharedPreferences("igc_default", Context.MODE_PRIVATE));
    }

    /** Runs the main looper until the condition holds (the takers answer on it), failing after 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a taker reported: {name, status}. */
    public static class Reply implements AsyncHttpInterface {
        public String name, status;

        @Override
        public void processFinish(String output, String errorMsg) {
            name = output;
            status = errorMsg;
        }

        public void await() {
            waitFor(() -> status != null);
        }
    }

    /** Loads the map feed and the resource set as LandingActivity does. */
    public static void loadMallData() {
        Reply feed = new Reply(), images = new Reply();
        ResourceTaker.getInstance().quasalixJsonTaker.delegate = feed;
        ResourceTaker.getInstance().quasalixJsonTaker.getData();
        ResourceTaker.getInstance().resourceSetJsonTaker.delegate = images;
        ResourceTaker.getInstance().resourceSetJsonTaker.getData();
        feed.await();
        images.await();
        assertTrue(feed.status + " " + images.status, "SUCCESS".equals(feed.status) && "SUCCESS".equals(images.status));
    }
}
