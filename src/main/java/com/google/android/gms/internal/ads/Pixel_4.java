/*
 * Abstract ti4 base keeping a read-only view of a map for subclasses.
 */
package com.google.android.gms.internal.ads;

import java.util.Collections;
import java.util.Map;

abstract class Pixel_4 implements ti4 {
    private final Map a;

    Pixel_4(Map map) {
        // A view, so later changes to the caller's map still show through.
        this.a = Collections.unmodifiableMap(map);
    }

    final Map a() {
        return this.a;
    }
}
