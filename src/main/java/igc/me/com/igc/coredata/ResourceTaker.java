/*
 * A process-wide singleton that owns one instance of every taker. The takers' response handlers
 * reach their delegates through this instance, so callers must use the takers held here. It also
 * keeps the VIP session fields and the persisted settings. Preferences must be set with
 * setSharedPreferences before any method that reads or writes them. Language and notification are
 * cached in memory and written through with commit on every set; the saved car goes into static
 * fields, and tickets are stored as one Gson JSON array.
 */
package igc.me.com.igc.coredata;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import igc.me.com.igc.bean.DiningMyTicketObject;
import igc.me.com.igc.taker.DiningAllTicketTaker;
import igc.me.com.igc.taker.DiningBookingFormGetDetailsTaker;
import igc.me.com.igc.taker.DiningBookingFormGetTicketTaker;
import igc.me.com.igc.taker.DiningBookingFormRegisterPushTaker;
import igc.me.com.igc.taker.DiningMainListTaker;
import igc.me.com.igc.taker.DiningMyTicketTaker;
import igc.me.com.igc.taker.DiningShopDetailTaker;
import igc.me.com.igc.taker.MEStaticTaker;
import igc.me.com.igc.taker.MainActivityTaker;
import igc.me.com.igc.taker.ParkingEasyCarLocTaker;
import igc.me.com.igc.taker.ParkingPositionTaker;
import igc.me.com.igc.taker.ParkingTaker;
import igc.me.com.igc.taker.PromotionDetailTaker;
import igc.me.com.igc.taker.PromotionMainDiscountTaker;
import igc.me.com.igc.taker.PromotionMainPromoTaker;
import igc.me.com.igc.taker.PushMsgTaker;
import igc.me.com.igc.taker.QUASALIXJsonTaker;
import igc.me.com.igc.taker.ResourceSetJsonTaker;
import igc.me.com.igc.taker.SettingTaker;
import igc.me.com.igc.taker.ShopDetailTaker;
import igc.me.com.igc.taker.ShopMainListTaker;
import igc.me.com.igc.taker.TestingJsonTaker;
import igc.me.com.igc.taker.VIPConfirmTransactionTaker;
import igc.me.com.igc.taker.VIPDetailsTaker;
import igc.me.com.igc.taker.VIPLoginTaker;
import igc.me.com.igc.taker.VIPLogoutTaker;
import igc.me.com.igc.taker.VIPScanReceiptTaker;
import igc.me.com.igc.taker.VIPSubmitReceiptTaker;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds one instance of every taker, the VIP session, and the settings kept in the "igc_default"
 * preferences: language, notification, the queue tickets taken and the saved car.
 */
public class ResourceTaker {

    /**
     * Language codes stored in preferences and compared by updateDisplayLocale, MainActivityTaker
     * and getLocaleLanguage; MEStaticTaker sends the current one as a URL parameter.
     */
    public static final String EN_LANGUAGE = "en";
    public static final String S_CH_LANGUAGE = "zh_CN";
    public static final String T_CH_LANGUAGE = "zh_TW";

    // Saved car, null when none is saved
    public static String CAR_NUM = null;
    public static String CAR_LOC = null;

    /**
     * Preference keys; the saved car uses the literal keys "car_num" and "car_loc" instead.
     */
    private static final String PREF_LANGUAGE = "language";
    private static final String PREF_NOTIFICATION = "notification";
    private static final String PREF_MY_TICKET = "my_ticket";

    /**
     * Created lazily by getInstance and never replaced, so every taker field below exists once per
     * process.
     */
    private static ResourceTaker instance;

    /**
     * All takers are built eagerly with the singleton; a taker's delegate must be set before its
     * getData, because its callbacks call processFinish on it without a null check
     * (MainActivityTaker excepted).
     */
    public QUASALIXJsonTaker quasalixJsonTaker = new QUASALIXJsonTaker();
    public ResourceSetJsonTaker resourceSetJsonTaker = new ResourceSetJsonTaker();
    public SettingTaker settingTaker = new SettingTaker();
    public PushMsgTaker pushMsgTaker = new PushMsgTaker();
    public TestingJsonTaker testingJsonTaker = new TestingJsonTaker();
    public MEStaticTaker meStaticTaker = new MEStaticTaker();
    public ParkingPositionTaker parkingPositionTaker = new ParkingPositionTaker();
    public ParkingTaker parkingTaker = new ParkingTaker();
    public ParkingEasyCarLocTaker parkingEasyCarLocTaker = new ParkingEasyCarLocTaker();
    public MainActivityTaker mainActivityTaker = new MainActivityTaker();
    public ShopMainListTaker shopMainListTaker = new ShopMainListTaker();
    public ShopDetailTaker shopDetailTaker = new ShopDetailTaker();
    public DiningMainListTaker diningMainListTaker = new DiningMainListTaker();
    public DiningShopDetailTaker diningShopDetailTaker = new DiningShopDetailTaker();
    public DiningAllTicketTaker diningAllTicketTaker = new DiningAllTicketTaker();
    public DiningMyTicketTaker diningMyTicketTaker = new DiningMyTicketTaker();
    public DiningBookingFormGetDetailsTaker diningBookingFormGetDetailsTaker = new DiningBookingFormGetDetailsTaker();
    public DiningBookingFormGetTicketTaker diningBookingFormGetTicketTaker = new DiningBookingFormGetTicketTaker();
    public DiningBookingFormRegisterPushTaker diningBookingFormRegisterPushTaker = new DiningBookingFormRegisterPushTaker();
    public PromotionMainPromoTaker promotionMainPromoTaker = new PromotionMainPromoTaker();
    public PromotionMainDiscountTaker promotionMainDiscountTaker = new PromotionMainDiscountTaker();
    public PromotionDetailTaker promotionDetailTaker = new PromotionDetailTaker();
    public VIPLoginTaker vipLoginTaker = new VIPLoginTaker();
    public VIPDetailsTaker vipDetailsTaker = new VIPDetailsTaker();
    public VIPLogoutTaker vipLogoutTaker = new VIPLogoutTaker();
    public VIPScanReceiptTaker vipScanReceiptTaker = new VIPScanReceiptTaker();
    public VIPSubmitReceiptTaker vipSubmitReceiptTaker = new VIPSubmitReceiptTaker();
    public VIPConfirmTransactionTaker vipConfirmTransactionTaker = new VIPConfirmTransactionTaker();

    // VIP session, empty when logged out
    public String vipNumber = "";
    public String vipToken = "";
    public String vipEnName = "";
    public String vipChName = "";

    /**
     * Every preference read and write below dereferences this, so it must be set first or those
     * calls fail.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Starts from the device locale at construction; getSharedPreferencesSettings replaces it with
     * the stored value.
     */
    private String currentLanguage = getLocaleLanguage();
    /**
     * 1 is the default when nothing is stored; this class gives no other value a meaning.
     */
    private int currentNotification = 1;
    /**
     * Kept as one list object that is never reassigned, so references returned by getMyTicketArray
     * stay live.
     */
    private ArrayList<DiningMyTicketObject> myTicketArray = new ArrayList<>();

    /**
     * synchronized so two threads calling at the same time cannot each create an instance.
     */
    public static synchronized ResourceTaker getInstance() {
        if (instance == null) {
            instance = new ResourceTaker();
        }
        return instance;
    }

    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    /**
     * Sets the same field as setSharedPreferences; either may be used.
     */
    public void setSharedPreferencesSettings(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    // reads the stored language, notification setting and saved car
    public void getSharedPreferencesSettings() {
        // Falls back to the locale language when nothing is stored. If updateDisplayLocale already
        // ran, that is the app's last applied language, because it changes Locale's default.
        currentLanguage = sharedPreferences.getString(PREF_LANGUAGE, getLocaleLanguage());
        currentNotification = sharedPreferences.getInt(PREF_NOTIFICATION, 1);
        getCarNumSharedPreferences();
    }

    public void getCarNumSharedPreferences() {
        // Both are null when no car has been saved.
        CAR_NUM = sharedPreferences.getString("car_num", null);
        CAR_LOC = sharedPreferences.getString("car_loc", null);
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    public void setCurrentLanguage(String language) {
        currentLanguage = language;
        // commit writes synchronously, so the value is on disk when this returns.
        sharedPreferences.edit().putString(PREF_LANGUAGE, language).commit();
    }

    public int getCurrentNotification() {
        return currentNotification;
    }

    public void setCurrentNotification(int notification) {
        currentNotification = notification;
        sharedPreferences.edit().putInt(PREF_NOTIFICATION, notification).commit();
    }

    // applies the current language to the resources of the context and of the application
    public void updateDisplayLocale(Context context) {
        // Any value other than the two Chinese codes, including null, gives English.
        Locale locale = Locale.ENGLISH;
        if (S_CH_LANGUAGE.equals(currentLanguage)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (T_CH_LANGUAGE.equals(currentLanguage)) {
            locale = Locale.TRADITIONAL_CHINESE;
        }
        // Changes the process default locale, which later Locale.getDefault calls
        // (getLocaleLanguage among them) will see.
        Locale.setDefault(locale);
        // Both the given context's and the application's resources are updated, so strings loaded
        // through either use the new locale.
        for (Resources resources : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    public ArrayList<DiningMyTicketObject> getMyTicketArray() {
        // Returns the live list, not a copy; changing it directly does not persist until the next
        // addMyTicket.
        return myTicketArray;
    }

    public void addMyTicket(DiningMyTicketObject ticket) {
        myTicketArray.add(ticket);
        // The whole list is serialized again on every add and replaces the stored JSON.
        sharedPreferences.edit().putString(PREF_MY_TICKET, new Gson().toJson(myTicketArray)).commit();
    }

    public void getMyTicketFromSharePreferences() {
        // null means nothing was ever saved; the in-memory list is then left as it is.
        String strTickets = sharedPreferences.getString(PREF_MY_TICKET, null);
        if (strTickets != null) {
            ArrayList<DiningMyTicketObject> tickets = new Gson().fromJson(strTickets, new TypeToken<ArrayList<DiningMyTicketObject>>() {}.getType());
            // clear then addAll instead of reassigning keeps the same list object for holders of
            // getMyTicketArray.
            myTicketArray.clear();
            myTicketArray.addAll(tickets);
        }
    }

    // language of the device when none is stored
    private static String getLocaleLanguage() {
        Locale locale = Locale.getDefault();
        // Any non-Chinese locale maps to English, e.g. fr_FR gives "en".
        if (!"zh".equals(locale.getLanguage())) {
            return EN_LANGUAGE;
        }
        String country = locale.getCountry();
        // zh with TW, HK or MO gives "zh_TW"; zh with any other country, or none, e.g. zh_SG,
        // gives "zh_CN".
        return "TW".equals(country) || "HK".equals(country) || "MO".equals(country) ? T_CH_LANGUAGE : S_CH_LANGUAGE;
    }
}
