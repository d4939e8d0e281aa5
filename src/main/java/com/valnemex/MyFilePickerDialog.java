package com.valnemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.preference.Preference;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Folder browser shown in an AlertDialog. In folders-only mode, the button stores the current
 * folder as the app path. Otherwise, tapping a supported file reports request code 3 to
 * MainActivity.
 */
public class MyFilePickerDialog {

    // Private properties
    private Activity _Activity;
    private ListView _LvFolderFile;
    private AlertDialog _FileFolderDialog;
    /**
     * _SelectedFolders is a stack of visited paths. Its last entry always equals _LastPath, and
     * its first entry, the storage root, is never popped.
     */
    private ArrayList<String> _FolderFile, _SelectedFolders;
    private String _SelectedFileOrFolderPath;
    private ArrayAdapter<String> _Adapter;
    private Boolean _FoldersOnly;
    private Preference _PreferenceAppPath;
    private String _LastPath;

    /**
     * Extensions are lowercase and without the dot, matching how loadFolder extracts them.
     */
    private String[] _SupportedFiles = {"srt", "ass", "smi", "xml", "dfxp", "rt", "sbv", "sub", "stl", "vtt", "txt", "lrc", "json"};

    // Constructor
    public MyFilePickerDialog(final Activity activity, final Boolean foldersOnly, final Preference preferenceAppPath) {

        // Initialize properties
        _Activity = activity;
        _FoldersOnly = foldersOnly;
        _PreferenceAppPath = preferenceAppPath;
        _LastPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        _FileFolderDialog = new AlertDialog.Builder(_Activity).create();
        _SelectedFolders = new ArrayList<>();
        _FolderFile = new ArrayList<>();
        _LvFolderFile = new ListView(_Activity);

        // Initialize the selected folders array list
        _SelectedFolders.add(_LastPath);

        _FileFolderDialog.setView(_LvFolderFile);

        _LvFolderFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Labels are "<marker>\t<name>", and the entry kind is found by which marker string
            // the label contains. The back entry is tested first.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Selected element is a folder equal to '.BACK.'
                if (_FolderFile.get(position).contains(_Activity.getString(R.string.file_picker_back))) {

                    // Check if previous folder exists
                    if (_SelectedFolders.size() >= 2) {

                        // Remove the last selected folder
                        _SelectedFolders.remove(_SelectedFolders.size() - 1);

                        // Set the last path
                        _LastPath = _SelectedFolders.get(_SelectedFolders.size() - 1);

                        // Query the new folder
                        loadFolder(_LastPath);

                        // Set the new adapter
                        _Adapter.notifyDataSetChanged();
                    }

                // Selected element is a folder
                } else if (_FolderFile.get(position).contains(_Activity.getString(R.string.file_picker_folder))) {

                    // Add the new folder path to the last path
                    _LastPath = _LastPath + "/" + _FolderFile.get(position).replace(_Activity.getString(R.string.file_picker_folder), "").trim();

                    // Add the new path to the list of selected folders
                    _SelectedFolders.add(_LastPath);

                    // Query the folder
                    loadFolder(_LastPath);

                    // Set the new adapter
                    _Adapter.notifyDataSetChanged();

                // The user selected a file, then save it's path and return the result code 3
                } else if (_FolderFile.get(position).contains(_Activity.getString(R.string.file_picker_file))) {

                    // Strips the file marker and trims the tab to recover the bare name. Example:
                    // "/storage/emulated/0/Subs" + "/" + "a.srt". The hosting Activity must be a
                    // MainActivity, or the cast throws.
                    _SelectedFileOrFolderPath = _LastPath + "/" + _FolderFile.get(position).replace(_Activity.getString(R.string.file_picker_file), "").trim();

                    // Send data to main activity
                    ((MainActivity)_Activity).onActivityResult(3, Activity.RESULT_OK, null);

                    // Dismiss the file picker dialog
                    _FileFolderDialog.dismiss();
                }
            }
        });

        // Add the button for folders only
        if (_FoldersOnly) {
            _FileFolderDialog.setButton(_Activity.getString(R.string.folder_picker_select), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // The saved folder path always ends with "/".
                    _SelectedFileOrFolderPath = _LastPath + "/";

                    // Save the new application path in shred preferences
                    (new SettingsController(_Activity)).setStringSetting(
                        SettingsController.SettingsKeys.AppPath, _SelectedFileOrFolderPath);

                    // Without a preference, the setting is still saved; only the on-screen
                    // preference is left untouched.
                    if (_PreferenceAppPath != null)
                        _PreferenceAppPath.setSummary(_SelectedFileOrFolderPath);

                    // Dismiss the dialog
                    dialog.dismiss();
                }
            });
        } else {
            _FileFolderDialog.setButton(_Activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            });
        }

    }

    // Private methods
    private void loadFolder(String path) {

        // Clear the current folder files
        _FolderFile.clear();

        // Add the back button
        _FolderFile.add(_Activity.getString(R.string.file_picker_back) + "\t" + path);

        // Query the file system
        File[] files = new File(path).listFiles();

        // listFiles returns null for unreadable or non-directory paths. In that case only the back
        // entry is listed.
        if (files != null) {

            // Folders are always listed. Files are listed only outside folders-only mode, when a
            // dot appears after the first character, and when the lowercased extension is
            // supported. Example: "Film.EN.SRT" gives "srt" and is shown. ".srt" is hidden.
            for (File f : files) {

                // Show only folders and files that have an extension
                if ((!f.isFile() || (!_FoldersOnly && (f.getName().lastIndexOf(".") >= 1))) &&
                        // Select only supported files
                    ((f.isFile() && Arrays.asList(_SupportedFiles).contains(f.getName().substring(f.getName().lastIndexOf(".") + 1).toLowerCase().trim())) || !f.isFile())) {

                    // Add file or folder name
                    _FolderFile.add(
                        ((f.isFile())?_Activity.getString(R.string.file_picker_file):_Activity.getString(R.string.file_picker_folder)) + "\t" + f.getName());
                }
            }
        }
    }

    // Public methods
    /**
     ** Show the file picker dialog
    **/
    public void show() {

        // Get the original layout data
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the current window attributes first, so only width and height change.
        layoutParams.copyFrom(_FileFolderDialog.getWindow().getAttributes());
        // Set the dialog parameters
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Set the new layout data to the dialog
        _FileFolderDialog.getWindow().setAttributes(layoutParams);

        // Query the current directory
        loadFolder(_LastPath);

        // The adapter wraps _FolderFile itself, so later loadFolder calls refill the same list and
        // only need notifyDataSetChanged. Items exist only after show(), so the click handler
        // always finds _Adapter set.
        _Adapter = new ArrayAdapter<>(_Activity, android.R.layout.simple_list_item_1, _FolderFile);
        _LvFolderFile.setAdapter(_Adapter);

        _FileFolderDialog.show();
    }

    /**
     ** Return the selected file or folder path
     ** @return Selected file or folder path
    **/
    public String getSelectedFileOrFolderPath() {

        // Null until a file is tapped or the folder button is pressed.
        return _SelectedFileOrFolderPath;
    }
}
