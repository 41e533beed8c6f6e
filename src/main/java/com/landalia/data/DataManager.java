/*
 * Opens one SQLite database through a single cached helper and maps app records to its tables:
 * contacts, WeChat sign-in records, AP-mode devices and preset point names. Every public method
 * goes through db(context), which opens the database on first use and creates all tables from
 * CREATE_TABLES in one onCreate pass. Contacts and AP devices are keyed by active user plus a
 * second column, so the same device can be stored separately for each account. Each query closes
 * its cursor in a finally block.
 */
package com.landalia.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.landalia.widget.RememberPontPopWindow;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/** The app's SQLite store: one helper, one table per kind of record, rows kept per active user. */
public class DataManager {
    /**
     * SQLiteOpenHelper opens the database under this name and version; onCreate runs only when no
     * database file of this name exists yet.
     */
    private static final String DB_NAME = "cotpro.db";
    private static final int DB_VERSION = 1;
    /** Each area appends its CREATE TABLE here. */
    private static final String[] CREATE_TABLES = {
            "CREATE TABLE contact (activeUser TEXT, contactId TEXT, contactName TEXT, contactPassword TEXT,"
                    + " userPassword TEXT, contactType INTEGER, subType INTEGER, defenceState INTEGER, addType INTEGER,"
                    + " permission INTEGER, modifyTime TEXT, functions INTEGER, shakeHead INTEGER, ip TEXT,"
                    + " PRIMARY KEY (activeUser, contactId))",
            "CREATE TABLE wechat_login_rec (unionId TEXT PRIMARY KEY, jwlogintype TEXT, jwcontactid TEXT,"
                    + " jwemail TEXT, jwcountrycode TEXT, jwphoneno TEXT, jwautoid TEXT, nickname TEXT, headimageurl TEXT)",
            "CREATE TABLE prepoint (deviceId TEXT, point INTEGER, name TEXT, PRIMARY KEY (deviceId, point))",
            "CREATE TABLE ap_device (activeUser TEXT, contactId TEXT, name TEXT, apMark INTEGER,"
                    + " PRIMARY KEY (activeUser, name))",
            "CREATE TABLE sys_msg (id INTEGER PRIMARY KEY AUTOINCREMENT, activeUser TEXT, type INTEGER,"
                    + " status INTEGER, time INTEGER, title TEXT, content TEXT, url TEXT, category TEXT, code TEXT,"
                    + " userName TEXT, deviceId TEXT, deviceName TEXT)",
    };

    /**
     * Built on the application context, so the short-lived context a caller passes in is not held.
     */
    private static class DBHelper extends SQLiteOpenHelper {
        DBHelper(Context context) {
            super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Statements run in array order inside the transaction SQLiteOpenHelper opens around
            // onCreate, so a failing statement leaves no tables behind.
            for (String sql : CREATE_TABLES) {
                db.execSQL(sql);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static DBHelper helper;
    private static Context helperContext;

    /** The open database; a new application (a new process or test) opens its own. */
    public static synchronized SQLiteDatabase db(Context context) {
        // A different application context, such as a fresh test application, replaces the helper,
        // so later calls open the database of the new context.
        if (helper == null || helperContext != context.getApplicationContext()) {
            helperContext = context.getApplicationContext();
            helper = new DBHelper(context);
        }
        // The helper opens the file on its first call and hands back the same open database
        // afterwards; onCreate can run during that first call.
        return helper.getWritableDatabase();
    }

    // ---- contacts ----

    private static ContentValues values(Contact c) {
        // Only persisted fields go in; onLineState, messageCount, mode, videow, videoh, fishPos
        // and cur_version stay in memory, and contacts read back start them at their defaults.
        ContentValues v = new ContentValues();
        v.put("activeUser", c.activeUser);
        v.put("contactId", c.contactId);
        v.put("contactName", c.contactName);
        v.put("contactPassword", c.contactPassword);
        v.put("userPassword", c.userPassword);
        v.put("contactType", c.contactType);
        v.put("subType", c.subType);
        v.put("defenceState", c.defenceState);
        v.put("addType", c.addType);
        v.put("permission", c.permission);
        v.put("modifyTime", c.modifyTime);
        v.put("functions", c.functions);
        // SQLite has no boolean column, so shakeHead is stored as 1 or 0 and read back as true
        // only for 1.
        v.put("shakeHead", c.shakeHead ? 1 : 0);
        v.put("ip", c.ipadressAddress == null ? null : c.ipadressAddress.getHostAddress());
        return v;
    }

    private static Contact contact(Cursor cu) {
        // Columns are looked up by name, so this reads the full-row queries below whatever their
        // column order.
        Contact c = new Contact();
        c.activeUser = cu.getString(cu.getColumnIndex("activeUser"));
        c.contactId = cu.getString(cu.getColumnIndex("contactId"));
        c.contactName = cu.getString(cu.getColumnIndex("contactName"));
        c.contactPassword = cu.getString(cu.getColumnIndex("contactPassword"));
        c.userPassword = cu.getString(cu.getColumnIndex("userPassword"));
        c.contactType = cu.getInt(cu.getColumnIndex("contactType"));
        c.subType = cu.getInt(cu.getColumnIndex("subType"));
        c.defenceState = cu.getInt(cu.getColumnIndex("defenceState"));
        c.addType = cu.getInt(cu.getColumnIndex("addType"));
        c.permission = cu.getInt(cu.getColumnIndex("permission"));
        c.modifyTime = cu.getString(cu.getColumnIndex("modifyTime"));
        c.functions = cu.getLong(cu.getColumnIndex("functions"));
        c.shakeHead = cu.getInt(cu.getColumnIndex("shakeHead")) == 1;
        // A NULL ip leaves ipadressAddress null, so getIpMark() gives "" and getIpContactId()
        // falls back to the device id.
        String ip = cu.getString(cu.getColumnIndex("ip"));
        if (ip != null) {
            try {
                // For numeric address text getByName parses it without a DNS lookup; an unparsable
                // value leaves the address null instead of failing the whole read.
                c.ipadressAddress = InetAddress.getByName(ip);
            } catch (UnknownHostException e) {
                c.ipadressAddress = null;
            }
        }
        return c;
    }

    public static List<Contact> findContactsByActiveUser(Context context, String activeUser) {
        List<Contact> list = new ArrayList<Contact>();
        // Rows come sorted by contactId; an account with no contacts gives an empty list, not
        // null.
        Cursor cu = db(context).query("contact", null, "activeUser=?", new String[]{activeUser}, null, null, "contactId");
        try {
            while (cu.moveToNext()) {
                list.add(contact(cu));
            }
        } finally {
            cu.close();
        }
        return list;
    }

    public static Contact findContactByActiveUserAndContactId(Context context, String activeUser, String contactId) {
        Cursor cu = db(context).query("contact", null, "activeUser=? AND contactId=?", new String[]{activeUser, contactId}, null, null, null);
        try {
            // The primary key allows at most one matching row, so moveToFirst is enough; no row
            // gives null.
            return cu.moveToFirst() ? contact(cu) : null;
        } finally {
            cu.close();
        }
    }

    public static void insertContact(Context context, Contact contact) {
        // CONFLICT_REPLACE removes any row with the same activeUser and contactId before writing
        // this one, so this also saves over an existing contact.
        db(context).insertWithOnConflict("contact", null, values(contact), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void updateContact(Context context, Contact contact) {
        // Matches on the contact's own key fields; when no such row exists nothing is written,
        // unlike insertContact.
        db(context).update("contact", values(contact), "activeUser=? AND contactId=?", new String[]{contact.activeUser, contact.contactId});
    }

    public static void deleteContact(Context context, String activeUser, String contactId) {
        db(context).delete("contact", "activeUser=? AND contactId=?", new String[]{activeUser, contactId});
    }

    // ---- account ----

    /** Saves a WeChat sign-in record: the row of its union id is updated, or added when there is none. */
    public static void updateOrInsertWechatLoginRec(Context context, WeChatLoginRec rec) {
        ContentValues v = new ContentValues();
        v.put("unionId", rec.unionId);
        v.put("jwlogintype", rec.jwlogintype);
        v.put("jwcontactid", rec.jwcontactid);
        v.put("jwemail", rec.jwemail);
        v.put("jwcountrycode", rec.jwcountrycode);
        v.put("jwphoneno", rec.jwphoneno);
        v.put("jwautoid", rec.jwautoid);
        v.put("nickname", rec.nickname);
        v.put("headimageurl", rec.headimageurl);
        // update returns the number of rows changed; 0 means this union id has no row yet, so the
        // same values are inserted instead.
        if (db(context).update("wechat_login_rec", v, "unionId=?", new String[]{rec.unionId}) == 0) {
            db(context).insert("wechat_login_rec", null, v);
        }
    }

    // ---- device settings ----

    private static ContentValues values(ApDevice d) {
        // apMark is the only field ApDevice lets change, so updateApDevice rewrites it while the
        // key columns activeUser and name stay the same.
        ContentValues v = new ContentValues();
        v.put("activeUser", d.getActiveUser());
        v.put("contactId", d.getContactId());
        v.put("name", d.getName());
        v.put("apMark", d.getApMark());
        return v;
    }

    /** The AP-mode record of the active user for the access point name, or null. */
    public static ApDevice findApDeviceByActiveUserAndName(Context context, String activeUser, String name) {
        Cursor cu = db(context).query("ap_device", null, "activeUser=? AND name=?", new String[]{activeUser, name}, null, null, null);
        try {
            // The key is activeUser plus name, not contactId, so the same contactId may sit in
            // several rows.
            return cu.moveToFirst() ? new ApDevice(cu.getString(cu.getColumnIndex("activeUser")),
                    cu.getString(cu.getColumnIndex("contactId")), cu.getString(cu.getColumnIndex("name")),
                    cu.getInt(cu.getColumnIndex("apMark"))) : null;
        } finally {
            cu.close();
        }
    }

    public static void insertApDevice(Context context, ApDevice apDevice) {
        // If a row with this activeUser and name exists, SQLiteDatabase.insert adds nothing and
        // returns -1, so an existing record changes only through updateApDevice.
        db(context).insert("ap_device", null, values(apDevice));
    }

    public static void updateApDevice(Context context, ApDevice apDevice) {
        // Finds the row by the record's own activeUser and name; contactId and apMark are
        // overwritten.
        db(context).update("ap_device", values(apDevice), "activeUser=? AND name=?",
                new String[]{apDevice.getActiveUser(), apDevice.getName()});
    }

    // ---- live view ----

    /** The names given to the preset points 0..4 of a device (null where a point has none). */
    public static String[] findPrepointByDevice(Context context, String deviceId) {
        // Sized by RememberPontPopWindow.POINT_COUNT, so the result has one slot per point even
        // when the device has no stored names.
        String[] names = new String[RememberPontPopWindow.POINT_COUNT];
        Cursor cu = db(context).query("prepoint", new String[]{"point", "name"}, "deviceId=?", new String[]{deviceId},
                null, null, null);
        try {
            while (cu.moveToNext()) {
                // Read by position: column 0 is point and 1 is name, following the projection
                // order passed to query.
                int point = cu.getInt(0);
                // Stored points outside the array are skipped; e.g. a row with point -1, or point
                // equal to the length, is ignored.
                if (point >= 0 && point < names.length) {
                    names[point] = cu.getString(1);
                }
            }
        } finally {
            cu.close();
        }
        return names;
    }
}
