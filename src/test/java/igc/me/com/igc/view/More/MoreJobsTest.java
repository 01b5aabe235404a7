/*
 * Robolectric tests for the More tab. Each test starts the main activity in English with
 * notifications on, clicks the fifth tab and waits for the More menu. It then drives the menu
 * buttons, the settings page and back navigation, and checks the loaded URLs, labels, selection
 * states and stored preferences. ResourceTaker is a shared singleton that outlives a test, so
 * setup forces its language and notification value. Teardown puts English and the JVM default
 * locale back, so a language switch cannot leak into later tests. openedUrl always ends back on
 * the menu, which lets its calls be chained.
 */
package igc.me.com.igc.view.More;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.Locale;

import igc.me.com.igc.AppTestBase;
import igc.me.com.igc.R;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.view.MainActivity;

public class MoreJobsTest extends AppTestBase {

    /**
     * JUnit 4 builds a fresh instance for every test, so this default locale is captured before
     * that test switches language.
     */
    private final Locale initialLocale = Locale.getDefault();
    private MainActivity main;
    private FragmentTabHost tabs;

    @Before
    public void openMoreTab() {
        // Both values are set before the activity starts, so each test begins in English with
        // notifications on, whatever an earlier test left in the singleton.
        ResourceTaker.getInstance().setCurrentLanguage(ResourceTaker.EN_LANGUAGE);
        ResourceTaker.getInstance().setCurrentNotification(1);
        // LandingActivity registers for the static texts at start; Settings reloads them.
        ResourceTaker.getInstance().meStaticTaker.delegate = new Reply();
        main = startMain();
        tabs = main.findViewById(R.id.mainActivityFragmentTabHost);
        // Index 4 is the More tab, the same index the language test expects to stay current after
        // the tabs are rebuilt.
        tabs.getTabWidget().getChildAt(4).performClick();
        waitForPage(main, MoreMainFragment.class);
    }

    @After
    public void backToEnglish() {
        ResourceTaker.getInstance().setCurrentLanguage(ResourceTaker.EN_LANGUAGE);
        Locale.setDefault(initialLocale);
    }

    /**
     * Looks only inside the fragment shown now, so an id resolves against the current page and not
     * the whole activity.
     */
    private View view(int id) {
        return page(main).getView().findViewById(id);
    }

    /**
     * Reads the label of the tab indicator at the given index, which is how the tests see that the
     * tab bar was rebuilt in a new language.
     */
    private String tabText(int index) {
        return ((TextView) tabs.getTabWidget().getChildAt(index).findViewById(R.id.footerMenuTextView)).getText().toString();
    }

    /**
     * Clicks a menu button, waits for the given page and reads the URL Robolectric's WebView
     * shadow last recorded. It then goes back and waits for the menu again, so the next call
     * starts from the same place.
     */
    private String openedUrl(int button, Class<?> type, int webView) {
        view(button).performClick();
        waitForPage(main, type);
        String url = shadowOf((WebView) view(webView)).getLastLoadedUrl();
        main.onBackPressed();
        waitForPage(main, MoreMainFragment.class);
        return url;
    }

    @Test
    public void moreMenuOpensEachInformationPage() {
        // The English site root. Each page appends its own path, and the Chinese check later shows
        // that only the language segment of this root changes.
        String site = "http://www.shoppingcentre.example/en/";
        assertEquals(site + "about-igc/about/index_app.jsp", openedUrl(R.id.buttonLayout1, MoreAboutFragment.class, R.id.moreAboutWebView));
        assertEquals(site + "about-igc/attractions/index_app.jsp", openedUrl(R.id.buttonLayout2, MoreNearbyFragment.class, R.id.moreNearbyWebView));
        assertEquals(site + "getting-here/mtr/index_app.jsp", openedUrl(R.id.buttonLayout3, MoreTransportFragment.class, R.id.moreTransportWebView));
        assertEquals(site + "main/album_app.jsp", openedUrl(R.id.buttonLayout4, MoreAlbumFragment.class, R.id.moreAlbumWebView));
        assertEquals(site + "main/movie_app.jsp", openedUrl(R.id.buttonLayout5, MoreMovieFragment.class, R.id.moreMovieWebView));
    }

    @Test
    public void languageSwitchRebuildsTheTabsInTheNewLanguage() {
        assertEquals("Dining", tabText(0));
        view(R.id.buttonLayout6).performClick();
        MoreSettingsFragment settings = waitForPage(main, MoreSettingsFragment.class);
        // The English button starts selected because setup chose the English language.
        assertTrue(view(R.id.buttonLang3).isSelected());

        view(R.id.buttonLang1).performClick();
        // Switching language replaces the settings fragment with a new instance. The wait
        // therefore demands a different, resumed page, because the old instance would otherwise
        // satisfy it at once.
        waitFor(() -> page(main) instanceof MoreSettingsFragment && page(main) != settings && page(main).isResumed());
        assertTrue(view(R.id.buttonLang1).isSelected());
        assertFalse(view(R.id.buttonLang3).isSelected());
        assertEquals("餐飲", tabText(0));
        assertEquals("更多", tabText(4));
        // After the rebuild the tab host stays on the More tab instead of returning to the first
        // tab.
        assertEquals(4, tabs.getCurrentTab());
        // The choice is saved under "language" in the "igc_default" preferences. A null default
        // makes a missing key fail the check.
        assertEquals(ResourceTaker.T_CH_LANGUAGE, main.getSharedPreferences("igc_default", 0).getString("language", null));
        assertEquals(List.of("語言", "繁體中文", "简体中文", "English", "通知", "開", "關"), shownTexts(page(main).getView()));

        // Back leads to the More menu, whose pages now come in the new language
        main.onBackPressed();
        waitForPage(main, MoreMainFragment.class);
        // The menu is rebuilt too, so its labels and the page URLs now follow the new language.
        assertEquals(List.of("關於我們", "周邊景點", "交通", "相簿", "電影", "設定"), shownTexts(page(main).getView()));
        assertEquals("http://www.shoppingcentre.example/tc/about-igc/about/index_app.jsp",
                openedUrl(R.id.buttonLayout1, MoreAboutFragment.class, R.id.moreAboutWebView));

        // and back to English
        view(R.id.buttonLayout6).performClick();
        // The current settings instance is kept so the next wait can tell it apart from the one
        // rebuilt after switching back.
        MoreSettingsFragment chinese = waitForPage(main, MoreSettingsFragment.class);
        view(R.id.buttonLang3).performClick();
        waitFor(() -> page(main) instanceof MoreSettingsFragment && page(main) != chinese && page(main).isResumed());
        assertEquals("Dining", tabText(0));
        // The three language buttons keep their own scripts in every language; only the headings
        // and On/Off change.
        assertEquals(List.of("Language", "繁體中文", "简体中文", "English", "Notifications", "On", "Off"), shownTexts(page(main).getView()));
    }

    @Test
    public void notificationSettingIsStoredAndShownAgain() {
        view(R.id.buttonLayout6).performClick();
        waitForPage(main, MoreSettingsFragment.class);
        // Setup set notifications to 1, so the first notification button starts selected.
        assertTrue(view(R.id.buttonNotification1).isSelected());

        view(R.id.buttonNotification2).performClick();
        SharedPreferences prefs = main.getSharedPreferences("igc_default", 0);
        // The default of 1 means only a stored 0 passes, so this proves the click wrote the
        // preference and did not just leave it missing.
        assertEquals(0, prefs.getInt("notification", 1));
        assertEquals(0, ResourceTaker.getInstance().getCurrentNotification());

        waitForPage(main, MoreSettingsFragment.class);
        main.onBackPressed();
        waitForPage(main, MoreMainFragment.class);
        // Reopening settings builds a new page, so the selection checked next must come from the
        // stored value and not from the old view.
        view(R.id.buttonLayout6).performClick();
        waitForPage(main, MoreSettingsFragment.class);
        assertTrue(view(R.id.buttonNotification2).isSelected());
        assertFalse(view(R.id.buttonNotification1).isSelected());
    }
}
