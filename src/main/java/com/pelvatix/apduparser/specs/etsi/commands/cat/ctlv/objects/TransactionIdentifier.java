/*
 * Shows the same bytes under two readings, one child parsed by GsmTransactionIdentifier and one by
 * CdmaTransactionIdentifier.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.CdmaTransactionIdentifier;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.GsmTransactionIdentifier;

/**
 * Transaction Identifier, described both for GSM and for CDMA.
 */
public class TransactionIdentifier extends BaseCTlv {

    @Override
    public void parse(final byte[] bytes, final int begin, final int end, final DataValueDescriptable node) {
        node.setDescription("Transaction Identifier");

        // No length check is done here, so both parsers receive the full range as is, even an
        // empty one.
        DataValueDescriptable gsmNode = new DataValueDescriptable("For GSM");
        (new GsmTransactionIdentifier()).parse(bytes, begin, end, gsmNode);
        node.addChild(gsmNode);

        // Added second, so the CDMA reading follows the GSM one among the node's children.
        DataValueDescriptable cdmaNode = new DataValueDescriptable("For CDMA");
        (new CdmaTransactionIdentifier()).parse(bytes, begin, end, cdmaNode);
        node.addChild(cdmaNode);
    }
}
