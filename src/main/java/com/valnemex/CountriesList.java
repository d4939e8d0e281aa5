/*
 * Turns an array of MainActivity.Languages entries into rows for a list or spinner. The closed
 * view and the drop-down both use the same row builder. Each row shows the entry's name, its
 * description and a flag string that BuildRow picks from the row position and the entry's codes.
 */
package com.valnemex;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class CountriesList extends ArrayAdapter<MainActivity.Languages>{

    private final Activity _context;
    /**
     * getCount and BuildRow index this array directly, so it must not be null and its length sets
     * the row count.
     */
    private MainActivity.Languages[] _Countries;


    public CountriesList(Activity context, com.valnemex.MainActivity.Languages [] Countries) {
        super(context, R.layout.countries_list, Countries);
        this._context = context;
        this._Countries = Countries;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
       return  BuildRow(position, view,  parent);

    }

    @Override
    public View getDropDownView (int position, View view, ViewGroup parent){

        return  BuildRow(position, view,  parent);
    }

    @Override
    public int getCount()
    {


        return _Countries.length;
    }

    /**
     * Inflates a new row from countries_list on every call, ignoring the passed view, and fills
     * its three text fields from _Countries[position].
     */
    public View BuildRow(int position, View view, ViewGroup parent)
    {

        LayoutInflater inflater=(LayoutInflater) _context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View rowView=inflater.inflate(R.layout.countries_list, parent, false);

        TextView txtTitle = rowView.findViewById(R.id.txtCountry);
        TextView txtDescription = rowView.findViewById(R.id.txtCoutryDescription);
        TextView txtFlagEmoji = rowView.findViewById(R.id.txtCountryFlag);

        int codePoint1;
        int codePoint2;
        String strFlag = "";
        // Row 0 always shows one fixed symbol, whatever its entry holds. Every other row gets a
        // flag only when getCountryCode is non-null; otherwise its flag text stays empty.
        if (position == 0){
             strFlag = String.valueOf(Character.toChars(0x2935));

        }else if (_Countries[position].getCountryCode() != null) {

            // Entries whose getCode is gd or cy take their flag from string resources instead of
            // having it built from the two-letter country code.
            if (_Countries[position].getCode().equals("gd")){

                strFlag = _context.getString(R.string.scotland_flag);

            }else if (_Countries[position].getCode().equals("cy")) {
                strFlag = _context.getString(R.string.wales_flag);

            }else if (_Countries[position].getCountryCode() != null) {

                // Map the two-letter country code to regional indicator symbols
                codePoint1 = Character.codePointAt(_Countries[position].getCountryCode(), 0) - 0x41 + 0x1F1E6;
                // Both characters must be uppercase A to Z. For "US", 'U' (0x55) gives 0x55 - 0x41
                // + 0x1F1E6 = 0x1F1FA and 'S' (0x53) gives 0x1F1F8, and the pair renders as one
                // flag. The code must hold at least two characters.
                codePoint2 = Character.codePointAt(_Countries[position].getCountryCode(), 1) - 0x41 + 0x1F1E6;

                strFlag = String.valueOf(Character.toChars(codePoint1)) + new String(Character.toChars(codePoint2));
            }

        }

        txtTitle.setText(_Countries[position].getName());
        txtDescription.setText(_Countries[position].getDescription());
        txtFlagEmoji.setText(strFlag);

        return rowView;
    }
}
