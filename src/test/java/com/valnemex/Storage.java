package com.valnemex;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import androidx.core.content.FileProvider;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** Test helper: shared storage laid out as on a device, and files handed in as the picker does. */
class Storage {
    /** Puts the public folders under the external storage root, and drops FileProvider's roots of earlier tests. */
    static void prepare() {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getParentFile().toPath());
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    static File write(String name, byte[] content) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    /** Hands the file to MainActivity as the document picker does: a content Uri for request code 1. */
    static void pick(MainActivity activity, String name, byte[] content) throws Exception {
        File file = write(name, content);
        Intent result = new Intent().setData(FileProvider.getUriForFile(activity, "com.valnemex.provider", file));
        activity.onActivityResult(1, Activity.RESULT_OK, result);
    }

    static File outputFile(Activity activity, String name) {
        return new File(new SettingsController(activity).getOutputDirectory(), name);
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
