/*
 * Lists the envelope command types, each with a numeric tag and a display name. find maps a raw
 * tag to its constant by a linear scan over values(), returning the first match, or null for a tag
 * no constant carries, such as 0.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.envelope;

public enum EnvelopeType {
    SMS_PP_DOWNLOAD(209, "SMS-PP Download"),
    MENU_SELECTION(211, "Menu Selection"),
    CALL_CONTROL(212, "Call Control"),
    TIMER_EXPIRATION(215, "Timer Expiration"),
    EVENT_DOWNLOAD(214, "Event Download"),
    MMS_TRANSFER_STATUS(218, "Mms Transfer status"),
    MMS_NOTIFICATION_DOWNLOAD(219, "Mms Notification Download"),
    TERMINAL_APPLICATIONS(220, "Terminal Applications"),
    ENVELOPE_CONTAINER(222, "Envelope Container"),
    SERVICE_LIST_RETRIEVAL(221, "Service List Retrieval"),
    ;

    private int mTag;
    private String mName;

    EnvelopeType(int tag, String name) {
        mTag = tag;
        mName = name;
    }

    public static EnvelopeType find(int envelopeType) {
        EnvelopeType res = null;
        for (EnvelopeType type : EnvelopeType.values()) {
            if (type.getTag() == envelopeType) {
                res = type;
                break;
            }
        }
        return res;
    }

    public int getTag() {
        return mTag;
    }

    public String getName() {
        // Every constant passes a name, so the fallback (the constant name with spaces, such as
        // SMS PP DOWNLOAD) applies only to a constant added with a null name.
        return mName != null ? mName : toString().replace("_", " ");
    }

}
