/*
 * Drives MainActivity's Dining tab through its own views and checks what the shop list, the
 * restaurant page, its menu and the queue-ticket screens show and store. openApp resets the
 * ResourceTaker singleton's language and held tickets, then AppTestBase.startMain loads the mall
 * data from StubServer. Each test first reaches the list through openDiningTab, and the other
 * helpers build on it in order: openRestaurant filters the list and taps a row, and
 * openBookingForm opens that restaurant's ticket form. Booking tests call loadSettings first so
 * the alert spinner has its rows, and holdTicket puts a ticket into the singleton's list directly,
 * without the form.
 */
package igc.me.com.igc.view.Dining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import igc.me.com.igc.AppTestBase;
import igc.me.com.igc.R;
import igc.me.com.igc.bean.DiningMyTicketObject;
import igc.me.com.igc.bean.ResourceSet.MediaBean;
import igc.me.com.igc.bean.SettingResponse;
import igc.me.com.igc.coredata.ResourceTaker;
import igc.me.com.igc.view.MainActivity;
import igc.me.com.igc.view.Dining.DiningAllTicket.DiningAllTicketFragment;
import igc.me.com.igc.view.Dining.DiningBookingForm.DiningBookingFormFragment;
import igc.me.com.igc.view.Dining.DiningMyTicket.DiningMyTicketFragment;
import igc.me.com.igc.view.Dining.DiningShopDetails.DiningShopDetailsFragment;
import igc.me.com.igc.view.Dining.DiningShopDetails.DiningShopMenuActivity;
import stubs.server.StubServer;

/** The Dining tab's jobs: the list and its filters, a restaurant, its menu, queue tickets. */
public class DiningJobsTest extends AppTestBase {

    /**
     * Started anew by openApp before each test; every helper reads views from it.
     */
    private MainActivity main;

    @Before
    public void openApp() {
        // Set before startMain so the screens are built in English, which the asserted names and
        // labels such as "1-2 persons" rely on.
        ResourceTaker.getInstance().setCurrentLanguage(ResourceTaker.EN_LANGUAGE);
        // ResourceTaker is a singleton that outlives a test, so tickets held by an earlier test
        // would break the size checks of 0 and 1 below.
        ResourceTaker.getInstance().getMyTicketArray().clear();
        main = startMain();
    }

    /** Loads the alert types with the "None" choice in front, as LandingActivity does. */
    private static void loadSettings() {
        // getResult is read only after await, once the taker has reported; reading it earlier
        // could find no result.
        Reply settings = new Reply();
        ResourceTaker.getInstance().settingTaker.delegate = settings;
        ResourceTaker.getInstance().settingTaker.getData();
        settings.await();
        // EatEasyAlert is an inner class, so it is created through a SettingResponse instance.
        // Putting it at index 0 shifts every server type down one spinner row, so selection 1 is
        // the first type the server sends; the queue test expects "push" for it, and the bad-input
        // test picks row 3.
        SettingResponse.EatEasyAlert none = new SettingResponse().new EatEasyAlert();
        none.val = "None";
        none.en = "None";
        ResourceTaker.getInstance().settingTaker.getResult().eatEasyAlertType.add(0, none);
    }

    /**
     * Taps the first tab. The wait asks for the adapter as well, because the recycler view can be
     * found before its adapter is set.
     */
    private RecyclerView openDiningTab() {
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(0).performClick();
        waitFor(() -> main.findViewById(R.id.dining_main_recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.dining_main_recycler_view)).getAdapter() != null);
        return main.findViewById(R.id.dining_main_recycler_view);
    }

    /**
     * Always looks in the container tagged "1", the Dining tab's, rather than the current tab as
     * AppTestBase.page does, and returns the page in its container_framelayout.
     */
    private Fragment page() {
        return main.getSupportFragmentManager().findFragmentByTag("1").getChildFragmentManager().findFragmentById(R.id.container_framelayout);
    }

    /**
     * When several views share the id, as list rows do, findViewById returns the first one in the
     * tree, so row helpers read the first row.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The shop names the list's rows show, in order (rows bound through the list's own adapter). */
    private static List<String> names(RecyclerView list) {
        // Position 0 is skipped; openRestaurant likewise takes position 1 as the first shop row.
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 1; i < adapter.getItemCount(); i++) {
            // Each row gets a fresh holder bound through the adapter, so rows that are not laid
            // out on screen are read too.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            out.add(((TextView) row.itemView.findViewById(R.id.diningMainListItemShopName)).getText().toString());
        }
        return out;
    }

    /** Types part of a name into the list's search box and taps the only row left. */
    private void openRestaurant(String search, String name) {
        // Setting the search text filters the list; the first row left is then at position 1.
        RecyclerView list = openDiningTab();
        ((EditText) main.findViewById(R.id.dining_main_text_filter_txt)).setText(search);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The wait checks the shown name as well as the page class, because the details page can
        // be in place before its name is filled in.
        waitFor(() -> page() instanceof DiningShopDetailsFragment && main.findViewById(R.id.dining_shop_details_shopName) != null
                && text(R.id.dining_shop_details_shopName).equals(name));
    }

    private void openBookingForm(String search, String name) {
        openRestaurant(search, name);
        main.findViewById(R.id.dining_shop_details_get_ticket_btn).performClick();
        // The wait ends only when the form's phone layout is visible, not as soon as the fragment
        // is in the container.
        waitFor(() -> page() instanceof DiningBookingFormFragment && main.findViewById(R.id.dining_booking_form_phone_ly).getVisibility() == View.VISIBLE);
    }

    /**
     * Reads the message view of the newest dialog; if no dialog was shown, getLatestDialog gives
     * null and this throws.
     */
    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    /** A ticket issued by the queue server, held the way the booking form keeps it. */
    private static DiningMyTicketObject holdTicket(String rId, int ppl, String name) {
        // Calls the ticket taker directly for restaurant rId with ppl persons and the remaining
        // fixed arguments, then waits for its reply.
        Reply issued = new Reply();
        ResourceTaker.getInstance().diningBookingFormGetTicketTaker.delegate = issued;
        ResourceTaker.getInstance().diningBookingFormGetTicketTaker.getData(rId, 1, ppl, "", 1, "Chan");
        issued.await();
        // Builds the ticket from the taker's result, with myQueue and exceedNo as issued and "---"
        // as the current number, and adds it to the singleton's held tickets.
        DiningMyTicketObject t = new DiningMyTicketObject();
        t.rID = rId;
        t.myQueue = ResourceTaker.getInstance().diningBookingFormGetTicketTaker.getResult().myQueue;
        t.exceedNo = ResourceTaker.getInstance().diningBookingFormGetTicketTaker.getResult().exceedNo;
        t.currentQueue = "---";
        t.en_shopName = name;
        ResourceTaker.getInstance().addMyTicket(t);
        return t;
    }

    @Test
    public void diningListShowsRestaurantsAndFiltersNarrowIt() {
        RecyclerView list = openDiningTab();
        // the list opens on the new restaurants
        assertEquals(List.of("Cafe Latte"), names(list));
        Spinner type = main.findViewById(R.id.dining_main_type_filter_spinner);
        Spinner level = main.findViewById(R.id.dining_main_level_filter_spinner);
        // Type row 0 clears the type filter, so all four restaurants show, sorted by name.
        type.setSelection(0);
        // waitFor with a condition that is already true skips its loop and idles the main looper
        // once, enough for the spinner's selection listener to refilter.
        waitFor(() -> true);
        assertEquals(List.of("Cafe Latte", "Jade Garden", "Noodle House", "Sakura Sushi"), names(list));

        // Row 3 of the type spinner is "Chinese Cuisine", which leaves two restaurants.
        type.setSelection(3);
        waitFor(() -> true);
        assertEquals("Chinese Cuisine", type.getSelectedItem());
        assertEquals(List.of("Jade Garden", "Noodle House"), names(list));

        level.setSelection(4);
        waitFor(() -> true);
        assertEquals("L2", level.getSelectedItem());
        // Choosing a level resets the type spinner to row 0, so only the level filters: L2 holds
        // Cafe Latte and Sakura Sushi.
        assertEquals(0, type.getSelectedItemPosition());
        assertEquals(List.of("Cafe Latte", "Sakura Sushi"), names(list));

        ((EditText) main.findViewById(R.id.dining_main_text_filter_txt)).setText("SUSHI");
        waitFor(() -> true);
        // Typing in the search box resets the level spinner in the same way; the match ignores
        // case, since "SUSHI" finds Sakura Sushi.
        assertEquals(0, level.getSelectedItemPosition());
        assertEquals(List.of("Sakura Sushi"), names(list));
    }

    @Test
    public void restaurantShowsItsDetailsAndItsMenu() {
        openRestaurant("jade", "Jade Garden");
        assertEquals("L1-01", text(R.id.dining_shop_details_shopNum_txt));
        assertEquals("Chinese Cuisine", text(R.id.dining_shop_details_type_txt));
        assertEquals("10:00 - 22:00", text(R.id.dining_shop_details_open_hour_txt));
        assertEquals("2100 0001", text(R.id.dining_shop_details_tel_txt));
        // Only the first menu button is used for this restaurant; the second is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.dining_shop_details_shop_menu_btn_2).getVisibility());

        main.findViewById(R.id.dining_shop_details_shop_menu_btn_1).performClick();
        // Robolectric records the tapped intent instead of opening the screen, so the menu
        // activity is built below from that intent.
        Intent menu = shadowOf(main).getNextStartedActivity();
        assertEquals(DiningShopMenuActivity.class.getName(), menu.getComponent().getClassName());
        String url = null;
        // The expected URL is the media entry whose oID is "menu_T01_1"; it stays null if none
        // matches.
        for (MediaBean m : ResourceTaker.getInstance().resourceSetJsonTaker.getResult().ABUZZRESDATA.media) {
            if ("menu_T01_1".equals(m.oID)) url = m.url;
        }
        assertEquals(url, menu.getStringExtra("MENU_URL"));
        DiningShopMenuActivity shown = Robolectric.buildActivity(DiningShopMenuActivity.class, menu).setup().get();
        // The menu has loaded once its progress bar is gone; a drawable set and a screen not
        // finishing mean the load succeeded.
        waitFor(() -> shown.findViewById(R.id.dining_shop_menu_img_progressbar).getVisibility() == View.GONE);
        assertTrue(((ImageView) shown.findViewById(R.id.dining_shop_menu_imgv)).getDrawable() != null && !shown.isFinishing());

        // a menu left while it loads: its failure opens no dialog on the closed screen
        assertClosedWhileLoadingShowsNoDialog(DiningShopMenuActivity.class, new Intent(menu).putExtra("MENU_URL", "no_such_menu"));
    }

    @Test
    public void queueTicketIsIssuedInOrderAndItsAlertRegistered() {
        loadSettings();
        openBookingForm("jade", "Jade Garden");
        assertEquals("1-2 persons", text(R.id.dining_shop_booking_form_num_of_ppl_1_txt));
        // The form shows the number the next ticket will get before booking: "A" and three digits.
        String next = text(R.id.dining_shop_booking_form_your_ticket_num_1_txt);
        assertTrue(next, next.matches("A\\d{3}"));

        ((EditText) main.findViewById(R.id.dining_booking_form_num_of_ppl_edtxt)).setText("2");
        ((EditText) main.findViewById(R.id.dining_booking_form_first_name_edtxt)).setText("Chan");
        ((Spinner) main.findViewById(R.id.dining_booking_form_alert_mode_spinner)).setSelection(1);
        // StubServer.alertRegistrations is read by index from the size taken before the tap, so
        // entries from earlier tests neither end the wait nor get read.
        int alerts = StubServer.alertRegistrations.size();
        main.findViewById(R.id.dining_booking_form_confirm_btn).performClick();
        waitFor(() -> StubServer.alertRegistrations.size() > alerts);

        assertEquals(1, ResourceTaker.getInstance().getMyTicketArray().size());
        assertEquals(next, ResourceTaker.getInstance().getMyTicketArray().get(0).myQueue);
        Map<String, String> alert = StubServer.alertRegistrations.get(alerts);
        assertEquals("push", alert.get("alertType"));
        assertEquals("R001", alert.get("rId"));
        assertEquals(next, alert.get("ticket"));
        // The success dialog; its OK leads to the my-tickets page.
        assertEquals(main.getString(R.string.dining_booking_form_title_error_msg_5), dialogMessage());
        pressOk();
        waitFor(() -> page() instanceof DiningMyTicketFragment);
    }

    @Test
    public void myTicketsListHeldTicketsWithTheCurrentNumber() {
        // Three persons, so the held ticket is expected in the B queue.
        DiningMyTicketObject held = holdTicket("R002", 3, "Noodle House");
        openDiningTab();
        main.findViewById(R.id.dining_main_my_ticket_btn).performClick();
        waitFor(() -> page() instanceof DiningMyTicketFragment
                && ((RecyclerView) main.findViewById(R.id.dining_my_ticket_recycler_view)).findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.dining_my_ticket_recycler_view)).getAdapter().getItemCount());
        assertEquals("Noodle House", text(R.id.dining_my_ticket_list_item_shop_name_txt));
        assertEquals(held.myQueue, text(R.id.dining_my_ticket_my_ticket_num_txt));
        String current = text(R.id.dining_my_ticket_current_num_txt);
        // compareTo compares the strings character by character, so with three zero-padded digits
        // it orders like the numbers: for example "B010" against a held "B012" is below, since the
        // queue has not reached the ticket.
        assertTrue(current, current.matches("B\\d{3}") && current.compareTo(held.myQueue) < 0);
        // The cancelled label is hidden while the ticket has not been passed.
        assertEquals(View.GONE, main.findViewById(R.id.dining_my_ticket_list_item_cancelled_txt).getVisibility());
    }

    @Test
    public void allQueuesListEveryRestaurantWithItsCurrentNumbers() {
        openDiningTab();
        main.findViewById(R.id.dining_main_all_ticket_btn).performClick();
        waitFor(() -> page() instanceof DiningAllTicketFragment
                && ((RecyclerView) main.findViewById(R.id.dining_all_ticket_recycle_view)).findViewHolderForAdapterPosition(0) != null);
        // Four rows, one per restaurant. The text helper reads the first row, Jade Garden; fields
        // _1 and _4 are its first and fourth party-size groups.
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.dining_all_ticket_recycle_view)).getAdapter().getItemCount());
        assertEquals("Jade Garden", text(R.id.dining_all_ticket_shop_name));
        assertEquals("1-2 persons", text(R.id.dining_all_ticket_num_of_ppl_txt_1));
        assertTrue(text(R.id.dining_all_ticket_current_num_txt_1).matches("A\\d{3}"));
        assertTrue(text(R.id.dining_all_ticket_current_num_txt_4).matches("D\\d{3}"));
    }

    @Test
    public void bookingFormRejectsBadInputWithoutTakingATicket() {
        loadSettings();
        openBookingForm("jade", "Jade Garden");
        EditText ppl = main.findViewById(R.id.dining_booking_form_num_of_ppl_edtxt);
        EditText name = main.findViewById(R.id.dining_booking_form_first_name_edtxt);
        EditText phone = main.findViewById(R.id.dining_booking_form_phone_edtxt);
        View confirm = main.findViewById(R.id.dining_booking_form_confirm_btn);

        // An empty form fails two checks at once: their messages are joined with "\n" in one
        // dialog.
        confirm.performClick();
        assertEquals(main.getString(R.string.dining_booking_form_title_error_msg_1) + "\n"
                + main.getString(R.string.dining_booking_form_title_error_msg_3), dialogMessage());
        pressOk();

        ppl.setText("13");
        name.setText("Chan");
        confirm.performClick();
        // Thirteen persons fails the party-size check alone; its message still ends with "\n".
        assertEquals(main.getString(R.string.dining_booking_form_title_error_msg_2) + "\n", dialogMessage());
        pressOk();

        // a phone-call alert needs the phone number
        ppl.setText("2");
        ((Spinner) main.findViewById(R.id.dining_booking_form_alert_mode_spinner)).setSelection(3);
        confirm.performClick();
        waitFor(() -> true);
        assertEquals(main.getString(R.string.dining_booking_form_title_error_msg_8), phone.getError().toString());
        // Neither refused confirm took a ticket.
        assertEquals(0, ResourceTaker.getInstance().getMyTicketArray().size());
    }

    @Test
    public void suspendedRestaurantAndASecondTicketAreRefused() {
        loadSettings();
        openBookingForm("latte", "Cafe Latte");
        // Cafe Latte's form shows the suspended message as soon as it opens, and OK goes back to
        // the restaurant page.
        assertEquals(main.getString(R.string.dining_booking_form_title_error_msg_7), dialogMessage());
        pressOk();
        waitFor(() -> page() instanceof DiningShopDetailsFragment);

        // A ticket is held for R001, Jade Garden, before its form is opened again.
        holdTicket("R001", 2, "Jade Garden");
        // Leaves the restaurant page so that openBookingForm can start again from the list.
        main.findViewById(R.id.igc_top_menu_back_imgbtn).performClick();
        openBookingForm("jade", "Jade Garden");
        ((EditText) main.findViewById(R.id.dining_booking_form_num_of_ppl_edtxt)).setText("2");
        ((EditText) main.findViewById(R.id.dining_booking_form_first_name_edtxt)).setText("Chan");
        main.findViewById(R.id.dining_booking_form_confirm_btn).performClick();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // The refusal is read from the newest window root rather than through ShadowDialog.
        String[] roots = windows.getViewRootNames();
        View popup = windows.getRootView(roots[roots.length - 1]);
        assertEquals(main.getString(R.string.dining_booking_form_title_error_msg_6),
                ((TextView) popup.findViewById(R.id.dining_booking_form_popup_error_msg_txt)).getText().toString());
        // The popup's view button leads to the my-tickets page, which still lists only the ticket
        // held before.
        popup.findViewById(R.id.dining_booking_form_popup_view_btn).performClick();
        waitFor(() -> page() instanceof DiningMyTicketFragment);
        assertEquals(1, ResourceTaker.getInstance().getMyTicketArray().size());
    }

    @Test
    public void myTicketsTellWhenNoneIsHeldAndWhenOneWasPassed() {
        openDiningTab();
        main.findViewById(R.id.dining_main_my_ticket_btn).performClick();
        waitFor(() -> page() instanceof DiningMyTicketFragment);
        // With no ticket held, the my-tickets page opens a dialog, and OK returns to the Dining
        // list.
        assertEquals(main.getString(R.string.dining_my_ticket_error_msg_1), dialogMessage());
        pressOk();
        waitFor(() -> page() instanceof DiningMainFragment);

        // a ticket whose number was called more than exceedNo places ago counts as cancelled
        DiningMyTicketObject old = holdTicket("R002", 1, "Noodle House");
        // Changed after holdTicket so the held ticket's number is earlier than the queue's current
        // one and no lateness is allowed.
        old.myQueue = "A001";
        old.exceedNo = 0;
        main.findViewById(R.id.dining_main_my_ticket_btn).performClick();
        waitFor(() -> page() instanceof DiningMyTicketFragment
                && ((RecyclerView) main.findViewById(R.id.dining_my_ticket_recycler_view)).findViewHolderForAdapterPosition(0) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.dining_my_ticket_list_item_cancelled_txt).getVisibility());
    }
}
