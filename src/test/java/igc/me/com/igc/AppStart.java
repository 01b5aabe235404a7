/*
 * Drives the whole app start as one Robolectric test with native graphics, so the pictures are
 * real renderings. The test walks the screens in order: landing activity, permission answer, video
 * end, main activity, promotion popup, then main again. follow moves between activities by reading
 * the intents Robolectric records, and show captures and lists each screen. waitFor from
 * AppTestBase runs the main looper, where the app's network answers arrive. The screens counter is
 * the only state and numbers the pictures in capture order.
 */
package igc.me.com.igc;

import static igc.me.com.igc.AppTestBase.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServer;

/**
 * The start (README): plays the host's part. Starts the stand-in server, launches the manifest's
 * launcher activity the way the phone does, answers the permission prompt, plays the intro video
 * to its end, follows each activity the app starts, and writes a picture of each screen to
 * target/screens/ and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Shared by all show calls in the run so that file names sort in capture order.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Resolving through the package manager finds whichever activity the manifest marks as
        // launcher.
        String name = app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        launch.setClassName(app, name);
        // setup runs create, start, post-create, resume and visible, like a real launch.
        Activity landing = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();

        // the user allows what the first start asks for
        ShadowActivity.PermissionsRequest asked = shadowOf(landing).getLastRequestedPermission();
        // No request means nothing was asked, and the answer step is skipped.
        if (asked != null) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length]; // all PERMISSION_GRANTED
            landing.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        // The condition holds at once, so this idles the main looper one time to run what the
        // grant posted.
        waitFor(() -> true);
        show(landing);

        // the video ends
        VideoView video = landing.findViewById(R.id.landing_activity_video_view);
        // The landing activity's own completion listener is called with no MediaPlayer, so it must
        // not use its argument.
        shadowOf(video).getOnCompletionListener().onCompletion(null);

        Activity main = follow(landing);
        Activity popup = follow(main);
        // Waiting for the progress bar to go keeps the picture from showing the loading state.
        waitFor(() -> popup.findViewById(R.id.popup_promotion_img_progressbar).getVisibility() == View.GONE);
        show(popup);
        popup.findViewById(R.id.popup_promotion_exit_btn).performClick();
        waitFor(() -> popup.isFinishing());

        // the Promotion tab shows the data set's promotions
        List<String> texts = show(main);
        // The message carries every text found, so a failure shows what the screen held.
        assertTrue(texts.toString(), texts.contains("Dim Sum Festival") && texts.contains("Summer Fashion Sale"));
    }

    /** Waits until the activity starts another of the app's activities and launches it (the host's own prompts aside). */
    private Activity follow(Activity from) throws Exception {
        waitFor(() -> {
            Intent started = shadowOf(from).peekNextStartedActivity();
            // An implicit intent is taken off the queue here; otherwise peek would keep returning
            // it and the wait would never end.
            if (started != null && started.getComponent() == null) shadowOf(from).getNextStartedActivity();
            return started != null && started.getComponent() != null;
        });
        // Takes the same intent the peek saw, removing it so a later follow of this activity sees
        // the next one.
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity to = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        waitFor(() -> true);
        return to;
    }

    /** Writes a picture of the screen to target/screens/ and prints the texts it shows. */
    private List<String> show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a zero size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // E.g. the third capture, of MainActivity, is written as 3-MainActivity.png.
        File file = new File(dir, ++screens + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        System.out.println("[screen " + file + "] " + String.join(" | ", texts));
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Buttons and edit fields are TextViews too; hidden and empty ones are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
