/*
 * Works out which secure association exchange an SA template carries from the BER-TLV tags present
 * in it, then passes the whole range to createFromBerTlv with a matching descriptor class. parse
 * first collects the tags and getCommandType maps them to a ContentType. The chosen branch then
 * adds one child to parent plus a value description naming the exchange. When no listed tag is
 * present, the range is kept as an unknown raw item.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.generic.managesecurechannel.EstabilishConnectionSaCommandData;
import com.pelvatix.apduparser.specs.etsi.commands.generic.managesecurechannel.EstabilishConnectionSaResponseData;
import com.pelvatix.apduparser.specs.etsi.commands.generic.managesecurechannel.EstabilishMasterSaCommandData;
import com.pelvatix.apduparser.specs.etsi.commands.generic.managesecurechannel.EstabilishMasterSaResponseData;
import com.pelvatix.apduparser.specs.etsi.commands.generic.managesecurechannel.EstabilishSaStartSecureChannelCommandData;
import com.pelvatix.apduparser.specs.etsi.commands.generic.managesecurechannel.UiccApplicationId;
import com.pelvatix.apduparser.tlv.BerTlv;

import java.util.List;

public class SaTemplate extends BaseCTlv {

    @Override
    public void parse(byte[] data, int first, int last, DataValueDescriptable parent) {
        parent.setDescription("SA template");
        // Tags of the TLVs in first..last; only whether particular tags are present matters, not
        // their order or count.
        List<Integer> tags = BerTlv.getTags(data, first, last);

        DataValueDescriptable descItem;
        // May be null, and null falls through every comparison to the unknown branch at the end.
        ContentType contentType = getCommandType(tags);

        if (contentType == ContentType.REQUEST_MASTER_SA_SETUP_COMMAND) {
            parent.addValueDescription("Request Master SA setup command");
            // The nested RequestMasterSaSetup declares the single tag 0x86 for this case.
            descItem = DataValueDescriptable.createFromBerTlv(RequestMasterSaSetup.class, data, first, last);
        } else if (contentType == ContentType.TERMINAL_RESPONSE_TO_REQUEST_MASTER_SA_SETUP) {
            parent.addValueDescription("Terminal response to a request Master SA setup");
            descItem = DataValueDescriptable.createFromBerTlv(EstabilishMasterSaCommandData.class, data, first, last);
        } else if (contentType == ContentType.REQUEST_CONNECTION_SA_SETUP_COMMAND) {
            parent.addValueDescription("Request Connection SA setup command");
            descItem = DataValueDescriptable.createFromBerTlv(EstabilishMasterSaResponseData.class, data, first, last);
        } else if (contentType == ContentType.TERMINAL_RESPONSE_TO_REQUEST_CONNECTION_SA_SETUP) {
            parent.addValueDescription("Terminal response to a request Connection SA setup");
            descItem = DataValueDescriptable.createFromBerTlv(EstabilishConnectionSaCommandData.class, data, first, last);
        } else if (contentType == ContentType.REQUEST_SECURE_CHANNEL_START_COMMAND) {
            parent.addValueDescription("Request Secure Channel Start command");
            descItem = DataValueDescriptable.createFromBerTlv(EstabilishConnectionSaResponseData.class, data, first, last);
        } else if (contentType == ContentType.TERMINAL_RESPONSE_TO_REQUEST_SECURE_CHANNEL_START) {
            parent.addValueDescription("Terminal response to a request Secure Channel Start");
            descItem = DataValueDescriptable.createFromBerTlv(EstabilishSaStartSecureChannelCommandData.class, data, first, last);
        } else {
            // No listed tag matched, so the full range is stored raw as unknown and stays visible.
            descItem = new DataValueDescriptable();
            descItem.setUnknown(data, first, last);
        }

        // Each branch above leaves exactly one item to add here.
        parent.addChild(descItem);
    }

    private enum ContentType {
        REQUEST_MASTER_SA_SETUP_COMMAND,
        TERMINAL_RESPONSE_TO_REQUEST_MASTER_SA_SETUP,
        REQUEST_CONNECTION_SA_SETUP_COMMAND,
        TERMINAL_RESPONSE_TO_REQUEST_CONNECTION_SA_SETUP,
        REQUEST_SECURE_CHANNEL_START_COMMAND,
        TERMINAL_RESPONSE_TO_REQUEST_SECURE_CHANNEL_START
    }

    /**
     * Checks run in a fixed order and the first match wins, so a template holding both 0x83 and
     * 0x86 is classed as a terminal response to a master SA setup, not a request. Returns null
     * when none of 0x83 to 0x86, 0x88, 0x8A or 0x8C to 0x8F occur.
     */
    private ContentType getCommandType(List<Integer> tags) {
        ContentType contentType = null;

        if (tags.contains(0x83) || tags.contains(0x84) || tags.contains(0x85)) {
            contentType = ContentType.TERMINAL_RESPONSE_TO_REQUEST_MASTER_SA_SETUP;
        } else if (tags.contains(0x86)) {
            contentType = ContentType.REQUEST_MASTER_SA_SETUP_COMMAND;
        } else if (tags.contains(0x8A)) {
            contentType = ContentType.TERMINAL_RESPONSE_TO_REQUEST_CONNECTION_SA_SETUP;
        } else if (tags.contains(0x88)) {
            contentType = ContentType.REQUEST_CONNECTION_SA_SETUP_COMMAND;
        } else if (tags.contains(0x8F) || tags.contains(0x8C)) {
            contentType = ContentType.REQUEST_SECURE_CHANNEL_START_COMMAND;
        } else if (tags.contains(0x8D) || tags.contains(0x8E)) {
            contentType = ContentType.TERMINAL_RESPONSE_TO_REQUEST_SECURE_CHANNEL_START;
        }

        return contentType;
    }

    /**
     * Descriptor for createFromBerTlv with one tag, 0x86. The annotated field is paired with a
     * static method of the same name that returns a UiccApplicationId parser.
     */
    private static class RequestMasterSaSetup {
        @Tag(0x86)
        Object uiccApplicationId;

        static IDataParsable uiccApplicationId() {
            return new UiccApplicationId();
        }

    }


}
