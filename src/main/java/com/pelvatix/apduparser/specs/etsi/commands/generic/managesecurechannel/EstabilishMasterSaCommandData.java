/*
 * Declares the tagged fields of the master SA establishment command data and supplies custom
 * parsers for four of them through static methods named after their fields. The nested
 * KeyAgreementMechanism splits its value into a decoded first byte and a raw remainder.
 * UiccIdentifier decodes the whole value as BCD. The terminal application ID reuses the general
 * Aid parser.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic.managesecurechannel;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.objects.Aid;
import com.pelvatix.apduparser.utils.BcdDecoder;
import com.pelvatix.apduparser.utils.Utils;

public class EstabilishMasterSaCommandData {
    @Tag(0x83)
    @Description(value = "Terminal ID",
            detailInfo = "This is a unique value that identifies that terminal, this may be the IMEI")
    Object terminalId;
    
    @Tag(0x84)
    @Description(value = "Terminal application ID",
            detailInfo = "This is a value that identifies the application in that terminal that hosts the terminal endpoint")
    Object terminalApplicationId;
    
    @Tag(0x85)
    @Description(value = "UICC identifier",
            detailInfo = "This is a unique value that identifies that UICC - ICCID")
    UiccIdentifier uiccIdentifier;
    
    /**
     * No Description annotation here; UiccApplicationId sets the label and explanation itself.
     */
    @Tag(0x86)
    Object uiccApplicationId;
    
    @Tag(0x87)
    @Description(value = "Available key agreement mechanisms")
    Object keyAgreementMechanism;
    
    static IDataParsable keyAgreementMechanism() {
        return new KeyAgreementMechanism();
    }
    
    static IDataParsable terminalApplicationId() {
        return new Aid();
    }

    static IDataParsable uiccIdentifier() {
        return new UiccIdentifier();
    }

    static IDataParsable uiccApplicationId() {
        return new UiccApplicationId();
    }
    
    static class KeyAgreementMechanism implements IDataParsable {
        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
            int len = end - start;
            if (len > 0) {
                DataValueDescriptable keyAgreementMechanism = new DataValueDescriptable("Key agreement mechanism");
                // Only one byte is passed, so the method decoder always has its first byte to
                // read; it also sets its own description on the child.
                new SupportedKeyAgreementMethods().parse(data, start, start + 1, keyAgreementMechanism);
                root.addChild(keyAgreementMechanism);
            }
            // Any bytes after the first are attached raw; with three bytes, bytes two and three
            // form this child.
            if (len > 1) {
                DataValueDescriptable availableKeyAgreementMechanism = new DataValueDescriptable("Available key agreement mechanism");
                availableKeyAgreementMechanism.setValue(data, start + 1, end);
                root.addChild(availableKeyAgreementMechanism);
            }
        }
    }
    
    static class UiccIdentifier implements IDataParsable {
        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
            int len = end - start;
            if (len > 0) {
                // The full range is BCD-decoded into a single value description; an empty value
                // adds nothing.
                root.addValueDescription(BcdDecoder.decode(Utils.range(data, start, end)));
            }
        }
    }
}
