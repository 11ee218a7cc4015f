/*
 * Holds the names of the universal Bluetooth service attribute IDs and looks a name up by numeric
 * ID, which ServiceRecordItem uses to label a parsed attribute. IDs index the table directly, so
 * ID 0 gives "ServiceRecordHandle" and ID 13 gives "AdditionalProtocolDescriptorLists".
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.service;

public final class BluetoothConstants {

    /**
     * Ordered so that the array index equals the attribute ID; inserting or reordering entries
     * shifts every later name.
     */
    private static final String[] UNIVERSAL_ATTRIBUTES = new String[] {"ServiceRecordHandle",
                                                                    "ServiceClassIDList",
                                                                    "ServiceRecordState",
                                                                    "ServiceID",
                                                                    "ProtocolDescriptorList",
                                                                    "BrowseGroupList",
                                                                    "LanguageBaseAttributeIDList",
                                                                    "ServiceInfoTimeToLive",
                                                                    "ServiceAvailability",
                                                                    "BluetoothProfileDescriptorList",
                                                                    "DocumentationURL",
                                                                    "ClientExecutableURL",
                                                                    "IconURL",
                                                                    "AdditionalProtocolDescriptorLists"};


    /**
     * Returns the name at index attributeId, or null for IDs of 14 and above, e.g. 0x0100 gives
     * null.
     */
    public static String getAttributeName(int attributeId) {

        if (attributeId < UNIVERSAL_ATTRIBUTES.length) {
            return UNIVERSAL_ATTRIBUTES[attributeId];
        }

        return null;
    }
}
