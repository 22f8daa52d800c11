/*
 * Carries four strings from the poster of the event to the check tab; none of them is checked, so
 * any may be null or empty.
 */
package com.bellavan.medic.familycare.event;

/**
 * Opens the check tab for one patient: name, birthday, file number and chat id.
 */
public class JumpJCFragEvent {
    private String username;
    /**
     * Holds the birthday text exactly as given; it is never parsed.
     */
    private String date;
    private String fileNo;
    private String userId;

    public JumpJCFragEvent(String username, String date, String fileNo, String userId) {
        this.username = username;
        this.date = date;
        this.fileNo = fileNo;
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public String getDate() {
        return date;
    }

    public String getFileNo() {
        return fileNo;
    }

    public String getUserId() {
        return userId;
    }
}
