// Stand-in for the alipay pay plugin that runs inside the sandbox (a billing service, not rebuilt here).
package sandboxplugin;

import android.content.Context;
import android.content.Intent;

/**
 * Takes an order string and answers the way the plugin does, with a broadcast: failed (the user
 * left the cashier) unless a test says otherwise.
 */
public class AlipayPlugin {
    /** Set by a test alone: the plugin then answers paid. */
    public static boolean testAnswersPaid;

    public static void pay(Context context, String orderString) {
        context.sendBroadcast(new Intent(testAnswersPaid ? "action_yyhudong_iplayalipay_success"
                : "action_yyhudong_iplayalipay_fail"));
    }
}
