/*
 * Opens ShowFileActivity from MainActivity's show buttons and checks its title, content and the
 * visibility of its first two menu items. It also checks cleaning and saving the original, and
 * MainActivity's share and open-location buttons for the translated file. Files go in through
 * Storage.pick, and translations run through the TranslationTest helpers with TranslateStandIn
 * started. Each test begins with Storage.prepare and a fresh MainActivity, and
 * TranslateStandIn.stop runs after every test. The MediaScanner shadow replaces
 * MediaScannerConnection.scanFile only in the share test, so the shared Uri is known in advance.
 */
package com.valnemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Menu;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import translate.TranslateStandIn;

@RunWith(RobolectricTestRunner.class)
public class FileViewerTest {
    private MainActivity _Main;

    @Before
    public void setUp() throws Exception {
        Storage.prepare();
        _Main = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void tearDown() {
        TranslateStandIn.stop();
    }

    /**
     * Robolectric records a started activity instead of launching it, so this takes the recorded
     * intent, checks it targets ShowFileActivity and builds that activity from it.
     */
    private ShowFileActivity show(int button) {
        _Main.findViewById(button).performClick();
        Intent intent = shadowOf(_Main).getNextStartedActivity();
        assertEquals(ShowFileActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ShowFileActivity.class, intent).setup().get();
    }

    /**
     * RoboMenu lets the test read the visibility that onCreateOptionsMenu sets without an action
     * bar; items 0 and 1 are shown for the original and hidden for the translation.
     */
    private static Menu menu(ShowFileActivity viewer) {
        Menu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        return menu;
    }

    private static String text(ShowFileActivity viewer) {
        return ((TextView) viewer.findViewById(R.id.tv_file_content)).getText().toString();
    }

    /**
     * Ten cues go into movie.srt with French as the target; the tests on the translated file rely
     * on the resulting name movie_English_French.srt.
     */
    private void translate() throws Exception {
        TranslateStandIn.start();
        Storage.pick(_Main, "movie.srt", TranslationTest.srt(TranslationTest.cues(10)).getBytes(StandardCharsets.UTF_8));
        TranslationTest.chooseLanguage(_Main, "fr");
        TranslationTest.translate(_Main);
    }

    @Test
    public void showsTheOriginalAndCleansAndSavesIt() throws Exception {
        // DeleteReplace is turned on so the seeded rule Hello → H***o applies when the file is
        // cleaned.
        PreferenceManager.getDefaultSharedPreferences(_Main).edit().putBoolean("DeleteReplace", true).commit();
        String[] texts = TranslationTest.cues(10);
        // Cue 3 gets a line containing Hello so the cleaning has something to replace.
        texts[3] = "Hello again";
        String original = TranslationTest.srt(texts);
        Storage.pick(_Main, "film.srt", original.getBytes(StandardCharsets.UTF_8));

        ShowFileActivity viewer = show(R.id.MainAct_BtnShowOriginalFile);
        assertEquals("film.srt", viewer.getSupportActionBar().getTitle().toString());
        // The viewer shows the file without its leading and trailing whitespace, hence the trim.
        assertEquals(original.trim(), text(viewer));
        assertTrue(menu(viewer).getItem(0).isVisible() && menu(viewer).getItem(1).isVisible());

        shadowOf(viewer).clickMenuItem(R.id.menu_delete_phrases);
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        // The cleaned text arrives asynchronously, so the loop sleeps 10 ms and drains the main
        // looper until the replacement shows, giving up after 500 rounds, about 5 seconds; the
        // assertion then prints the text it got.
        for (int i = 0; i < 500 && !text(viewer).contains("H***o again"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The surrounding newlines show the replacement stands as the whole cue line.
        assertTrue(text(viewer), text(viewer).contains("\nH***o again\n"));

        shadowOf(viewer).clickMenuItem(R.id.menu_translated_save);
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        // The saved name is the base name, an underscore, the current time as ddMMMyyyyHHmm in the
        // US locale, and .srt; its content must equal the cleaned text on screen.
        File saved = Storage.outputFile(viewer, "film_" + new SimpleDateFormat("ddMMMyyyyHHmm", Locale.US).format(new Date()) + ".srt");
        assertEquals(text(viewer), Storage.read(saved));
    }

    @Test
    public void showsTheTranslationWithoutTheCleanUpItems() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(_Main).edit().putBoolean("DeleteNewLine", true).commit();
        translate();

        ShowFileActivity viewer = show(R.id.MainAct_BtnShowFile);
        assertEquals("movie_English_French.srt", viewer.getSupportActionBar().getTitle().toString());
        // The first cue appears on its own line as "[fr] " followed by its source text.
        assertTrue(text(viewer).contains("\n[fr] " + TranslationTest.cues(1)[0] + "\n"));
        assertFalse(menu(viewer).getItem(0).isVisible() || menu(viewer).getItem(1).isVisible());
    }

    /** The device's media scanner, which Robolectric lacks: it reports each file as scanned. */
    @Implements(MediaScannerConnection.class)
    public static class MediaScanner {
        /**
         * A fixed content Uri ending in /7 in the external files collection; the share test
         * expects exactly this Uri as the stream.
         */
        static final Uri SCANNED = MediaStore.Files.getContentUri("external").buildUpon().appendPath("7").build();

        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes, MediaScannerConnection.OnScanCompletedListener callback) {
            // Calls back at once for every path with the same Uri, so the share flow goes on
            // within the click and one looper drain.
            for (String path : paths)
                callback.onScanCompleted(path, SCANNED);
        }
    }

    @Test
    @Config(shadows = MediaScanner.class)
    public void sharesTheTranslatedFileWithoutThisApp() throws Exception {
        translate();
        _Main.findViewById(R.id.MainAct_BtnShareTrans).performClick();
        // Drains the main looper so anything the share flow queued there has run before the
        // chooser is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(_Main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(MediaScanner.SCANNED, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(_Main.getString(R.string.SendTranslatedFile) + " movie_English_French.srt", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // EXTRA_EXCLUDE_COMPONENTS keeps MainActivity out of the chooser; only its first entry is
        // checked.
        assertEquals(MainActivity.class.getName(), ((android.content.ComponentName) chooser.getParcelableArrayExtra(Intent.EXTRA_EXCLUDE_COMPONENTS)[0]).getClassName());
    }

    @Test
    public void opensTheResultThroughTheProviderOrSaysNothingCanShowIt() throws Exception {
        translate();
        _Main.findViewById(R.id.MainAct_BtnOpenFileLocation).performClick();
        Intent view = shadowOf(_Main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The first click views the file through the provider, under external/Documents/ and the
        // encoded app name, with type application/octet-stream.
        assertEquals("content://com.valnemex.provider/external/Documents/" + Uri.encode(_Main.getString(R.string.app_name)) + "/movie_English_French.srt", view.getDataString());
        assertEquals("application/octet-stream", view.getType());

        // With checkActivities(true), starting an intent that no activity resolves throws, which
        // is what drives the fallbacks below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent browser = new Intent(Intent.ACTION_VIEW).addCategory(Intent.CATEGORY_BROWSABLE).setDataAndType(view.getData(), "text/html");
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "org.example.browser";
        handler.activityInfo.name = "Browser";
        // With a handler only for a browsable text/html view of the same Uri, the click ends in an
        // intent of that type.
        shadowOf(_Main.getPackageManager()).addResolveInfoForIntent(browser, handler);
        _Main.findViewById(R.id.MainAct_BtnOpenFileLocation).performClick();
        assertEquals("text/html", shadowOf(_Main).getNextStartedActivity().getType());

        // Once that handler is removed, nothing resolves either intent, and the click shows the
        // R.string.NoFileManagerFoundToShowTheFile toast.
        shadowOf(_Main.getPackageManager()).removeResolveInfosForIntent(browser, "org.example.browser");
        _Main.findViewById(R.id.MainAct_BtnOpenFileLocation).performClick();
        assertEquals(_Main.getString(R.string.NoFileManagerFoundToShowTheFile), ShadowToast.getTextOfLatestToast());
    }
}
