/*
 * Lists the tags named in a value: after storing the whole range, it walks the bytes as a sequence
 * of bare BER-TLV tags with no lengths or values, adding a readable name for each tag it knows.
 * Decoding stops at the first tag that fails to parse, and the remaining bytes become an invalid
 * child node.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.exceptions.ParseException;
import com.pelvatix.apduparser.tlv.BerTlv;

import java.util.concurrent.atomic.AtomicInteger;

public class TagList implements IDataParsable {

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("Tag list");
        int valueLen = end - start;
        if (valueLen > 0) {
            // The value is stored before the loop because start is reused as the read cursor and
            // advances past each tag.
            root.setValue(data, start, end);
            while (start < end) {
                try {
                    // A fresh offset seeded at the cursor lets decodeTag report how far it read.
                    AtomicInteger offset = new AtomicInteger(start);
                    int tag = BerTlv.decodeTag(data, offset, null);

                    Tags tags = Tags.parse(tag);
                    // Unknown tags add no description but are still stepped over.
                    if (tags != null) {
                        root.addValueDescription(tags.getDescription());
                    }

                    // This counts the bytes used by the tag; e.g. cursor 4 and offset 6 after a
                    // two-byte tag give taglen 2, so the next tag is read at 6.
                    int taglen = offset.get() - start;
                    start += taglen;
                } catch (ParseException e) {
                    DataValueDescriptable invalidItem = new DataValueDescriptable();
                    // The invalid child covers the bytes from the failing tag to the end of the
                    // value.
                    invalidItem.setInvalid(data, start, end);
                    root.addChild(invalidItem);

                    // Jumping to end stops the loop, so nothing after a bad tag is decoded.
                    start = end;
                }
            }
        }
    }

    private enum Tags {
        ICCID("ICCID"),
        ISDP_AID("ISD-P AID"),
        PROFILE_STATE("Profile state"),
        PROFILE_NICKNAME("Profile Nickname"),
        SERVICE_PROVIDER_NAME("Service provider name"),
        PROFILE_NAME("Profile name"),
        ICON_TYPE("Icon type"),
        ICON("Icon"),
        PROFILE_CLASS("Profile Class"),
        NOTIFICATION_CONFIGURATION_INFO("Notification Configuration Info"),
        PROFILE_OWNER("Profile Owner"),
        SMDP_PROPRIETARY_DATA("SM-DP+ proprietary data"),
        PROFILE_POLICY_RULES("Profile Policy Rules");

        private String mDescription;

        Tags(String description) {
            mDescription = description;
        }


        /**
         * Maps a decoded tag number to its name; any number not listed returns null.
         */
        private static Tags parse(int value) {
            switch (value) {
                case 0x5A:
                    return ICCID;
                case 0x4F:
                    return ISDP_AID;
                case 0x9F70:
                    return PROFILE_STATE;
                case 0x90:
                    return PROFILE_NICKNAME;
                case 0x91:
                    return SERVICE_PROVIDER_NAME;
                case 0x92:
                    return PROFILE_NAME;
                case 0x93:
                    return ICON_TYPE;
                case 0x94:
                    return ICON;
                case 0x95:
                    return PROFILE_CLASS;
                case 0x99:
                    return PROFILE_POLICY_RULES;
                case 0xB6:
                    return NOTIFICATION_CONFIGURATION_INFO;
                case 0xB7:
                    return PROFILE_OWNER;
                case 0xB8:
                    return SMDP_PROPRIETARY_DATA;
                default:
                    return null;
            }
        }

        public String getDescription() {
            return mDescription;
        }
    }
}
