/*
 * Reads the encapsulated envelope tag and keeps the matching envelope type for getEnvelopeType. An
 * empty value has its own meaning, so the child is added in every case.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.EnvelopeType;

/**
 * ETSI TS 102 223
 * 8.83 Encapsulated envelope type
 *
 * <p/>
 * Contains the BER TLV tag of the encapsulated envelope; an empty value marks the end
 * of an encapsulated command session.
 */

public class EncapsulatedEnvelopeType extends BaseCTlv {
    /**
     * Stays null after an empty value or after a tag that EnvelopeType.find does not know.
     */
    private EnvelopeType mEnvelopeType;

    @Override
    public void parse(byte[] rawData, int valueFrom, int valueTo, DataValueDescriptable descriptableData) {
        descriptableData.setDescription("Encapsulated envelope type");

        int valueLength = valueTo - valueFrom;

        DataValueDescriptable valueObject = new DataValueDescriptable("Encapsulated envelope type data", "It contains the BER TLV tag of the encapsulated envelope");
        if (valueLength == 0) {
            valueObject.addValueDescription("The end of an encapsulated command session");
        } else {
            // Only the first byte is the tag; any later bytes are ignored.
            valueObject.setValue(rawData, valueFrom, valueFrom + 1);
            // Masking with 0xFF gives the unsigned tag, so 0xD6 is looked up as 214, not -42.
            mEnvelopeType = EnvelopeType.find(valueObject.value()[0] & 0xFF);
            if (mEnvelopeType != null) {
                valueObject.addValueDescription(mEnvelopeType.getName());
            }
        }

        descriptableData.addChild(valueObject);
    }

    public EnvelopeType getEnvelopeType() {
        return mEnvelopeType;
    }
}
