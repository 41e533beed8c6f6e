/*
 * Saves the active account to a private preferences file and restores it from there by reflection.
 * Each public field of Account is written as a string preference under the field's own name and
 * read back the same way. MyApp reads the account at start to set the active account id.
 */
package com.landalia.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.landalia.entity.Account;

import java.lang.reflect.Field;

/** Keeps the active account in the app's settings, one preference per Account field. */
public class AccountPersist {
    private static final String FILE = "active_account";
    private static AccountPersist instance;

    public static synchronized AccountPersist getInstance() {
        if (instance == null) {
            instance = new AccountPersist();
        }
        return instance;
    }

    /** The stored account, or null when nobody has signed in. */
    public Account getActiveAccountInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // A stored "three_number" key marks a saved account; without it, nothing has been saved.
        if (!sp.contains("three_number")) {
            return null;
        }
        Account account = new Account();
        try {
            for (Field f : Account.class.getFields()) {
                // Only public fields are copied, and each is set as a String. A field that is
                // missing from the file reads as "".
                f.set(account, sp.getString(f.getName(), ""));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return account;
    }

    public void setActiveAccount(Context context, Account account) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
        try {
            for (Field f : Account.class.getFields()) {
                editor.putString(f.getName(), (String) f.get(account));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // commit writes to disk before returning.
        editor.commit();
    }
}
