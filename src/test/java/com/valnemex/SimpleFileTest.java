/*
 * Checks that SimpleFile, given text from memory, splits a file into sentences and rebuilds it
 * from a translation that has one line per sentence, in order. Each test loads a file, builds that
 * translation from the file's own sentences (or passes a fixed one) and compares the rebuilt text.
 * A VTT keeps every timing line, and a JSON file has only its values replaced. With the Hinglish
 * flag on, Devanagari is written in Latin letters.
 */
package com.valnemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class SimpleFileTest {
    /**
     * Wraps the text as UTF-8 bytes under the given file name, and fails at once if SimpleFile
     * refuses it. The placeholders are prepared here, before any test reads sentences or rebuilds
     * the text.
     */
    private static SimpleFile load(String name, String text) {
        SimpleFile file = new SimpleFile(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), name);
        assertTrue(file.getIsSupportedFile() && file.getIsReadableFile());
        file.prepareSentencePlaceholders();
        return file;
    }

    /** Answers as the translate service does: each sentence, in order, on its own line. */
    private static String translate(SimpleFile file, String prefix) {
        StringBuilder out = new StringBuilder();
        // The prefix marks every sentence, so the assert can see where each translated sentence
        // landed in the rebuilt text.
        for (Object sentence : (ArrayList<?>) file.getAllSubSentences())
            out.append(prefix).append(sentence).append("\n");
        return out.toString();
    }

    @Test
    public void rebuildsAVttWithEachCueTranslatedInPlace() {
        StringBuilder vtt = new StringBuilder("WEBVTT\n\n");
        StringBuilder expected = new StringBuilder("WEBVTT\n\n");
        for (int i = 1; i <= 10; i++) {
            String timing = String.format("00:00:%02d.000 --> 00:00:%02d.500\n", i, i);
            vtt.append(timing).append("Cue number ").append(i).append(" speaks\n\n");
            expected.append(timing).append("[de] Cue number ").append(i).append(" speaks\n\n");
        }
        SimpleFile file = load("talk.vtt", vtt.toString());

        // The expected text is trimmed because the last cue is followed by a blank line that the
        // rebuilt text does not have. The false turns transliteration off.
        assertEquals(expected.toString().trim(), file.buildTranslatedText(translate(file, "[de] "), false));
    }

    @Test
    public void translatesOnlyTheValuesOfAJsonFile() {
        SimpleFile file = load("texts.json", "{\"title\": \"Good morning everyone\", \"body\": \"See you later my friend\"}");

        // The rebuilt JSON has no space after each key's colon, as this expected string requires,
        // though the input had one.
        assertEquals("{\"title\":\"[it] Good morning everyone\", \"body\":\"[it] See you later my friend\"}",
                file.buildTranslatedText(translate(file, "[it] "), false));
    }

    @Test
    public void transliteratesDevanagariForHinglish() {
        SimpleFile file = load("notes.txt", "Good morning to you");

        // The answer given here replaces the file's English text entirely, and true makes it come
        // back in Latin letters.
        assertEquals("nmste dost", file.buildTranslatedText("नमस्ते दोस्त\n", true));
    }
}
