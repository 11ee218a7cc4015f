/*
 * Decodes a transport level value: its first byte is the transport protocol type, labelled through
 * the TransportProtocolType table, and the next two bytes are the port number shown as a decimal
 * integer.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

/**
 * The transport protocol type is used to identify if either UDP, TCP, direct communication channel,
 * shall be used using the transport protocol type parameter. The Port number shall be specified if
 * either UDP or TCP is used, using the transport protocol type parameter.
 */
public class UiccAndTerminalInterface extends BaseCTlv {

    /**
     * Known codes are 0x01 to 0x06; other type bytes get no constant.
     */
    private enum TransportProtocolType {
        UDP_UICC_CLIENT_MODE_REMOTE_CONNECTION((byte) 0x01, "UDP, UICC in client mode, "
                + "remote connection"),
        TCP_UICC_CLIENT_MODE_REMOTE_CONNECTION((byte) 0x02, "TCP, UICC in client mode, "
                + "remote connection"),
        TCP_UICC_SERVER_MODE((byte) 0x03, "TCP, UICC in server mode"),
        UDP_UICC_CLIENT_MODE_LOCAL_CONNECTION((byte) 0x04, "UDP, UICC in client mode, "
                + "local connection"),
        TCP_UICC_CLIENT_MODE_LOCAL_CONNECTION((byte) 0x05, "TCP, UICC in client mode, "
                + "local connection"),
        DIRECT_COMMUNICATION_CHANNEL((byte) 0x06, "direct communication channel");

        byte value;
        String description;

        TransportProtocolType(final byte value, final String description) {
            this.value = value;
            this.description = description;
        }

        /**
         * Linear scan over values(), returning null when no constant has the code, so parse adds
         * no label.
         */
        public static TransportProtocolType getType(final byte value) {
            for (TransportProtocolType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }

            return null;
        }
    }

    public UiccAndTerminalInterface() {
        // do nothing
    }

    @Override
    public void parse(final byte[] bytes, final int begin, final int end,
                      final DataValueDescriptable node) {
        node.setDescription("UICC/terminal interface transport level");

        int length = end - begin;
        if (length > 0) {
            DataValueDescriptable transportProtocolNode = new DataValueDescriptable("Transport protocol type");
            // The type node covers only the first byte, even when more follow.
            transportProtocolNode.setValue(bytes, begin, begin + 1);
            TransportProtocolType type = TransportProtocolType.getType(transportProtocolNode.value()[0]);
            if (type != null) {
                transportProtocolNode.addValueDescription(type.description);
            }
            node.addChild(transportProtocolNode);
        }

        // The port needs both bytes after the type; with exactly 2 bytes the second byte gets no
        // node. This check implies length > 0, so the type node is always added first.
        if (length > 2) {
            DataValueDescriptable portNode = new DataValueDescriptable("Port number");
            portNode.setValue(bytes, begin + 1, begin + 3);
            // Utils.bytesToInt turns the two port bytes into the number shown as text.
            portNode.addValueDescription(String.valueOf(Utils.bytesToInt(portNode.value())));
            node.addChild(portNode);
        }
    }
}
