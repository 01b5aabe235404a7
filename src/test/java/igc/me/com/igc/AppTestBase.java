package igc.me.com.igc;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.util.AsyncHttpInterface;
import igc.me.com.igc.util.AuthDownloader;
import igc.me.com.igc.view.MainActivity;
import stubs.server.StubServer;

/** Runs the app's code under Robolectric against the stand-in server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Context context;
    /** The started MainActivity's controller, for re-creating it as a turn of the phone does. */
    protected ActivityController<MainActivity> mainController;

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

    // ---- MainActivity helpers (added by the parking/more/VIP tests)

    /**
     * ButterKnife takes no tap until a runnable posted by the previous tap has run; a test ending
     * before it runs would leave taps off for the next test (its flag is static).
     */
    @Before
    public void enableTaps() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Loads the mall data, initialises ImageLoader as LandingActivity does and starts MainActivity. */
    public MainActivity startMain() {
        loadMallData();
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy(); // holds the previous test's application
        }
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context).imageDownloader(new AuthDownloader(context)).build());
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> true);
        return mainController.get();
    }

    /**
     * Opens a screen whose picture will fail to load and closes it before the load ends: the
     * failure, coming later, opens no dialog on the closed screen.
     */
    public static void assertClosedWhileLoadingShowsNoDialog(Class<? extends Activity> screen, Intent intent) {
        Dialog before = ShadowDialog.getLatestDialog();
        ImageLoader.getInstance().pause();
        Robolectric.buildActivity(screen, intent).setup().pause().stop().destroy();
        ImageLoader.getInstance().resume();
        long end = System.currentTimeMillis() + 2000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /** The page showing in the current tab's container. */
    public static Fragment page(MainActivity main) {
        FragmentTabHost tabs = main.findViewById(R.id.mainActivityFragmentTabHost);
        Fragment container = main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
        return container == null ? null : container.getChildFragmentManager().findFragmentById(R.id.container_framelayout);
    }

    /** Runs the looper until the current tab shows a page of this class. */
    public static <T> T waitForPage(MainActivity main, Class<T> type) {
        waitFor(() -> type.isInstance(page(main)) && page(main).isResumed());
        return type.cast(page(main));
    }

    /** The texts of the shown text views under a view, in drawing order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
