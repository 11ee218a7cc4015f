/*
 * Describes a registry content value as a tree: the first byte becomes an "Application Type" child
 * labelled through a fixed lookup, and the remaining bytes become an "Application Name" child
 * whose text is decoded as the data coding scheme given at construction says. The coding scheme is
 * only read by parse, so it must be supplied through the constructor beforehand. A null scheme
 * just leaves the name bytes undecoded.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.registry;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives.SmsDataCodingScheme;
import com.pelvatix.apduparser.utils.GsmDecoder;

public class RegistryContentItem implements IDataParsable {

    /**
     * Coding scheme that selects how the name bytes are decoded; may be null, in which case the
     * name child gets no text description.
     */
    private SmsDataCodingScheme mDataCodingScheme;

    public RegistryContentItem(final SmsDataCodingScheme dataCodingScheme) {
        mDataCodingScheme = dataCodingScheme;
    }

    @Override
    public void parse(byte[] data, int start, int end, final DataValueDescriptable root) {

        root.setDescription("Registry content", "Contains the name and type of the application linked to the port number");

        // Number of value bytes: zero produces no children, one produces only the type child, two
        // or more add the name child.
        final int valueLen = end - start;

        if (valueLen > 0) {

            DataValueDescriptable item = new DataValueDescriptable("Application Type");
            item.setValue(data, start, start+1);
            item.addValueDescription(getTypeString(item.value()[0]));
            root.addChild(item);

        }

        if (valueLen > 1) {

            DataValueDescriptable item = new DataValueDescriptable("Application Name", "The name of the application is coded as indicated by the DCS");
            item.setValue(data, start+1, end);

            // Decoding is skipped for a null scheme, a compressed scheme or one without a message
            // coding, leaving only the raw bytes on the name child.
            if (mDataCodingScheme != null && !mDataCodingScheme.compressed() && mDataCodingScheme.getMessageCoding() != null) {

                // Any coding other than the three listed adds no description.
                switch (mDataCodingScheme.getMessageCoding()) {

                    case GSM7:
                        item.addValueDescription(GsmDecoder.decode7BitPacked(item.value()));
                        break;

                    case GSM8:
                        item.addValueDescription(GsmDecoder.decode8BitUnpacked(item.value()));
                        break;

                    case UCS2:
                        item.addValueDescription(GsmDecoder.decodeUcs2(item.value()));
                        break;
                }
            }

            root.addChild(item);

        }

    }

    /**
     * Maps the type byte to a label; values outside -1 to 9 return null, which is then passed on
     * as the type child's description.
     */
    private String getTypeString(byte type) {

        String typeString = null;

        switch (type) {

            // Java bytes are signed, so -1 here matches the byte 0xFF.
            case -1:
                typeString = "Unspecified";
                break;

            case 0:
                typeString = "E-mail";
                break;

            case 1:
                typeString = "Synchronization";
                break;

            case 2:
                typeString = "Network monitoring";
                break;

            case 3:
                typeString = "Video streaming";
                break;

            case 4:
                typeString = "Audio streaming";
                break;

            case 5:
                typeString = "Game";
                break;

            case 6:
                typeString = "Browsing";
                break;

            case 7:
                typeString = "Device management (OMA Device Management V1.2 specifications)";
                break;

            case 8:
                typeString = "Device management";
                break;

            case 9:
                typeString = "Data synchronization (OMA Data Synchronization V1.2.1 specifications)";
                break;
        }

        return typeString;

    }

}
