// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad is ever filled.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /** The 468x60 full banner. */
    public static final AdSize m = new AdSize(468, 60);

    private final int _Width, _Height;

    public AdSize(int width, int height) {
        _Width = width;
        _Height = height;
    }

    /** An adaptive banner of the given width in dp. */
    public static AdSize a(Context context, int width) {
        return new AdSize(width, Math.max(50, width / 8));
    }
}
