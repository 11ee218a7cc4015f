/*
 * Describes a profile class value: the raw bytes are stored on the node, read as an integer and
 * mapped through a private enum to a readable class name. The node always gets the label "Profile
 * class", even when the value is empty.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class ProfileClass implements IDataParsable {
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("Profile class");
        int valueLen = end - start;
        if (valueLen > 0) {
            // The value must be stored first, since the integer is read back from root.value()
            // rather than from the data range.
            root.setValue(data, start, end);
            int value = Utils.bytesToInt(root.value());
            // Codes other than 0, 1 and 2 give null, so the stored value keeps no text
            // description; e.g. 0x01 yields "Provisioning".
            ProfileClassType profileClass = ProfileClassType.parse(value);
            if(profileClass != null) {
                root.addValueDescription(profileClass.getDescription());
            }
        }
    }

    private enum ProfileClassType {
        TEST("Test"),
        PROVISIONING("Provisioning"),
        OPERATIONAL("Operational");

        private String mDescription;

        ProfileClassType(String description) {
            mDescription = description;
        }

        private static ProfileClassType parse(int value) {
            switch (value) {
                case 0x00:
                    return TEST;
                case 0x01:
                    return PROVISIONING;
                case 0x02:
                    return OPERATIONAL;
                default:
                    return null;
            }
        }

        public String getDescription() {
            return mDescription;
        }
    }
}
