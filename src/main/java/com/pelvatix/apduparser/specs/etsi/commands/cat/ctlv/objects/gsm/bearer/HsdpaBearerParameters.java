/*
 * Decodes the 17-byte value of an HSDPA bearer parameters object into a tree of named child nodes
 * under root, one node per quality-of-service field. parse reads the bytes at fixed offsets from
 * start and stores each field's raw bytes. It attaches a readable description from one of the
 * private lookup methods, and the last byte goes to PdpType, which fills its own node. Any other
 * length skips the field layout and stores the whole range on root as raw bytes. The lookups
 * return null for codes they do not list, and the SDU size and transfer delay lookups use
 * INDEFINITE to mark a code with no mapping.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.bearer;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.PdpType;
import com.pelvatix.apduparser.utils.Utils;

/**
 * This class implemented parser for HSDPA bearer parameters object (GSM as BPM).
 */
public class HsdpaBearerParameters implements IDataParsable {
    /**
     * Sentinel for "no mapping found" in the SDU size and transfer delay lookups; it cannot clash
     * with a real result because every mapped size or delay is positive.
     */
    private final int INDEFINITE = -1;

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        // Number of value bytes from start (inclusive) to end (exclusive); the fixed layout below
        // needs exactly 17: one traffic class byte, four two-byte bitrates, seven single-byte
        // fields and one PDP type byte.
        final int VALUE_LEN = end - start;

        // Any other length, including zero, is not split into fields; the else branch keeps the
        // raw bytes on root with no children.
        if (VALUE_LEN == 17) {
            // Base offset of the first field; every later field adds its own fixed offset to start
            // + ORDER, so moving the layout only needs this value changed.
            final int ORDER = 0;
            DataValueDescriptable trafficClass = new DataValueDescriptable(
                    "Traffic class",
                    "Indicates the type of application for which the UMTS bearer service is optimised");
            trafficClass.setValue(data[start + ORDER]);
            trafficClass.addValueDescription(getTrafficClassDescription(trafficClass.value()[0]));
            root.addChild(trafficClass);

            DataValueDescriptable maximumBitrateUL = new DataValueDescriptable(
                    "Maximum bitrate UL",
                    "Indicates the maximum number of kbits/s delivered to UMTS (up-link traffic) at a SAP");
            // Bytes 1 and 2 (end exclusive) hold the uplink maximum; each bitrate takes two bytes,
            // so the next field starts two bytes further on.
            maximumBitrateUL.setValue(data, start + ORDER + 1, start + ORDER + 3);
            // The text returned by getBitrateDescription is passed through Utils.usFormat once
            // more before it is attached.
            maximumBitrateUL.addValueDescription(Utils.usFormat(getBitrateDescription(maximumBitrateUL.value())));
            root.addChild(maximumBitrateUL);

            DataValueDescriptable maximumBitrateDL = new DataValueDescriptable(
                    "Maximum bitrate DL",
                    "Indicates the maximum number of kbits/s delivered by UMTS (down-link traffic) at a SAP");
            maximumBitrateDL.setValue(data, start + ORDER + 3, start + ORDER + 5);
            maximumBitrateDL.addValueDescription(Utils.usFormat(getBitrateDescription(maximumBitrateDL.value())));
            root.addChild(maximumBitrateDL);

            DataValueDescriptable guaranteedBitrateUL = new DataValueDescriptable(
                    "Guaranteed bitrate UL",
                    "Indicates the guaranteed number of kbits/s delivered to UMTS " +
                    "(up-link traffic) at a SAP (provided that there is data to deliver)");
            guaranteedBitrateUL.setValue(data, start + ORDER + 5, start + ORDER + 7);
            guaranteedBitrateUL.addValueDescription(
                    Utils.usFormat(getBitrateDescription(guaranteedBitrateUL.value())));
            root.addChild(guaranteedBitrateUL);

            DataValueDescriptable guaranteedBitrateDL = new DataValueDescriptable(
                    "Guaranteed bitrate DL",
                    "Indicates the guaranteed number of kbits/s delivered by UMTS " +
                    "(down-link traffic) at a SAP (provided that there is data to deliver)");
            guaranteedBitrateDL.setValue(data, start + ORDER + 7, start + ORDER + 9);
            guaranteedBitrateDL.addValueDescription(
                    Utils.usFormat(getBitrateDescription(guaranteedBitrateDL.value())));
            root.addChild(guaranteedBitrateDL);

            DataValueDescriptable deliveryOrder = new DataValueDescriptable(
                    "Delivery order",
                    "Indicates whether the UMTS bearer shall provide in-sequence SDU delivery or not");
            // Byte 9 is the first of the single-byte fields that run through byte 15.
            deliveryOrder.setValue(data[start + ORDER + 9]);
            deliveryOrder.addValueDescription(getDeliveryOrderDescription(deliveryOrder.value()[0]));
            root.addChild(deliveryOrder);

            DataValueDescriptable maximumSduSize = new DataValueDescriptable(
                    "Maximum SDU size",
                    "Indicates the maximum allowed SDU size in octets");
            maximumSduSize.setValue(data[start + ORDER + 10]);
            maximumSduSize.addValueDescription(getMaximumSduSizeDescription(maximumSduSize.value()[0]));
            root.addChild(maximumSduSize);

            DataValueDescriptable sduErrorRatio = new DataValueDescriptable(
                    "SDU error ratio",
                    "Indicates the target value for the fraction of SDUs lost or detected as erroneous");
            sduErrorRatio.setValue(data[start + ORDER + 11]);
            sduErrorRatio.addValueDescription(getSduErrorRatioDescription(sduErrorRatio.value()[0]));
            root.addChild(sduErrorRatio);

            DataValueDescriptable residualBitErrorRatio = new DataValueDescriptable(
                    "Residual bit error ratio",
                    "Indicates the target value for the undetected bit error ratio in the delivered SDUs");
            residualBitErrorRatio.setValue(data[start + ORDER + 12]);
            residualBitErrorRatio.addValueDescription(
                    getResidualBitErrorRatioDescription(residualBitErrorRatio.value()[0]));
            root.addChild(residualBitErrorRatio);

            DataValueDescriptable deliveryOfErroneousSdus = new DataValueDescriptable(
                    "Delivery of erroneous SDUs",
                    "Indicates whether SDUs detected as erroneous shall be delivered or not");
            deliveryOfErroneousSdus.setValue(data[start + ORDER + 13]);
            deliveryOfErroneousSdus.addValueDescription(
                    getDeliveryOfErroneousSdusDescription(deliveryOfErroneousSdus.value()[0]));
            root.addChild(deliveryOfErroneousSdus);

            DataValueDescriptable transferDelay = new DataValueDescriptable(
                    "Transfer delay",
                    "Indicates the targeted time between request to transfer " +
                    "an SDU at one SAP to its delivery at the other SAP, in milliseconds");
            transferDelay.setValue(data[start + ORDER + 14]);
            transferDelay.addValueDescription(getTransferDelayDescription(transferDelay.value()[0]));
            root.addChild(transferDelay);

            DataValueDescriptable trafficHandlingPriority = new DataValueDescriptable(
                    "Traffic handling priority",
                    "Specifies the relative importance for handling of " +
                    "all SDUs belonging to the UMTS bearer compared to the SDUs of other bearers");
            trafficHandlingPriority.setValue(data[start + ORDER + 15]);
            // Traffic handling priority has no lookup table; its description is just the number
            // that Utils.byteToUnsigned returns for the byte.
            trafficHandlingPriority.addValueDescription(String.valueOf(
                    Utils.byteToUnsigned(trafficHandlingPriority.value()[0])));
            root.addChild(trafficHandlingPriority);

            DataValueDescriptable pdpType = new DataValueDescriptable();
            // Byte 16 is decoded by PdpType into this fresh node, which is attached to root only
            // afterwards.
            new PdpType().parse(data, start + ORDER + 16, start + ORDER + 17, pdpType);
            root.addChild(pdpType);
        } else {
            root.setValue(data, start, end);
        }
    }

    /**
     * Maps codes 0 to 4 to class names; any other code leaves description null.
     */
    private String getTrafficClassDescription(byte value) {
        int classValue = Utils.byteToUnsigned(value);
        String description = null;

        if (classValue == 0x00) {
            description = "Conversational";
        } else if (classValue == 0x01) {
            description = "Streaming";
        } else if (classValue == 0x02) {
            description = "Interactive";
        } else if (classValue == 0x03) {
            description = "Background";
        } else if (classValue == 0x04) {
            description = "Subscribed value";
        }

        return description;
    }

    /**
     * Combines the two bytes through Utils.bytesToInt. A result of 65535 is reserved to mean the
     * rate is beyond what the field can express, and any other result is printed as kbits/s.
     */
    private String getBitrateDescription(byte[] value) {
        int bitrate = Utils.bytesToInt(value);
        String description;

        if (bitrate == 65535) {
            description = "The value exceeds the maximum that can be represented";
        } else {
            description = Utils.usFormat("%d kbits/s", bitrate);
        }

        return description;
    }

    /**
     * Maps codes 0, 1 and 2; other codes give null.
     */
    private String getDeliveryOrderDescription(byte value) {
        int deliveryValue = Utils.byteToUnsigned(value);
        String description = null;

        if (deliveryValue == 0x00) {
            description = "No";
        } else if (deliveryValue == 0x01) {
            description = "Yes";
        } else if (deliveryValue == 0x02) {
            description = "Subscribed value";
        }

        return description;
    }

    /**
     * Code 0 means the subscribed size and 255 is reserved. Codes 1 to 150 step by 10 octets, so
     * 40 gives 400 octets, and 151, 152 and 153 give 1502, 1510 and 1520. Codes 154 to 254 match
     * no branch, leave numberOfOctets at INDEFINITE and are also reported as Reserved.
     */
    private String getMaximumSduSizeDescription(byte value) {
        int sizeValue = Utils.byteToUnsigned(value);
        final int RESERVED = 255;
        String description;

        if (sizeValue == 0) {
            description = "Subscribed maximum SDU size";
        } else if (sizeValue == RESERVED) {
            description = "Reserved";
        } else {
            int numberOfOctets = INDEFINITE;

            if (Utils.inRangeIncludeEnd(sizeValue, 1, 150)) {
                numberOfOctets = sizeValue * 10;
            } else if (sizeValue == 151) {
                numberOfOctets = 1502;
            } else if (sizeValue == 152) {
                numberOfOctets = 1510;
            } else if (sizeValue == 153) {
                numberOfOctets = 1520;
            }

            if (numberOfOctets != INDEFINITE) {
                description = Utils.usFormat("%d octets", numberOfOctets);
            } else {
                description = "Reserved";
            }
        }

        return description;
    }

    private String getSduErrorRatioDescription(byte value) {
        // Only the low four bits carry the ratio, so 0x17 and 0x07 both give 1 * 10^(-1); codes 8
        // to 14 match nothing and return null.
        int ratio = value & 0x0F;
        String description = null;

        if (ratio == 0x00) {
            description = "Subscribed SDU error ratio";
        } else if (ratio == 0x01) {
            description = "1 * 10^(-2)";
        } else if (ratio == 0x02) {
            description = "7 * 10^(-3)";
        } else if (ratio == 0x03) {
            description = "1 * 10^(-3)";
        } else if (ratio == 0x04) {
            description = "1 * 10^(-4)";
        } else if (ratio == 0x05) {
            description = "1 * 10^(-5)";
        } else if (ratio == 0x06) {
            description = "1 * 10^(-6)";
        } else if (ratio == 0x07) {
            description = "1 * 10^(-1)";
        } else if (ratio == 0x0F) {
            description = "Reserved";
        }

        return description;
    }

    private String getResidualBitErrorRatioDescription(byte value) {
        // Uses the same low-nibble masking as the SDU error ratio; codes 0x0A to 0x0E return null.
        int ratio = value & 0x0F;
        String description = null;

        if (ratio == 0x00) {
            description = "Subscribed residual BER";
        } else if (ratio == 0x01) {
            description = "5 * 10^(-2)";
        } else if (ratio == 0x02) {
            description = "1 * 10^(-2)";
        } else if (ratio == 0x03) {
            description = "5 * 10^(-3)";
        } else if (ratio == 0x04) {
            description = "4 * 10^(-3)";
        } else if (ratio == 0x05) {
            description = "1 * 10^(-3)";
        } else if (ratio == 0x06) {
            description = "1 * 10^(-4)";
        } else if (ratio == 0x07) {
            description = "1 * 10^(-5)";
        } else if (ratio == 0x08) {
            description = "1 * 10^(-6)";
        } else if (ratio == 0x09) {
            description = "6 * 10^(-8)";
        } else if (ratio == 0x0F) {
            description = "Reserved";
        }

        return description;
    }

    private String getDeliveryOfErroneousSdusDescription(byte value) {
        // Maps codes 0 to 3; other codes return null.
        int deliveryValue = Utils.byteToUnsigned(value);
        String description = null;

        if (deliveryValue == 0x00) {
            description = "No";
        } else if (deliveryValue == 0x01) {
            description = "Yes";
        } else if (deliveryValue == 0x02) {
            description = "No detect";
        } else if (deliveryValue == 0x03) {
            description = "Subscribed value";
        }

        return description;
    }

    private String getTransferDelayDescription(byte value) {
        // Only the low six bits count, so 0xD4 becomes 20. Codes 1 to 15 step by 10 ms, 16 to 31
        // by 50 ms from 200, and 32 to 62 by 100 ms from 1000. For example, 20 gives 200 + 4 * 50
        // = 400 ms and 40 gives 1000 + 8 * 100 = 1800 ms. Code 63 stays INDEFINITE and is reported
        // as Reserved.
        int delayValue = value & 0x3F;
        String description;

        if (delayValue == 0) {
            description = "Subscribed transfer delay";
        } else {
            int ms = INDEFINITE;

            if (Utils.inRangeIncludeEnd(delayValue, 1, 15)) {
                ms = delayValue * 10;
            } else if (Utils.inRangeIncludeEnd(delayValue, 16, 31)) {
                ms = 200 + (delayValue - 16) * 50;
            } else if (Utils.inRangeIncludeEnd(delayValue, 32, 62)) {
                ms = 1000 + (delayValue - 32) * 100;
            }

            if (ms != INDEFINITE) {
                description = Utils.usFormat("%d ms", ms);
            } else {
                description = "Reserved";
            }
        }

        return description;
    }
}
