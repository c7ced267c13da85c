// Stand-in for the sign-in service's entry (its login screen), not rebuilt here: it signs nobody
// in, so CallbackHolder's callback is never answered.
package com.ixtatec.assistant;

import android.app.Activity;

public class ReportHelper {

    public static void start(Activity activity) {
    }
}
