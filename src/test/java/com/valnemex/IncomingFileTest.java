/*
 * Covers how MainActivity takes in a subtitle file: a shared ACTION_SEND stream at start and
 * through onNewIntent, a picked downloads document whose id is not numeric, and the built-in file
 * browser below Android 11. It also covers the storage permission request and its denial.
 * Storage.prepare runs before each test. Two tests lower SDK_INT to 29 through reflection, and
 * tearDown sets it back to 35. The loaded file's name, or an error text, is read from the
 * MainAct_TvFilePath label.
 */
package com.valnemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IncomingFileTest {
    /**
     * Ten cues from TranslationTest as UTF-8; every file here uses these bytes except broken.srt.
     */
    private static final byte[] SUBTITLES = TranslationTest.srt(TranslationTest.cues(10)).getBytes(StandardCharsets.UTF_8);

    @Before
    public void setUp() {
        Storage.prepare();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    /**
     * Writes the bytes through Storage and puts a content Uri for the file from the
     * com.valnemex.provider FileProvider into EXTRA_STREAM, the form Android uses to deliver a
     * shared file.
     */
    private static Intent share(String name) throws Exception {
        File file = Storage.write(name, SUBTITLES);
        return new Intent(Intent.ACTION_SEND).setType("*/*").putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "com.valnemex.provider", file));
    }

    private static String label(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.MainAct_TvFilePath)).getText().toString();
    }

    @Test
    public void aSharedFileIsLoadedOncePerUriOnStartAndOnNewIntent() throws Exception {
        // setup runs create through resume, so the shared file is already loaded at the first
        // check.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, share("shared.srt")).setup();
        MainActivity activity = controller.get();
        assertEquals("shared.srt", label(activity));

        Storage.pick(activity, "picked.srt", SUBTITLES);
        // After a manual pick, pause and resume keep picked.srt: the start intent's Uri, loaded
        // once, is not loaded again.
        controller.pause().resume();
        assertEquals("picked.srt", label(activity));

        // A new intent with a different Uri replaces the current file.
        controller.newIntent(share("sent.srt"));
        assertEquals("sent.srt", label(activity));
    }

    /** A documents provider that gives no file path and no type: a name and size from query, the bytes from openFile. */
    public static class PathlessDocuments extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns no MIME type, so the type cannot come from the provider.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A single row with just the display name and size columns, and no column giving a
            // file path.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{"document.srt", SUBTITLES.length});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                // Each open writes document.srt anew through Storage and opens it read only; any
                // failure is rethrown as FileNotFoundException, the checked exception openFile
                // declares.
                return ParcelFileDescriptor.open(Storage.write("document.srt", SUBTITLES), ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception ex) {
                throw new FileNotFoundException(ex.getMessage());
            }
        }
    }

    @Test
    public void aPickedDownloadsDocumentWithANonNumericIdIsReadThroughItsProvider() {
        // The downloads documents authority is bound to PathlessDocuments, so queries and opens
        // for it reach the provider above.
        String authority = "com.android.providers.downloads.documents";
        Robolectric.setupContentProvider(PathlessDocuments.class, authority);
        ResolveInfo info = new ResolveInfo();
        info.providerInfo = new ProviderInfo();
        info.providerInfo.authority = authority;
        // Listing the authority as a resolver of DocumentsContract.PROVIDER_INTERFACE makes it
        // count as a documents provider, which DocumentsContract needs to accept the Uri as a
        // document Uri.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), info);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Request code 1 carries a document with id "msf:42", not a number; the label then reads
        // document.srt, a name that only the provider's query supplies.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(DocumentsContract.buildDocumentUri(authority, "msf:42")));
        assertEquals("document.srt", label(activity));
    }

    @Test
    public void theBuiltInBrowserBelowAndroid11ListsSupportedFilesAndLoadsTheTappedOne() throws Exception {
        // 29 is below Android 11 (API 30); the granted WRITE_EXTERNAL_STORAGE lets the button go
        // on without a permission request.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "Subs");
        folder.mkdirs();
        // Three files: a valid srt, an srt with no cues, and a pdf.
        for (String name : new String[]{"movie.srt", "broken.srt", "report.pdf"})
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                out.write(name.equals("broken.srt") ? "no cues here".getBytes(StandardCharsets.UTF_8) : SUBTITLES);
            }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // CustomFilePicker set to true picks the built-in list dialog over the system picker.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("CustomFilePicker", true).commit();

        activity.findViewById(R.id.MainAct_BtnChooseFile).performClick();
        ListView list = Ui.inDialog(ListView.class, 0);
        // Each row is an icon, a tab and a name: 📁 for a folder, 📄 for a file.
        Ui.tap(list, "📁\tSubs");
        // Row 0 is left out and the rest sorted: both .srt files are listed, and report.pdf is
        // not.
        assertEquals(List.of("📄\tbroken.srt", "📄\tmovie.srt"), Ui.rows(list).subList(1, Ui.rows(list).size()).stream().sorted().toList());
        // The ⬆ row shows the current folder's path; tapping it leaves Subs, so movie.srt drops
        // out of the list.
        Ui.tap(list, "⬆\t" + folder.getPath());
        assertFalse(Ui.rows(list).contains("📄\tmovie.srt"));
        Ui.tap(list, "📁\tSubs");
        Ui.tap(list, "📄\tbroken.srt");
        // The file without cues is refused, and the label shows
        // R.string.FileYouProvidedIsNotSupported.
        assertEquals(activity.getString(R.string.FileYouProvidedIsNotSupported), label(activity));

        // After a tap loads a file, the dialog has to be opened again and Subs entered again.
        activity.findViewById(R.id.MainAct_BtnChooseFile).performClick();
        list = Ui.inDialog(ListView.class, 0);
        Ui.tap(list, "📁\tSubs");
        Ui.tap(list, "📄\tmovie.srt");
        assertEquals("movie.srt", label(activity));
    }

    @Test
    public void belowAndroid11ChooseAndTranslateAskForStorageAndADenialLeadsToTheAppSettings() throws Exception {
        // No permission is granted in this test, so both buttons must ask for it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Storage.pick(activity, "movie.srt", SUBTITLES);
        TranslationTest.chooseLanguage(activity, "fr");

        for (int button : new int[]{R.id.MainAct_BtnChooseFile, R.id.MainAct_BtnTranslate}) {
            while (shadowOf(activity).getNextStartedActivity() != null) ;
            ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
            activity.findViewById(button).performClick();
            // Each click must make a new request with code 2 and start no activity.
            assertNotSame(before, shadowOf(activity).getLastRequestedPermission());
            assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
            assertNull(shadowOf(activity).getNextStartedActivity());
        }

        // Denying request 2 shows a dialog titled R.string.ApplicationPermission; its positive
        // button opens the app details settings for package com.valnemex.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.ApplicationPermission), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Ui.press(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.valnemex", settings.getDataString());
    }
}
