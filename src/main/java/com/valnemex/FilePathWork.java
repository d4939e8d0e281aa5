/*
 * Turns a content Uri from a document provider into a file system path once, when the object is
 * built, and getFilePath then returns the stored result. resolvePath picks a branch by the Uri
 * authority. Ids on the primary external storage volume are joined to the external storage root.
 * Numeric Downloads ids and media ids are looked up through the content resolver by
 * queryDataColumn, which reads the DATA column of the first matching row. Any other Uri, volume or
 * id form leaves the path null.
 */
package com.valnemex;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

public class FilePathWork {

    // Private properties
    private String _FilePath;

    // Constructor
    public FilePathWork(Context context, Uri uri) {
        // The path is resolved at construction and may be null, so callers of getFilePath must
        // check for that.
        _FilePath = resolvePath(context, uri);
    }

    // Private methods
    private String resolvePath(Context context, Uri uri) {

        // Checking if DocumentsProvider
        if (DocumentsContract.isDocumentUri(context, uri)) {

            // External storage document
            if (isExternalStorageDocument(uri)) {

                // The document id has the form type:relative path, so "primary:Subs/a.srt" gives
                // type "primary" and "Subs/a.srt" is appended to the external storage root.
                String[] documentSplit = DocumentsContract.getDocumentId(uri).split(":");
                String documentType = documentSplit[0];

                // Primary storage (Internal memory)
                if ("primary".equalsIgnoreCase(documentType)) {
                    return Environment.getExternalStorageDirectory() + "/" + documentSplit[1];
                }

            // Downloads
            } else if (isDownloadsDocument(uri)) {

                // A numeric Downloads document id is appended as a row id. Other ids, such as
                // "raw:/path" or "msf:123", leave the path null.
                String documentId = DocumentsContract.getDocumentId(uri);
                if (!TextUtils.isDigitsOnly(documentId))
                    return null;
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId)
                );

                return queryDataColumn(context, contentUri, null, null);

            // Media documents
            } else if (isMediaDocument(uri)) {

                // Media ids have the form kind:row id, so "image:42" selects the images table and
                // row 42.
                String[] documentSplit = DocumentsContract.getDocumentId(uri).split(":");
                Uri contentUri = null;
                String mediaType = documentSplit[0];

                if ("image".equals(mediaType)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(mediaType)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(mediaType)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }

                // The row id is bound as a selection argument instead of being joined into the
                // selection text.
                String selection = "_id=?";
                String[] selectionArgs = new String[] { documentSplit[1] };

                return queryDataColumn(context, contentUri, selection, selectionArgs);
            }
        }

        // Reached for Uris that are not documents, for volumes other than primary, and for
        // authorities matching none of the three checks.
        return null;
    }

    // Query the "_data" column of the first matching row
    private String queryDataColumn(Context context, Uri contentUri, String selection, String[] selectionArgs) {

        Cursor cursor = null;
        final String column = MediaStore.MediaColumns.DATA;
        String[] projection = { column };

        try {
            cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
            // Only the first matching row is used, and an empty result or a null cursor yields
            // null.
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            // Closing in finally releases the cursor even when getColumnIndexOrThrow throws
            // because the column is absent.
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    // Checking if external storage document (Internal memory)
    private boolean isExternalStorageDocument(Uri uri) {
        // The authority is compared exactly, so a Uri from any other provider falls through every
        // branch of resolvePath.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    // Checking if downloads document
    private boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    // Checking if media document
    private boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    // Get file path
    public String getFilePath() {
        return _FilePath;
    }
}
