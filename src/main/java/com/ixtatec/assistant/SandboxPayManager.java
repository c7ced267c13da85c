package com.ixtatec.assistant;

import android.app.Activity;

import sandboxplugin.AlipayPlugin;

/**
 * Hands an order to the pay plugin that runs in the sandbox. The plugin answers with the
 * action_yyhudong_iplayalipay_success / _fail broadcast PayActivity listens for.
 */
public class SandboxPayManager {

    public static void launchPayPlugin(Activity activity, String orderString, String platform) {
        Logger.info("<pay plugin> %s", platform);
        AlipayPlugin.pay(activity, orderString);
    }
}
