package com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.BaseProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

/**
 * Parses ENCAPSULATED SESSION CONTROL. The eCAT objects reuse tags of other proactive objects, so
 * the tags here are read only as the eCAT ones. Every item is kept as a child of root in input
 * order.
 */
public class EncapsulatedSessionControl extends BaseProactiveCommand {

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            final int itemTag = item.getTagInt();

            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);

            if (itemTag == CTlvType.SA_TEMPLATE.getTag()) {
                parseItem(itemRoot, item, CTlvType.SA_TEMPLATE);
            } else if (itemTag == CTlvType.ECAT_SEQUENCE_NUMBER.getTag()) {
                parseItem(itemRoot, item, CTlvType.ECAT_SEQUENCE_NUMBER);
            } else if (itemTag == CTlvType.ENCRYPTED_TLV_LIST.getTag()) {
                parseItem(itemRoot, item, CTlvType.ENCRYPTED_TLV_LIST);
            } else if (itemTag == CTlvType.MAC.getTag()) {
                parseItem(itemRoot, item, CTlvType.MAC);
            } else {
                itemRoot.setUnknown(item);
            }
        }
    }

}
