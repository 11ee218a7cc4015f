/*
 * Parses the items of a profile container event into a description tree. Both methods empty the
 * given deque from the front and add one child node per item, in the order received. Each picks a
 * decoder by comparing the tag against its own fixed set of item types. Anything outside that set
 * becomes an unknown node, and parsing continues. The two methods share only the ECAT_CLIENT_NAME
 * label.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.BaseEvent;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class ProfileContainer extends BaseEvent {

    /**
     * Label put on a text string item in parse, where that generic item type is shown as the
     * client name.
     */
    private static final String ECAT_CLIENT_NAME = "eCAT client name";

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable dataRoot) {

        while (!cTlvList.isEmpty()) {

            CTlv cTlv = cTlvList.pollFirst();

            int tag = cTlv.getTagInt();

            DataValueDescriptable dataChild = new DataValueDescriptable(cTlv);
            dataRoot.addChild(dataChild);

            if (tag == CTlvType.TEXT_STRING.getTag()) {
                parseItem(dataChild, cTlv, CTlvType.TEXT_STRING);
                // Set after parseItem, so this label is the last description written to the node.
                dataChild.setDescription(ECAT_CLIENT_NAME);
            } else if (tag == CTlvType.ECAT_CLIENT_PROFILE.getTag()) {
                parseItem(dataChild, cTlv, CTlvType.ECAT_CLIENT_PROFILE);
            } else if (tag == CTlvType.ECAT_SEQUENCE_NUMBER.getTag()) {
                parseItem(dataChild, cTlv, CTlvType.ECAT_SEQUENCE_NUMBER);
            } else if (tag == CTlvType.ENCRYPTED_TLV_LIST.getTag()) {
                parseItem(dataChild, cTlv, CTlvType.ENCRYPTED_TLV_LIST);
            } else if (tag == CTlvType.MAC.getTag()) {
                parseItem(dataChild, cTlv, CTlvType.MAC);
            } else {
                dataChild.setUnknown(cTlv);
            }

        }

    }

    @Override
    public void parseOutput(Deque<CTlv> cTlvList, DataValueDescriptable dataRoot) {

        while (!cTlvList.isEmpty()) {

            CTlv cTlv = cTlvList.pollFirst();

            int tag = cTlv.getTagInt();

            DataValueDescriptable dataChild = new DataValueDescriptable(cTlv);
            dataRoot.addChild(dataChild);

            // parseOutput accepts sequence number, client identity, service list, MAC and
            // encrypted list; a text string or client profile item here falls into the unknown
            // branch.
            if (tag == CTlvType.ECAT_SEQUENCE_NUMBER.getTag()) {
                parseItem(dataChild, cTlv, CTlvType.ECAT_SEQUENCE_NUMBER);
            } else if (tag == CTlvType.ECAT_CLIENT_IDENTITY.getTag()) {
                parseItem(dataChild, cTlv, CTlvType.ECAT_CLIENT_IDENTITY);
            } else if (tag == CTlvType.CAT_SERVICE_LIST.getTag()) {
                parseItem(dataChild, cTlv, CTlvType.CAT_SERVICE_LIST);
            } else if (tag == CTlvType.MAC.getTag()) {
                parseItem(dataChild, cTlv, CTlvType.MAC);
            } else if (tag == CTlvType.ENCRYPTED_TLV_LIST.getTag()) {
                parseItem(dataChild, cTlv, CTlvType.ENCRYPTED_TLV_LIST);
            } else {
                dataChild.setUnknown(cTlv);
            }
        }

    }

}
