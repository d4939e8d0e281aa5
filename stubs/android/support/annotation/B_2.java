// Stand-in for a start-up hook that is not this project's: it does nothing and touches no purchase state.
package android.support.annotation;

import android.app.Activity;

public class B_2 {
    public static void mod(Activity activity) {
    }
}
