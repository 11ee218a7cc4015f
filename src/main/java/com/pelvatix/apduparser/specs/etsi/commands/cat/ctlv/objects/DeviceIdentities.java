/*
 * Reads the source and destination device identity bytes and adds one child for each byte present.
 * The decoded identities are kept for callers through the two getters. getDeviceDirection maps a
 * byte either to a fixed device type or, for the ranged types, to a type numbered by the byte's
 * low nibble. An unknown byte gives null, and its child is left without a name.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.model.DeviceIdentity;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

/**
 * ETSI TS 102 223
 * 8.7 Device Identities
 */
public class DeviceIdentities extends BaseCTlv {

    /**
     * Null until parse has seen the first value byte, and also null when that byte is not a known
     * identity.
     */
    private DeviceIdentity mSourceDirection;
    /**
     * Same rule as the source, applied to the second value byte.
     */
    private DeviceIdentity mDestinationDirection;

    public DeviceIdentities() {
    }

    @Override
    public void parse(byte[] rawData, int valueFrom, int valueTo, DataValueDescriptable descriptableData) {
        descriptableData.setDescription("Device identities");

        int valueLength = valueTo - valueFrom;
        if (valueLength > 0) {
            DataValueDescriptable valueObject = new DataValueDescriptable("Source ID", "The source device for information held in the data objects which follow");
            valueObject.setValue(rawData, valueFrom, valueFrom + 1);
            mSourceDirection = getDeviceDirection(valueObject.value()[0]);
            if (mSourceDirection != null) {
                valueObject.addValueDescription(mSourceDirection.getDeviceName());
            }
            descriptableData.addChild(valueObject);
        }

        // The destination needs at least two bytes; a one-byte value sets only the source.
        if (valueLength > 1) {
            DataValueDescriptable valueObject = new DataValueDescriptable("Destination ID", "The destination device for information held in the data objects which follow");
            valueObject.setValue(rawData, valueFrom + 1, valueFrom + 2);
            mDestinationDirection = getDeviceDirection(valueObject.value()[0]);
            if (mDestinationDirection != null) {
                valueObject.addValueDescription(mDestinationDirection.getDeviceName());
            }
            descriptableData.addChild(valueObject);
        }
    }

    public DeviceIdentity getSourceDirection() {
        return mSourceDirection;
    }

    public DeviceIdentity getDestinationDirection() {
        return mDestinationDirection;
    }

    private DeviceIdentity getDeviceDirection(byte deviceIdentity) {
        // Java bytes are signed, so the 0x8x codes are cast to byte before comparing; a comparison
        // with the int 0x81 would never match.
        if (deviceIdentity == 0x01) {
            return new DeviceIdentity(DeviceIdentity.Type.KEYPAD);
        } else if (deviceIdentity == 0x02) {
            return new DeviceIdentity(DeviceIdentity.Type.DISPLAY);
        } else if (deviceIdentity == 0x03) {
            return new DeviceIdentity(DeviceIdentity.Type.EARPIECE);
        } else if (deviceIdentity == (byte) 0x81) {
            return new DeviceIdentity(DeviceIdentity.Type.UICC);
        } else if (deviceIdentity == (byte) 0x82) {
            return new DeviceIdentity(DeviceIdentity.Type.TERMINAL);
        } else if (deviceIdentity == (byte) 0x83) {
            return new DeviceIdentity(DeviceIdentity.Type.NETWORK);
        } else if (inRange(deviceIdentity, 0x10, 0x17)) {
            return new DeviceIdentity(DeviceIdentity.Type.ADDITIONAL_CARD_READER, String.valueOf(deviceIdentity & 0x0F));
        } else if (inRange(deviceIdentity, 0x21, 0x27)) {
            return new DeviceIdentity(DeviceIdentity.Type.CHANNEL, String.valueOf(deviceIdentity & 0x0F));
        } else if (inRange(deviceIdentity, 0x31, 0x3F)) {
            return new DeviceIdentity(DeviceIdentity.Type.ECAT, String.valueOf(deviceIdentity & 0x0F));
        }
        return null;
    }

    /**
     * Inclusive at both ends; the byte goes through Utils.byteToUnsigned before it is compared
     * with the int bounds.
     */
    private boolean inRange(byte value, int start, int end) {
        int uValue = Utils.byteToUnsigned(value);
        return start <= uValue && uValue <= end;
    }
}
