/*
 * Describes the command data of the SGP.02 ES5 function that updates SM-SR addressing parameters
 * by parsing the bytes as BER-TLV into a tree shaped by the nested InputData classes; response
 * data and status words get no description here and yield null. Tag and description annotations on
 * the fields map each TLV to a node, and a static method named after a field returns the parser
 * object for that field's value. The CAT_TP and BIP parameters are walked item by item as
 * COMPREHENSION-TLVs, with two known types parsed through BaseCTlv and all others kept as unknown.
 */
package com.pelvatix.apduparser.specs.sgp02.commands.storedata;

import com.pelvatix.apduparser.annotations.Constructed;
import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.primitives.Address;
import com.pelvatix.apduparser.specs.sgp02.Sgp02FunctionType;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.concurrent.atomic.AtomicInteger;

class UpdateSMSRAddressingParameters extends StoreDataFunction {

    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] data) {
        return DataValueDescriptable.createFromBerTlv(InputData.class, data);
    }

    @Override
    public IDataValueDescriptable getResponseDataDescription(byte[] data) {
        return null;
    }

    @Override
    public Status getStatusDescription(byte sw1, byte sw2) {
        return null;
    }

    @Override
    public Sgp02FunctionType getSgp02FunctionType() {
        return Sgp02FunctionType.ES5_UPDATE_SMSR_ADDRESSING_PARAMETERS;
    }

    @SuppressWarnings({"CanBeFinal", "unused"})
    private static class InputData {
        @Tag(0x3A07) @Description("Connectivity Parameters") ConnectivityParameters connectivityParameters;

        @SuppressWarnings({"CanBeFinal", "unused"})
        static class ConnectivityParameters {
            @Tag(0xA3) @Description("SMS parameters") SmsParameters smsParameters;
            // Flagged as not constructed; its content is handled by the CatTpAndBipParameters
            // parser returned by the same-named static method below.
            @Tag(0xA4) @Constructed(false) @Description("CAT_TP and BIP parameters") Object catTpAndBipParameters;

            @SuppressWarnings({"CanBeFinal", "unused"})
            static class SmsParameters {
                @Tag(0x81) @Description("SM-SR Platform Destination Address") Object address;

                static IDataParsable address() { return new Address(); }
            }

            static IDataParsable catTpAndBipParameters() { return new CatTpAndBipParameters(); }

            static class CatTpAndBipParameters implements IDataParsable {
                @Override
                public void parse(final byte[] data, final int start, final int end, final DataValueDescriptable root) {
                    // The AtomicInteger is a shared cursor that CTlv.decode moves past each item
                    // it reads, so the loop does no offset arithmetic of its own.
                    final AtomicInteger offset = new AtomicInteger(start);
                    while (offset.get() < end) {
                        final CTlv item = CTlv.decode(data, offset);
                        // A null from decode ends the walk, and whatever bytes are left are
                        // reported after the loop.
                        if (item == null) {
                            break;
                        }
                        final int itemTag = item.getTagInt();
                        final DataValueDescriptable ctlvRoot = new DataValueDescriptable(item);
                        // Each decoded item is added as a child before its type is checked, so
                        // items of an unknown type still appear in the tree.
                        root.addChild(ctlvRoot);
                        if (itemTag == CTlvType.UICC_TERMINAL_INTERFACE_TRANSPORT_LEVEL.getTag()) {
                            parseCtlv(ctlvRoot, item, CTlvType.UICC_TERMINAL_INTERFACE_TRANSPORT_LEVEL);
                        }
                        else if (itemTag == CTlvType.OTHER_ADDRESS.getTag()) {
                            parseCtlv(ctlvRoot, item, CTlvType.OTHER_ADDRESS);
                            // Set after parsing, so this label replaces any description the parse
                            // step left on the node.
                            ctlvRoot.setDescription("Data Destination Address");
                        }
                        else {
                            ctlvRoot.setUnknown(item);
                        }
                    }
                    // Bytes left when decoding stops early are kept as one unknown child, so the
                    // tree still covers the whole range up to end.
                    if (offset.get() < end) {
                        final DataValueDescriptable unknown = new DataValueDescriptable();
                        unknown.setUnknown(data, offset.get(), end);
                        root.addChild(unknown);
                    }
                }

                /**
                 * Creates the BaseCTlv subclass for the given type and lets it fill itemRoot from
                 * the item; when instantiate yields null, the item is marked unknown instead and
                 * null is returned.
                 */
                private BaseCTlv parseCtlv(final DataValueDescriptable itemRoot, final CTlv item, CTlvType type) {
                    final BaseCTlv ctlv = BaseCTlv.instantiate(type);
                    if (ctlv != null) {
                        ctlv.parse(item, itemRoot);
                    }
                    else {
                        itemRoot.setUnknown(item);
                    }
                    return ctlv;
                }
            }
        }
    }
}
