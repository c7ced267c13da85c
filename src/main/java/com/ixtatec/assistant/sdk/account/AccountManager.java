package com.ixtatec.assistant.sdk.account;

import android.text.TextUtils;

import com.ixtatec.assistant.BoxPrefs;

/**
 * The signed-in account, kept in BoxPrefs: its name, and the token ApiClient sends with each
 * request.
 */
public class AccountManager {
    private static final AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {
        return instance;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(BoxPrefs.getToken());
    }

    public void setAccount(String name, int type, String token) {
        BoxPrefs.setAccountName(name);
        BoxPrefs.setToken(token);
    }
}
