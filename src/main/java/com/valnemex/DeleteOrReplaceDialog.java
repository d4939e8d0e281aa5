/*
 * Builds a full-screen dialog that lists the stored delete and replace rules and lets the user
 * add, remove and share them. The constructor opens a DatabaseControler and builds the dialog
 * once; showDialog only sizes and shows it, and dismissing it closes the database. The adapter is
 * backed by _LstToShow, which refreshList rebuilds in place from the database with an add row
 * always at index 0; the click, long-click and share handlers index into that list. A switch at
 * the top enables the list and saves the choice through SettingsController. Removing a rule parses
 * the displayed row text back into its action and values.
 */
package com.valnemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class DeleteOrReplaceDialog {

    private Activity _Activity;
    /**
     * These hold the latest results of the two database getters; either is null when no rule of
     * that kind exists.
     */
    private ArrayList<String> _LstToDelete;
    private HashMap<String, String> _LstToReplace;
    /**
     * The rows run in this order: the add row, then delete rules, then replace rules. The same
     * list object backs the adapter for its whole life, so edits to it appear after
     * notifyDataSetChanged.
     */
    private ArrayList<String> _LstToShow;
    private ArrayAdapter<String> _Adapter;
    private AlertDialog _DialogDeleteReplace;
    /**
     * Owned by this dialog: it is opened in the constructor and closed in the dismiss listener.
     */
    private DatabaseControler _DbControl;



    public DeleteOrReplaceDialog(Activity Activity){

        this._Activity = Activity;

        _DbControl = new DatabaseControler(Activity);

        buildDialog();


    }

    /**
     * Stacks three sections: a bordered row with the enable switch, the rule list, and a bordered
     * row with the share and profile buttons. Listeners are attached after the adapter is set.
     */
    private void buildDialog()
    {

        LinearLayout llMain = new LinearLayout(_Activity);
        llMain.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        llMain.setOrientation(LinearLayout.VERTICAL);

        _DialogDeleteReplace  = new AlertDialog.Builder(_Activity).create();


        LinearLayout llMaster = new LinearLayout(_Activity);
        LinearLayout.LayoutParams lpMaster = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // lpMaster is also assigned to llShare below, so both bordered rows share this one weight
        // and gravity setting.
        lpMaster.weight = 1.0f;
        lpMaster.gravity = Gravity.CENTER;
        llMaster.setLayoutParams(lpMaster);

        llMaster.setOrientation(LinearLayout.HORIZONTAL);

        Switch switchEnableDisable = new Switch(_Activity );
        LinearLayout.LayoutParams swLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        swLP.setMargins(30,5,20,5);

        swLP.gravity = Gravity.CENTER;

        switchEnableDisable.setLayoutParams(swLP);

        switchEnableDisable.setTypeface(Typeface.DEFAULT_BOLD);

        GradientDrawable gradMaster = new GradientDrawable();
        gradMaster.setColor(Color.WHITE);
        gradMaster.setStroke(3, Color.BLACK);
        llMaster.setBackground(gradMaster);

        llMaster.addView(switchEnableDisable);




        //share button
        LinearLayout llShare = new LinearLayout(_Activity);
        llShare.setLayoutParams(lpMaster);
        llShare.setOrientation(LinearLayout.HORIZONTAL);

        ImageButton ibShare = new ImageButton(_Activity);
        ImageButton ibInstagramIcon = new ImageButton(_Activity);

        TextView txtShare = new TextView(_Activity);
        TextView txtGoToInstagram = new TextView(_Activity);

        txtShare.setText(_Activity.getString(R.string.share));
        txtGoToInstagram.setText(_Activity.getString(R.string.my_instagram_page));

        ibShare.setBackgroundResource(android.R.drawable.ic_menu_share);


        ibInstagramIcon.setBackgroundResource(android.R.drawable.ic_menu_gallery);


        ibShare.setOnClickListener(_ShareListClicked);

        ibInstagramIcon.setOnClickListener(_GoToInstagramClicked);

        // Tooltips are set only on Android O and later, where setTooltipText exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ibShare.setTooltipText(_Activity.getString(R.string.share));
            ibInstagramIcon.setTooltipText((_Activity.getString(R.string.go_to_instagram)));
        }


        gradMaster = new GradientDrawable();
        gradMaster.setColor(Color.WHITE);
        gradMaster.setStroke(3, Color.BLACK);
        llShare.setBackground(gradMaster);


        llShare.addView(txtShare);
        llShare.addView(ibInstagramIcon);
        llShare.addView(txtGoToInstagram);
        llShare.addView(ibShare);


        final SettingsController StCon = new SettingsController(_Activity);
        // The stored DeleteReplace flag sets both the switch state and whether the list accepts
        // clicks.
        Boolean bEnabled = StCon.getBooleanSetting(SettingsController.SettingsKeys.DeleteReplace);


        final ListView LvDeleteReplace = new ListView(_Activity);

        switchEnableDisable.setText(_Activity.getString(R.string.toggle_delete_replace));

        // Called before the adapter exists so that _LstToShow is created and filled. _Adapter is
        // still null at this point, so refreshList skips notifyDataSetChanged.
        refreshList();

        switchEnableDisable.setChecked(bEnabled);
        LvDeleteReplace.setEnabled(bEnabled);


        // ArrayAdapter keeps a reference to _LstToShow rather than a copy, which is why
        // refreshList and confirmDelete edit that list in place.
        _Adapter = new ArrayAdapter<>(_Activity, android.R.layout.simple_list_item_1, _LstToShow);

        LvDeleteReplace.setAdapter(_Adapter);






        llMain.addView(llMaster);
        llMain.addView(LvDeleteReplace);
        llMain.addView(llShare);



        _DialogDeleteReplace.setView(llMain);


        LvDeleteReplace.setOnItemClickListener(_ItemClecked);
        LvDeleteReplace.setOnItemLongClickListener(_ItemLongClecked);

        // Keeps the list's enabled state and the saved setting in step, writing the setting on
        // every toggle.
        switchEnableDisable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                LvDeleteReplace.setEnabled(isChecked);

                StCon.setBooleanSetting(SettingsController.SettingsKeys.DeleteReplace,isChecked);


            }
        });

        // Ties the database's lifetime to this dialog; showDialog does not reopen the same
        // DatabaseControler.
        _DialogDeleteReplace.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {


                _DbControl.close();
            }
        });


    }

    /**
     * Reloads both rule kinds from the database and rebuilds the display rows in the shared list.
     */
    private void refreshList()
    {
        // Once the list exists it is cleared rather than replaced, so the adapter keeps pointing
        // at the list it was given.
        if (_LstToShow == null)
        {
            _LstToShow = new ArrayList<>();
        }else {
            _LstToShow.clear();
        }


        _LstToDelete = _DbControl.getDeleteValues();
        _LstToReplace = _DbControl.getReplaceValues();

        //find the thing to delete first
        if (_LstToDelete != null && _LstToDelete.size() > 0){

            for (String DeleteStr : _LstToDelete){

                String strToShow = _Activity.getString(R.string.delete_entry);
                // The templates mark the value with [#] and, for replace rows, the replacement
                // with [$]. confirmDelete later recovers these values from the finished text.
                strToShow = strToShow.replace("[#]",DeleteStr);
                _LstToShow.add(strToShow);
            }

        }

        if (_LstToReplace != null && _LstToReplace.size() > 0){

            for (int i = 0; i < _LstToReplace.size(); i++){
                // The key set is turned into an array on each pass. The map is not changed inside
                // the loop, so index i picks a different key each time and every entry is shown
                // once, in HashMap order.
                String strReplaceKey = _LstToReplace.keySet().toArray()[i].toString();

                String strToShow = _Activity.getString(R.string.replace_entry);
                strToShow = strToShow.replace("[#]",strReplaceKey).replace("[$]",_LstToReplace.get(strReplaceKey));

                _LstToShow.add(strToShow);



            }
        }

        // The add row is inserted last at index 0, so rule rows start at position 1, and the
        // click, long-click, confirmDelete and share code all rely on that offset. Example: two
        // delete rules, "[" and "♪", plus one replace rule give rows add, delete, delete, replace
        // at positions 0 to 3.
        _LstToShow.add(0,_Activity.getString(R.string.add));

        if (_Adapter != null)
        {
            _Adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a fresh add dialog on each call, with a Delete/Replace choice and one or two text
     * fields.
     */
    private void showAddDialog()
    {
        AlertDialog.Builder adb = new  AlertDialog.Builder(_Activity);

        LinearLayout llPosNegRow = new LinearLayout(_Activity);
        llPosNegRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


        RadioGroup rg = new RadioGroup(_Activity);


        final RadioButton RdBtnDelete = new RadioButton(_Activity);
        final RadioButton RdBtnReplace = new RadioButton(_Activity);
        final EditText EtValue = new EditText(_Activity);
        final EditText EtValue1 = new EditText(_Activity);

        llPosNegRow.setOrientation(LinearLayout.VERTICAL);
        rg.setOrientation(LinearLayout.HORIZONTAL);

        adb.setTitle(_Activity.getString(R.string.add_delete_replace));

        RdBtnDelete.setText(_Activity.getString(R.string.delete));
        RdBtnReplace.setText(_Activity.getString(R.string.replace_with));


        // Delete hides the second field and hints the first as a plain value; Replace shows both
        // fields, each with its own hint.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (RdBtnDelete.isChecked()){


                    EtValue.setHint(_Activity.getString(R.string.value));
                    EtValue1.setVisibility(View.GONE);

                }else {

                    EtValue.setHint(_Activity.getString(R.string.value_to_replace));
                    EtValue1.setHint(_Activity.getString(R.string.replace_value));

                    EtValue1.setVisibility(View.VISIBLE);
                }
            }
        });


        rg.addView(RdBtnDelete);
        rg.addView(RdBtnReplace);

        llPosNegRow.addView(rg);
        llPosNegRow.addView(EtValue);
        llPosNegRow.addView(EtValue1);
        adb.setView(llPosNegRow);

        adb.setPositiveButton(_Activity.getString(R.string.add), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                if (RdBtnReplace.isChecked()) {
                    // Both fields must be non-empty and the first must not be exactly one space;
                    // other all-space text, such as two spaces, still passes. Input that fails
                    // shows the warning instead of being saved.
                    if (EtValue.getText().toString().length() > 0 && EtValue1.getText().toString().length() > 0
                            && !EtValue.getText().toString().equals(" ")) {

                        _DbControl.addReplace(EtValue.getText().toString(), EtValue1.getText().toString());

                        // Rebuilds the rows so the new rule appears. addReplace ignores an exact
                        // duplicate, in which case the list comes back unchanged.
                        refreshList();
                    }else {

                        showWarning();
                    }
                }
                else {
                    if (EtValue.getText().toString().length() > 0 && !EtValue.getText().toString().equals(" "))
                    {

                        _DbControl.addDelete(EtValue.getText().toString());

                        refreshList();
                    }else {

                        showWarning();
                    }
                }
            }
        });
        adb.setNeutralButton(_Activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });

        adb.show();


        // Checked after show, with the listener already attached, so the listener runs once and
        // hides the second field. Until then both fields are visible and have no hints.
        RdBtnDelete.setChecked(true);
    }

    private void confirmDelete(final int IndexToDelete)
    {
        // Index 0 is the add row and has no stored rule behind it.
        if (IndexToDelete < 1)
        {
            return;
        }

        AlertDialog.Builder adb = new  AlertDialog.Builder(_Activity);

        adb.setTitle(_Activity.getString(R.string.confirm_deletion_of_entry_title));
        adb.setMessage(_Activity.getString(R.string.confirm_deletion_of_entry_description));
        adb.setIcon(android.R.drawable.ic_menu_delete);

        adb.setPositiveButton(_Activity.getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                String strBracketStart = _Activity.getString(R.string.replace_symbol_start);
                String strBracketEnd = _Activity.getString(R.string.replace_symbol_end);

                String strReplaceWith = _Activity.getString(R.string.replace_with_other_limiter);

                String strToRemove = _LstToShow.get(IndexToDelete);

                // Takes the text between the first start symbol and the first end symbol as the
                // matched value. The +1 skips a start symbol of one character, so the row
                // templates must place each value between replace_symbol_start and
                // replace_symbol_end.
                String theValue = strToRemove.substring(strToRemove.indexOf(strBracketStart)+1,strToRemove.indexOf(strBracketEnd));

                String theValue1 = "";

                // These literals must equal DatabaseControler's action strings, or removeEntry
                // matches no row.
                String action = "Replace";

                // Rows containing the replace_with_other_limiter text are replace rules, whose
                // replacement sits between the last start and end symbols. Any other row is a
                // delete rule with an empty second value, which matches how addDelete stores it.
                if (strToRemove.contains(strReplaceWith)){


                    theValue1 = strToRemove.substring(strToRemove.lastIndexOf(strBracketStart) + 1,strToRemove.lastIndexOf(strBracketEnd));

                }else{
                    action = "Delete";
                }

                _DbControl.removeEntry(action,theValue,theValue1);

                // The row is dropped from the shared list directly instead of reloading from the
                // database, and the adapter is then told to redraw.
                _LstToShow.remove(IndexToDelete);

                _Adapter.notifyDataSetChanged();
            }
        });
        adb.setNeutralButton(_Activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });
        adb.show();
    }

    private void showWarning()
    {
        AlertDialog.Builder adb = new  AlertDialog.Builder(_Activity);

        adb.setTitle(_Activity.getString(R.string.warning));
        adb.setMessage(_Activity.getString(R.string.warning_need_one));
        adb.setIcon(android.R.drawable.stat_sys_warning);
        adb.setPositiveButton(_Activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        adb.show();
    }

    /**
     * Copies the window's current attributes and widens them to fill the screen before showing.
     * The dialog's content was already built in the constructor.
     */
    public void showDialog ()
    {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        layoutParams.copyFrom(_DialogDeleteReplace.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
        layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
        _DialogDeleteReplace.getWindow().setAttributes(layoutParams);

        _DialogDeleteReplace.show();
    }


    private AdapterView.OnItemClickListener _ItemClecked = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Only the add row at position 0 responds to a tap; rule rows are removed with a long
            // press.
            if (position > 0){

                return;

            }else{

                showAddDialog();

            }

        }
    };

    private AdapterView.OnItemLongClickListener _ItemLongClecked = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {


            if (position > 0){

                confirmDelete(position);

            }

            // Returns false, so the long press is reported as not consumed even when the delete
            // confirmation opens.
            return false;
        }
    };

    private View.OnClickListener _ShareListClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            // refreshList always adds the add row and confirmDelete never removes index 0, so
            // after construction this list has at least one row.
            if (_LstToShow == null || _LstToShow.size() < 1)
            {

                return;

            }
            else if (_LstToShow.size() > 0)
            {


                String myDeleteReplaceString = "My " + _Activity.getString(R.string.app_name) + "\n\n";


                // Starting at 1 leaves out the add row, so only rule rows are shared. With no
                // rules, the text holds just the header and the closing line.
                for (int i = 1; i < _LstToShow.size();i++){


                    myDeleteReplaceString = myDeleteReplaceString + _LstToShow.get(i) + "\n";


                }

                myDeleteReplaceString = myDeleteReplaceString + "\n\n" + _Activity.getString(R.string.wohoo_they_taught_me_to_code);

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");

                share.putExtra(Intent.EXTRA_SUBJECT, _Activity.getString(R.string.app_name));
                share.putExtra(Intent.EXTRA_TEXT, myDeleteReplaceString);

                // A chooser lets the user pick which app receives the plain-text share.
                _Activity.startActivity(Intent.createChooser(share, "Share " + _Activity.getString(R.string.app_name)));

            }


        }
    };

    private View.OnClickListener _GoToInstagramClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Uri uri = Uri.parse("http://instagram.com/_u/sample_account");
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

            // Restricting the intent to that app's package opens the profile inside the app. If
            // the app is not installed, ActivityNotFoundException falls back to a plain view
            // intent that any app can handle, and any other exception is ignored.
            likeIng.setPackage("com.instagram.android");

            try {
                _Activity.startActivity(likeIng);
            } catch (ActivityNotFoundException e) {
                _Activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://instagram.com/sample_account")));
            }catch(Exception e){

            }
        }
    };
}
