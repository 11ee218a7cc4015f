/*
 * Turns four flag bits of the first byte into four yes/no request nodes, added in a fixed order.
 * Bytes after the first are kept as an unknown node.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

/**
 *
 * Reply Option
 */
public class ReplyOption implements IDataParsable {

    @Override
    public void parse(byte[] content, int start, int end, DataValueDescriptable root) {
        if (start < end) {
            byte number = content[start];
            DataValueDescriptable replyOpt = new DataValueDescriptable("USER_ACK_REQ", "Positive user (manual) acknowledgment requested");

            // The flags are read from bits numbered 8, 7, 6 and 5, in that order, so the node
            // order follows the bit order. Bits numbered 4 to 1 are not reported.
            replyOpt.addValueDescription(Utils.bitIsSet(number, 8)
                    ? "User (manual) acknowledgment requested" : "User (manual) acknowledgment not requested");
            root.addChild(replyOpt);

            // Reassigning the variable loses nothing, because each earlier node was already
            // attached to root.
            replyOpt = new DataValueDescriptable("DAK_REQ", "Delivery acknowledgment request");
            replyOpt.addValueDescription(Utils.bitIsSet(number, 7)
                    ? "Delivery acknowledgment requested" : "Delivery acknowledgment not requested");
            root.addChild(replyOpt);

            replyOpt = new DataValueDescriptable("READ_ACK_REQ", "Read acknowledgment request");
            replyOpt.addValueDescription(Utils.bitIsSet(number, 6)
                    ? "Read acknowledgment requested" : "Read acknowledgment not requested");
            root.addChild(replyOpt);

            replyOpt = new DataValueDescriptable("REPORT_REQ", "Delivery report request");
            replyOpt.addValueDescription(Utils.bitIsSet(number, 5)
                    ? "Delivery report requested" : "Delivery report not requested");
            root.addChild(replyOpt);
            // Only one byte holds the flags, so any later bytes go to the unknown node.
            start++;
        }

        if (start < end) {
            DataValueDescriptable unknown = new DataValueDescriptable();
            unknown.setUnknown(content, start, end);
            root.addChild(unknown);
        }
    }
}
