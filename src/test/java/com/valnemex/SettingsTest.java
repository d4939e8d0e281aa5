/*
 * Exercises SettingsActivity's preferences: switches, the output folder from and below Android 11,
 * reset, sharing, about, contact and rating. It also covers the rating prompt that follows a saved
 * translation. What a click stores is read back through SettingsController or the default
 * SharedPreferences. Tests that lower SDK_INT to 29 are undone by tearDown, and Storage.prepare
 * runs before each test.
 */
package com.valnemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.preference.Preference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import translate.TranslateStandIn;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private SettingsActivity _Activity;
    private SharedPreferences _Prefs;

    @Before
    public void setUp() {
        Storage.prepare();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    /**
     * Drains the main looper so the preference screen exists before preferences are looked up by
     * key.
     */
    private void open() {
        _Activity = Robolectric.setupActivity(SettingsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        _Prefs = PreferenceManager.getDefaultSharedPreferences(_Activity);
    }

    private Preference preference(String key) {
        return Ui.preference(_Activity, key);
    }

    /**
     * Drains after the click so any dialog or intent it leads to is there when read.
     */
    private void click(String key) {
        preference(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails unless the started intent is a chooser, and returns the intent it wraps.
     */
    private Intent startedChooserTarget() {
        Intent chooser = shadowOf(_Activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void switchesStoreWhatTheAppReads() {
        open();
        SettingsController settings = new SettingsController(_Activity);
        for (SettingsController.SettingsKeys key : new SettingsController.SettingsKeys[]{
                SettingsController.SettingsKeys.CustomFilePicker, SettingsController.SettingsKeys.KeepFile, SettingsController.SettingsKeys.DeleteNewLine}) {
            // Each switch starts off and is on after one click.
            assertFalse(settings.getBooleanSetting(key));
            click(key.toString());
            assertTrue(settings.getBooleanSetting(key));
        }
    }

    @Test
    public void outputFolderFromAndroid11IsExplainedAndIsWhereTranslationsGo() {
        open();
        // The summary equals the controller's output directory; from Android 11 a click explains
        // in a dialog titled R.string.security_title instead of picking a folder.
        assertEquals(new SettingsController(_Activity).getOutputDirectory(), preference("AppPath").getSummary().toString());
        click("AppPath");
        assertEquals(_Activity.getString(R.string.security_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void outputFolderBelowAndroid11ComesFromTheSystemFolderPicker() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        open();
        click("AppPath");
        Intent request = shadowOf(_Activity).getNextStartedActivityForResult().intent;
        // Below Android 11 the click starts an activity for a result; the intent it wraps asks for
        // a document tree.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, ((Intent) request.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // The tree Uri for primary:Subs (%3A is an encoded colon) becomes the Subs folder under
        // external storage, with a trailing slash.
        shadowOf(_Activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ASubs")));

        String folder = Environment.getExternalStorageDirectory() + "/Subs/";
        assertEquals(folder, preference("AppPath").getSummary().toString());
        assertEquals(folder, new SettingsController(_Activity).getOutputDirectory());
    }

    @Test
    public void outputFolderBelowAndroid11ComesFromTheBuiltInBrowser() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        // The folder has to exist for the built-in browser to list it.
        new File(Environment.getExternalStorageDirectory(), "Subs").mkdirs();
        open();
        _Prefs.edit().putBoolean("CustomFilePicker", true).commit();
        click("AppPath");

        Ui.tap(Ui.inDialog(ListView.class, 0), "📁\tSubs");
        // The positive button picks the folder the browser currently shows.
        Ui.press(DialogInterface.BUTTON_POSITIVE);

        String folder = Environment.getExternalStorageDirectory() + "/Subs/";
        assertEquals(folder, preference("AppPath").getSummary().toString());
        assertEquals(folder, new SettingsController(_Activity).getOutputDirectory());
    }

    @Test
    public void setToDefaultClearsTheSettings() {
        open();
        _Prefs.edit().putBoolean("KeepFile", true).putString("AppPath", "/sdcard/Subs/").commit();
        click("SetToDefault");
        // KeepFile and AppPath were set, and afterwards the whole preference store is empty, not
        // only those keys.
        assertTrue(_Prefs.getAll().isEmpty());
    }

    @Test
    public void shareTheAppOpensAChooser() {
        open();
        click("ShareTheApp");
        Intent share = startedChooserTarget();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(_Activity.getString(R.string.share_the_app_text), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutShowsTheVersionAndContactUsWritesAMail() {
        open();
        click("AboutApp");
        // The about dialog shows the app name and version 1.64; its positive button starts an
        // ACTION_SENDTO mail with a bare mailto: address.
        assertEquals(_Activity.getString(R.string.app_name) + " 1.64", ((TextView) Ui.dialog().findViewById(R.id.tvAppVersion)).getText().toString());
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        Intent mail = shadowOf(_Activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
    }

    @Test
    public void rateAppShowsTheRatingAtOnceAndFiveStarsOpenTheStorePage() {
        open();
        click("RateApp");
        // Five stars then the positive button open the store page and set DontRate.
        Ui.inDialog(RatingBar.class, 0).setRating(5);
        Ui.press(DialogInterface.BUTTON_POSITIVE);

        Intent store = shadowOf(_Activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.valnemex", store.getDataString());
        assertTrue(new SettingsController(_Activity).getBooleanSetting(SettingsController.SettingsKeys.DontRate));
    }

    @Test
    public void askMeLaterResetsThePoints() {
        open();
        // Starting from 12 points, the neutral Ask me later button resets them to 0; the -1
        // default shows the key is still stored.
        _Prefs.edit().putInt("RatePoints", 12).commit();
        click("RateApp");
        Ui.press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, _Prefs.getInt("RatePoints", -1));
    }

    @Test
    public void aSavedTranslationFromNinePointsAsksForARatingAndFewStarsWriteAMail() throws Exception {
        TranslateStandIn.start();
        try {
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            // 8 points before the translation; the prompt appears afterwards, at nine points as
            // the last test shows.
            PreferenceManager.getDefaultSharedPreferences(main).edit().putInt("RatePoints", 8).commit();
            Storage.pick(main, "movie.srt", TranslationTest.srt(TranslationTest.cues(10)).getBytes("UTF-8"));
            TranslationTest.chooseLanguage(main, "de");
            TranslationTest.translate(main);

            assertEquals(main.getString(R.string.rate_app), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            // Four stars then the positive button start a contact mail wrapped in a chooser, and
            // set DontRate as well.
            Ui.inDialog(RatingBar.class, 0).setRating(4);
            Ui.press(DialogInterface.BUTTON_POSITIVE);
            Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertTrue(new SettingsController(main).getBooleanSetting(SettingsController.SettingsKeys.DontRate));
        } finally {
            // Stopped in finally so a failed assertion still stops TranslateStandIn.
            TranslateStandIn.stop();
        }
    }

    @Test
    public void ratingIsNotAskedBelowNinePointsOrOnceDeclined() {
        _Activity = Robolectric.setupActivity(SettingsActivity.class);
        SettingsController settings = new SettingsController(_Activity);
        // Eight points stay below the threshold, and a null latest dialog means none was shown at
        // all.
        for (int i = 0; i < 8; i++)
            settings.incrementRatePoints();
        settings.showRatingDialog(false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The ninth point reaches the threshold, but DontRate set to true still keeps the dialog
        // from showing.
        settings.incrementRatePoints();
        settings.setBooleanSetting(SettingsController.SettingsKeys.DontRate, true);
        settings.showRatingDialog(false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
