package com.valnemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;

import translate.TranslateStandIn;

@RunWith(RobolectricTestRunner.class)
public class TranslationTest {
    private MainActivity _Activity;

    @Before
    public void setUp() throws Exception {
        Storage.prepare();
        TranslateStandIn.start();
        _Activity = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void tearDown() {
        TranslateStandIn.stop();
    }

    /**
     * Cue i+1 runs from 2i to 2i+1.5 seconds; for example, the third cue is 00:00:04,000 -->
     * 00:00:05,500. Every cue, the last included, ends in a blank line.
     */
    static String srt(String... texts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < texts.length; i++)
            sb.append(i + 1).append("\n00:00:").append(String.format("%02d", i * 2)).append(",000 --> 00:00:")
                    .append(String.format("%02d", i * 2 + 1)).append(",500\n").append(texts[i]).append("\n\n");
        return sb.toString();
    }

    static String[] cues(int count) {
        String[] texts = new String[count];
        for (int i = 0; i < count; i++)
            texts[i] = "This is the subtitle line number " + (i + 1) + ".";
        return texts;
    }

    static void chooseLanguage(MainActivity activity, String code) {
        Spinner spinner = activity.findViewById(R.id.MainAct_SpLanguge);
        // Starts at 1, so the row at position 0 is never cast to Languages or chosen. Idling
        // afterwards lets the selection's handlers run before the caller goes on.
        for (int i = 1; i < spinner.getCount(); i++)
            if (((MainActivity.Languages) spinner.getItemAtPosition(i)).getCode().equals(code))
                spinner.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses Translate and waits until the file picker is enabled again; returns the result text. */
    static String translate(MainActivity activity) throws Exception {
        activity.findViewById(R.id.MainAct_BtnTranslate).performClick();
        // Polls up to 1500 times, 20 ms apart (about 30 seconds), idling the main looper each time
        // so posted results reach the views. The file button being enabled again marks the end of
        // a run, whether it succeeded or failed.
        for (int i = 0; i < 1500 && !activity.findViewById(R.id.MainAct_BtnChooseFile).isEnabled(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.findViewById(R.id.MainAct_BtnChooseFile).isEnabled());
        return ((TextView) activity.findViewById(R.id.MainAct_TvResult)).getText().toString();
    }

    @Test
    public void translatesAnSrtIntoTheChosenLanguageAndSavesIt() throws Exception {
        String[] texts = cues(12);
        String original = srt(texts);
        Storage.pick(_Activity, "movie.srt", original.getBytes(StandardCharsets.UTF_8));
        chooseLanguage(_Activity, "fr");
        assertTrue(_Activity.findViewById(R.id.MainAct_BtnTranslate).isEnabled());

        String status = translate(_Activity);

        // Source and target language names are appended to the base name: movie.srt into French
        // becomes movie_English_French.srt.
        File saved = Storage.outputFile(_Activity, "movie_English_French.srt");
        assertEquals(_Activity.getString(R.string.TheTranslatedFileIsSaved) + saved.getPath(), status);
        // Trim strips the final newline, so the loop prefixes cues 1 to 11 and the next line
        // prefixes cue 12.
        String expected = original.trim();
        for (String text : texts)
            expected = expected.replace(text + "\n", "[fr] " + text + "\n");
        expected = expected.replace(texts[11], "[fr] " + texts[11]);
        // The trailing newline makes the last cue's text end its line, while anything after it is
        // allowed. The file's text is the failure message.
        assertTrue(Storage.read(saved), Storage.read(saved).startsWith(expected + "\n"));
    }

    @Test
    public void appliesTheTextOptionsBeforeSending() throws Exception {
        // Both options and the friend-to-pal replacement are stored before the file is picked.
        PreferenceManager.getDefaultSharedPreferences(_Activity).edit()
                .putBoolean("DeleteReplace", true).putBoolean("DeleteNewLine", true).commit();
        DatabaseControler database = new DatabaseControler(_Activity);
        database.addReplace("friend", "pal");
        database.close();
        String[] texts = cues(12);
        texts[2] = "Hello my dear friend";
        texts[4] = "♪ la la la ♪";
        texts[6] = "This sentence is\nbroken in two";
        Storage.pick(_Activity, "options.srt", srt(texts).getBytes(StandardCharsets.UTF_8));
        chooseLanguage(_Activity, "fr");

        translate(_Activity);

        String saved = Storage.read(Storage.outputFile(_Activity, "options_English_French.srt"));
        // Expects Hello masked as H***o and friend replaced by pal, with the translation prefix in
        // front of the result.
        assertTrue(saved, saved.contains("\n[fr] H***o my dear pal\n"));
        // The line break inside cue 7 has become a space, so the cue was sent as one sentence.
        assertTrue(saved, saved.contains("\n[fr] This sentence is broken in two\n"));
        assertFalse(saved, saved.contains("la la la"));
    }

    @Test
    public void keepFileKeepsTheFileForATranslationIntoAnotherLanguage() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(_Activity).edit().putBoolean("KeepFile", true).commit();
        Storage.pick(_Activity, "movie.srt", srt(cues(12)).getBytes(StandardCharsets.UTF_8));
        chooseLanguage(_Activity, "fr");
        translate(_Activity);
        // With KeepFile on, the picked name is still shown after a run, so the second Translate
        // reuses the file without a new pick.
        assertEquals("movie.srt", ((TextView) _Activity.findViewById(R.id.MainAct_TvFilePath)).getText().toString());

        chooseLanguage(_Activity, "de");
        translate(_Activity);
        assertTrue(Storage.read(Storage.outputFile(_Activity, "movie_English_German.srt")).contains("\n[de] " + cues(1)[0] + "\n"));
    }

    @Test
    public void refusesUnsupportedAndTooBigFiles() throws Exception {
        chooseLanguage(_Activity, "fr");
        TextView filePath = _Activity.findViewById(R.id.MainAct_TvFilePath);

        // A valid SRT body under a .pdf name, so only the name can cause the refusal.
        Storage.pick(_Activity, "notes.pdf", srt(cues(12)).getBytes(StandardCharsets.UTF_8));
        assertEquals(_Activity.getString(R.string.FileYouProvidedIsNotSupported), filePath.getText().toString());
        assertFalse(_Activity.findViewById(R.id.MainAct_BtnTranslate).isEnabled());

        // A supported extension, but 2 * 1024 * 1024 + 1 = 2,097,153 bytes, one byte over 2 MiB.
        Storage.pick(_Activity, "big.srt", new byte[2 * 1024 * 1024 + 1]);
        assertEquals(_Activity.getString(R.string.FileIsTooBigToTranslate), filePath.getText().toString());
        assertFalse(_Activity.findViewById(R.id.MainAct_BtnTranslate).isEnabled());
    }

    @Test
    public void reportsAnUnreachableServiceAndEnablesThePickerAgain() throws Exception {
        // Stopped before anything is sent, so the status line must show the URL error and the file
        // button must still be enabled again.
        TranslateStandIn.stop();
        Storage.pick(_Activity, "movie.srt", srt(cues(12)).getBytes(StandardCharsets.UTF_8));
        chooseLanguage(_Activity, "fr");

        assertEquals(_Activity.getString(R.string.ProblemInReadingUrlPleaseTryAgain), translate(_Activity));
    }
}
