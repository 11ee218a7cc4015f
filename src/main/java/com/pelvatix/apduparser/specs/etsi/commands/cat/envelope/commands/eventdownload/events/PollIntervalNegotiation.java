/*
 * Parses the items of a poll interval negotiation event into child nodes of a description tree.
 * Both parse and parseOutput empty the deque from the front and add one child per item, in input
 * order. Recognised tags are decoded through the inherited parseItem. parseOutput also recognises
 * the negotiation result item.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.events;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.eventdownload.BaseEvent;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class PollIntervalNegotiation extends BaseEvent {

    private static final String DESC = "Poll Interval Negotiation result";

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable dataRoot) {

        while (!cTlvList.isEmpty()) {
            CTlv cTlv = cTlvList.pollFirst();
            int tag = cTlv.getTagInt();

            DataValueDescriptable dataChild = new DataValueDescriptable(cTlv);
            dataRoot.addChild(dataChild);

            // Any tag other than duration is kept as an unknown node rather than dropped, and the
            // loop moves on to the next item.
            if (tag == CTlvType.DURATION.getTag()) {
                parseItem(dataChild, cTlv, CTlvType.DURATION);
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

            if (tag == CTlvType.CALL_CONTROL_POLL_INTERVAL_NEGOTIATION_RESULT.getTag()) {
                parseItem(dataChild, cTlv, CTlvType.CALL_CONTROL_POLL_INTERVAL_NEGOTIATION_RESULT);
                // Runs after parseItem, so this label is the last description written to the
                // result node.
                dataChild.setDescription(DESC);
            } else if (tag == CTlvType.DURATION.getTag()) {
                parseItem(dataChild, cTlv, CTlvType.DURATION);
            } else {
                dataChild.setUnknown(cTlv);
            }
        }
    }

}
