/*
 * Describes a Command Scripting Template (tag 0xAA) whose 0x22 primitive entries are C-APDUs.
 * CApdu splits each entry into CLA, INS, P1, P2, Lc, data and Le. It then looks up an SGP.02
 * command descriptor by CLA and INS to describe P1, P2 and the command data. The descriptor found,
 * or null, is stored in PacketSharedDataHolder after every entry.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm.primitives;

import com.pelvatix.apduparser.annotations.Constructed;
import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.model.CommandType;
import com.pelvatix.apduparser.model.apdu.RawApduCommand;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm.PacketSharedDataHolder;
import com.pelvatix.apduparser.specs.sgp02.ISgp02CommandDescriptor;
import com.pelvatix.apduparser.specs.sgp02.Sgp02SpecParser;
import com.pelvatix.apduparser.utils.Utils;

@Description("Command Scripting Template (definite length)")
public class CommandScriptingTemplate {

    public static final int TAG = 0xaa;

    @Tag(0x22)
    @Constructed(false)
    @Description("C-APDU")
    Object cApdu;

    /**
     * Parser for the cApdu field's value, returned as a new instance on each call.
     */
    static IDataParsable cApdu() {
        return new CApdu();
    }

    private static class CApdu implements IDataParsable {
        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {

            ISgp02CommandDescriptor commandDescriptor = null;

            // The entire value range is treated as a single APDU. If the APDU is not valid, the
            // range is shown as invalid.
            RawApduCommand command = new RawApduCommand(Utils.range(data, start, end));
            if (command.valid()) {
                byte cla = command.cla();
                DataValueDescriptable claItem = new DataValueDescriptable("CLA (" + Utils.byteToHex(cla) + ")");
                claItem.setValue(cla);
                // Fully qualified so that it does not collide with java.lang.Class.
                claItem.setValueDescription(new com.pelvatix.apduparser.model.Class(cla).getDescription());
                parent.addChild(claItem);

                byte ins = command.ins();
                DataValueDescriptable insItem = new DataValueDescriptable("INS (" + Utils.byteToHex(ins) + ")");
                insItem.setValue(ins);
                // An INS byte with no matching CommandType is labelled "Unknown".
                CommandType commandType = CommandType.find(ins);
                insItem.addValueDescription(commandType != null ? commandType.getName() : "Unknown");
                parent.addChild(insItem);

                byte p1 = command.p1();
                DataValueDescriptable p1Item = new DataValueDescriptable("P1 (" + Utils.byteToHex(p1) + ")");
                p1Item.setValue(p1);
                parent.addChild(p1Item);

                byte p2 = command.p2();
                DataValueDescriptable p2Item = new DataValueDescriptable("P2 (" + Utils.byteToHex(p2) + ")");
                p2Item.setValue(p2);
                parent.addChild(p2Item);

                DataValueDescriptable dataItem = null;

                int lc = command.lc();
                // Lc is shown only when the APDU carries data, and only as a description, with no
                // raw bytes attached.
                if (command.hasData()) {
                    DataValueDescriptable lcItem = new DataValueDescriptable("Lc");
                    lcItem.addValueDescription(String.valueOf(lc));
                    parent.addChild(lcItem);
                    dataItem = new DataValueDescriptable("Data");
                    dataItem.setValue(command.data());
                    parent.addChild(dataItem);
                }
                int mLeValue = command.leValue();
                // A negative leValue means no Le is shown.
                if (mLeValue >= 0) {
                    DataValueDescriptable leItem = new DataValueDescriptable("Le");
                    leItem.addValueDescription(String.valueOf(mLeValue));
                    parent.addChild(leItem);
                }

                Sgp02SpecParser sgp02SpecParser = new Sgp02SpecParser();
                commandDescriptor = sgp02SpecParser.getCommandDescriptor(cla, ins);
                if (commandDescriptor != null) {
                    // init must run before the description getters, because they rely on P1, P2,
                    // Lc and Le.
                    commandDescriptor.init(p1, p2, lc, command.le());
                    p1Item.setValueDescription(commandDescriptor.getP1Description());
                    p2Item.setValueDescription(commandDescriptor.getP2Description());
                    if (dataItem != null) {
                        dataItem.addChild(commandDescriptor.getCommandDataDescription(dataItem.value()));
                    }
                }

            } else {
                DataValueDescriptable dataItem = new DataValueDescriptable();
                dataItem.setInvalid(data, start, end);
                parent.addChild(dataItem);
            }
            // Runs on both branches, so null is stored when the APDU is invalid or no descriptor
            // matches.
            PacketSharedDataHolder.saveCommandDescriptor(commandDescriptor);
        }

    }
}
