/*
 * Describes the response scripting template with tag 0xAB. Its two annotated fields declare child
 * tags 0x80 (number of executed C-APDUs) and 0x23 (R-APDU), and each field has a static helper of
 * the same name. number() renders its bytes as a decimal string, while rApdu() supplies a parser
 * that splits a raw R-APDU into a data item and a status-word item. Status text comes from the
 * command descriptor held in PacketSharedDataHolder, with the ISO status table as a fallback.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm.primitives;

import com.pelvatix.apduparser.annotations.Constructed;
import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.model.apdu.RawApduResponse;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm.PacketSharedDataHolder;
import com.pelvatix.apduparser.specs.iso.status.StatusIso;
import com.pelvatix.apduparser.specs.sgp02.ISgp02CommandDescriptor;
import com.pelvatix.apduparser.utils.Utils;

@Description("Response Scripting Template (definite length)")
public class ResponseScriptingTemplate {
    public static final int TAG = 0xAB;
    /**
     * Declared only through its annotations; the field type and value play no part in the shown
     * code.
     */
    @Tag(value = 0x80)
    @Description("Number of executed C-APDUs")
    Object number;
    /**
     * Flagged as non-constructed, so the 0x23 value is described as a single primitive item.
     */
    @Tag(value = 0x23)
    @Constructed(false)
    @Description("R-APDU")
    Object rApdu;

    /**
     * Converts the value bytes to an int with Utils.bytesToInt and returns it as decimal text.
     */
    static String number(byte[] data) {
        return String.valueOf(Utils.bytesToInt(data));
    }

    /**
     * Hands out a fresh stateless parser on every call.
     */
    static IDataParsable rApdu() {
        return new RApdu();
    }

    private static class RApdu implements IDataParsable {
        @Override
        public void parse(byte[] data, int offset, int end, DataValueDescriptable root) {
            // Copies offset..end into a separate array so that RawApduResponse sees only this
            // R-APDU.
            RawApduResponse apdu = new RawApduResponse(Utils.range(data, offset, end));
            // An invalid response adds a single child marking the whole range invalid, with no
            // data or status items.
            if (apdu.valid()) {
                DataValueDescriptable dataItem = null;
                // When the response has no data, dataItem stays null and the descriptor step below
                // skips the response-data description.
                if (apdu.hasData()) {
                    dataItem = new DataValueDescriptable("Data");
                    dataItem.setValue(apdu.data());
                    root.addChild(dataItem);
                }

                byte sw1 = apdu.sw1();
                byte sw2 = apdu.sw2();

                // When no description is found, the status item keeps only the hex status word in
                // its label.
                Status status = null;
                DataValueDescriptable statusItem =
                        new DataValueDescriptable("Status (" + Utils.byteToHex(sw1) + Utils.byteToHex(sw2) + ")");
                statusItem.setValue(new byte[]{sw1, sw2});
                root.addChild(statusItem);

                // If no descriptor has been stored for the packet, neither the data nor the status
                // gets a description, and the ISO fallback is skipped as well.
                ISgp02CommandDescriptor descriptor = PacketSharedDataHolder.retrieveCommandDescriptor();
                if (descriptor !=  null) {
                    if (dataItem != null) {
                        // The descriptor interprets the data bytes, and its result is nested under
                        // the data item.
                        dataItem.addChild(descriptor.getResponseDataDescription(dataItem.value()));
                    }
                    status = descriptor.getStatusDescription(sw1, sw2);
                    // if the command does not define the status, fall back to the ISO status description
                    if (status == null) {
                        status = StatusIso.find(sw1, sw2);
                    }
                }

                if (status != null) {
                    statusItem.setValueDescription(status.getDescription());
                }
            } else {
                DataValueDescriptable child = new DataValueDescriptable();
                child.setInvalid(data, offset, end);
                root.addChild(child);
            }
        }
    }
}
