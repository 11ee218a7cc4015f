/*
 * Decodes the value of an eUICC notification (tag 0xE1) as a run of COMPREHENSION-TLVs, each added
 * as a child of the parent. The tag decides the decoder: inner classes handle the EID,
 * notification type and sequence number, IsdpAid handles the AID, and BaseCTlv implementations
 * handle IMEI and MEID. Unrecognised tags are marked unknown. When a TLV can't be decoded the loop
 * stops, and any bytes left are shown as one unknown item.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm.primitives;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.sgp22.objects.IsdpAid;
import com.pelvatix.apduparser.tlv.CTlv;
import com.pelvatix.apduparser.utils.BcdDecoder;
import com.pelvatix.apduparser.utils.Utils;

import java.util.concurrent.atomic.AtomicInteger;

public class EuiccNotification implements IDataParsable {

    public static final int TAG = 0xe1;

    /**
     * Tags that have local decoders. AID, IMEI and MEID tags come from CTlvType.
     */
    private static final int TAG_EID = 0x4c;
    private static final int TAG_NOTIFICATION_TYPE = 0x4d;
    private static final int TAG_NOTIFICATION_SEQUENCE_NUMBER = 0x4e;

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {
        parent.setDescription("eUICC notification");
        AtomicInteger atomicInteger = new AtomicInteger(start);

        // CTlv.decode moves atomicInteger past each TLV it reads. A null result ends the loop
        // without advancing.
        while (atomicInteger.get() < end) {
            CTlv ctlv = CTlv.decode(data, atomicInteger);
            if (ctlv == null) {
                break;
            }
            int tag = ctlv.getTagInt();
            DataValueDescriptable root = new DataValueDescriptable(ctlv);
            parent.addChild(root);

            if (tag == TAG_EID) {
                // Each decoder gets the TLV's own buffer and value offsets, not the outer range.
                new Eid().parse(ctlv.getData(), ctlv.getValueStart(), ctlv.getValueEnd(), root);
            } else if (tag == TAG_NOTIFICATION_TYPE) {
                new NotificationType().parse(ctlv.getData(), ctlv.getValueStart(), ctlv.getValueEnd(), root);
            } else if (tag == TAG_NOTIFICATION_SEQUENCE_NUMBER) {
                new NotificationSequenceNumber().parse(ctlv.getData(), ctlv.getValueStart(), ctlv.getValueEnd(), root);
            } else if (tag == CTlvType.AID.getTag()) {
                new IsdpAid().parse(ctlv.getData(), ctlv.getValueStart(), ctlv.getValueEnd(), root);
            } else if (tag == CTlvType.IMEI.getTag()) {
                parseCtlv(root,ctlv,CTlvType.IMEI);
            } else if (tag == CTlvType.MEID.getTag()) {
                parseCtlv(root,ctlv,CTlvType.MEID);
            } else {
                root.setUnknown(ctlv);
            }
        }

        // Reached only when decoding stopped early. The undecoded tail is kept visible as unknown
        // bytes.
        if (atomicInteger.get() < end) {
            DataValueDescriptable root = new DataValueDescriptable();
            root.setUnknown(data, atomicInteger.get(), end);
            parent.addChild(root);
        }
    }

    /**
     * Uses the BaseCTlv registered for the type, or marks the TLV unknown when none exists, and
     * returns whatever instantiate gave.
     */
    private BaseCTlv parseCtlv(DataValueDescriptable root, CTlv ctlv, CTlvType ctlvType) {
        BaseCTlv baseCTlv = BaseCTlv.instantiate(ctlvType);
        if (baseCTlv != null) {
            baseCTlv.parse(ctlv, root);
        } else {
            root.setUnknown(ctlv);
        }
        return baseCTlv;
    }

    private class Eid implements IDataParsable {
        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {
            parent.setDescription("EID");
            if (start < end) {
                parent.setValue(data, start, end);
                parent.addValueDescription(Utils.bytesToHex(parent.value()));
            }
            // The breakdown needs at least 16 value bytes. The decode ranges 0-2 through 30-32
            // cover 32 positions in all.
            if (start + 15 < end) {
                DataValueDescriptable item = new DataValueDescriptable("Major industry identifier");
                String value = BcdDecoder.decode(parent.value(), 0, 2, false);
                String valueDescription = value;
                // Only prefix "89" gets an extra label. Other prefixes are shown as plain digits.
                if (value.equals("89")) {
                    valueDescription = valueDescription + " (Telecommunications)";
                }
                item.addValueDescription(valueDescription);
                parent.addChild(item);

                item = new DataValueDescriptable("Country code");
                item.addValueDescription(BcdDecoder.decode(parent.value(), 2, 5, false));
                parent.addChild(item);

                item = new DataValueDescriptable("Issuer identifier");
                item.addValueDescription(BcdDecoder.decode(parent.value(), 5, 8, false));
                parent.addChild(item);

                item = new DataValueDescriptable("Issuer specific information");
                parent.addChild(item);

                DataValueDescriptable child = new DataValueDescriptable("OS version information");
                child.addValueDescription(BcdDecoder.decode(parent.value(), 8, 13, false));
                item.addChild(child);

                child = new DataValueDescriptable("Additional issuer information");
                child.addValueDescription(BcdDecoder.decode(parent.value(), 13, 18, false));
                item.addChild(child);

                item = new DataValueDescriptable("Individual identification number");
                item.addValueDescription(BcdDecoder.decode(parent.value(), 18, 30, false));
                parent.addChild(item);


                item = new DataValueDescriptable("Check digits");
                item.addValueDescription(BcdDecoder.decode(parent.value(), 30, 32, false));
                parent.addChild(item);
            }
        }
    }

    private class NotificationType implements IDataParsable {
        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {
            parent.setDescription("Notification type");
            if (start < end) {
                parent.setValue(data, start, end);
                // Only the first value byte is read. Values outside 1 to 5, including negative
                // bytes, are labelled RFU.
                byte b = parent.value()[0];
                switch (b) {
                    case 1:
                        parent.addValueDescription("eUICC declaration \u00e2\u20ac\u201c First network attachment");
                        break;
                    case 2:
                        parent.addValueDescription("Profile change succeeded");
                        break;
                    case 3:
                        parent.addValueDescription("Profile change failed and Roll-back");
                        break;
                    case 4:
                        parent.addValueDescription("Void");
                        break;
                    case 5:
                        parent.addValueDescription("Profile change after Fall-back");
                        break;
                    default:
                        parent.addValueDescription("RFU");
                        break;
                }
            }
        }
    }

    private class NotificationSequenceNumber implements IDataParsable {
        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {
            parent.setDescription("Notification sequence number");
            if (start < end) {
                parent.setValue(data, start, end);
                // The whole value, whatever its length, is shown as one integer.
                parent.addValueDescription(String.valueOf(Utils.bytesToInt(parent.value())));
            }
        }
    }
}
