/*
 * Holds one AP-mode record as DataManager stores it in the ap_device table, keyed by active user
 * plus name; only apMark can change after construction.
 */
package com.landalia.data;

/** A device switched to its own access point (AP) mode, remembered per active user. */
public class ApDevice {
    private String activeUser;
    private String contactId;
    private String name;
    private int apMark;

    public ApDevice(String activeUser, String contactId, String name, int apMark) {
        this.activeUser = activeUser;
        this.contactId = contactId;
        this.name = name;
        this.apMark = apMark;
    }

    public String getActiveUser() {
        return activeUser;
    }

    public String getContactId() {
        return contactId;
    }

    public String getName() {
        return name;
    }

    public int getApMark() {
        return apMark;
    }

    /**
     * The key fields stay fixed, so updateApDevice still finds the row this came from.
     */
    public void setApMark(int apMark) {
        this.apMark = apMark;
    }
}
