/*
 * Runs LandingActivity against StubServer and checks the launch. Both data feeds must load, and
 * MainActivity must open only after the intro video ends, and only once. A feed that cannot load
 * must bring up the connection-fail dialog, and the push channel id must reach the push server.
 */
package igc.me.com.igc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import igc.me.com.igc.AppTestBase;
import igc.me.com.igc.BaiduPushService.BaiduPushServiceReceiver;
import igc.me.com.igc.R;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.taker.QUASALIXJsonTaker;
import stubs.server.StubServer;

public class LaunchJobsTest extends AppTestBase {

    @Before
    public void allowPermissions() {
        // Granted before every test, so the launch runs with location, camera and storage
        // permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Plays the intro video to its end. */
    private static void endVideo(LandingActivity landing) {
        VideoView video = landing.findViewById(R.id.landing_activity_video_view);
        // The completion listener is called directly with null in place of a MediaPlayer, since no
        // playback really ends.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
    }

    @Test
    public void launchLoadsTheMallDataThenOpensMain() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // Both checked flags are set once the feed calls end; the success flags then tell whether
        // the calls worked.
        waitFor(() -> landing.isCheckedQUASALIXJson && landing.isCheckedResourceSetJson);
        assertTrue(landing.successGetQUASALIXJson && landing.successGetResurceSetJson);
        // Loaded data alone starts nothing; MainActivity waits for the video to end.
        assertNull("waits for the video", shadowOf(landing).peekNextStartedActivity());
        endVideo(landing);
        waitFor(() -> shadowOf(landing).peekNextStartedActivity() != null);
        // getNextStartedActivity also removes the intent, so the later peek sees only activities
        // started after this point.
        assertEquals(MainActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());

        // a settings reply that comes in after that opens no second main screen
        landing.isCheckedGetSetting = false;
        ResourceTaker.getInstance().settingTaker.getData();
        waitFor(() -> landing.isCheckedGetSetting);
        assertNull(shadowOf(landing).peekNextStartedActivity());
    }

    @Test
    public void feedThatCannotLoadShowsTheConnectionFailDialog() {
        QUASALIXJsonTaker taker = ResourceTaker.getInstance().quasalixJsonTaker;
        // Only getUrl changes, pointing the feed at a file the server does not have. The finally
        // block puts the shared taker back for later tests.
        ResourceTaker.getInstance().quasalixJsonTaker = new QUASALIXJsonTaker() {
            @Override
            public String getUrl() {
                return "http://feeds.mapdata.example/mobile/feeds/missing.json";
            }
        };
        try {
            LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
            endVideo(landing);
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(landing.getString(R.string.common_connection_fail_msg),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            assertNull(shadowOf(landing).peekNextStartedActivity());
        } finally {
            ResourceTaker.getInstance().quasalixJsonTaker = taker;
        }
    }

    @Test
    public void launchRegistersForPushWithTheChannelId() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        waitFor(() -> BaiduPushServiceReceiver.alreadyRegPush(landing));
        String channel = BaiduPushServiceReceiver.getChannelId(landing);
        waitFor(() -> landing.isCheckedPushServer);
        assertTrue(landing.successCallPushServer);
        // The registration list is read while its own lock is held.
        synchronized (StubServer.pushRegistrations) {
            assertTrue(StubServer.pushRegistrations.stream().anyMatch(p -> channel.equals(p.get("token"))));
        }
    }
}
