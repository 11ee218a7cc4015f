/*
 * Parses the Broadcast Network Information C-TLV. Byte one names the broadcast technology, and the
 * remaining bytes are location information whose layout depends on that technology. DVB-H, DVB-T
 * and DVB-SH share DvbInformationItem, while FLO, WiMAX and DVB-T2 each have their own item
 * parser; T-DMB, DVB-NGH and unknown codes keep the location bytes raw. Each item parser reads
 * fixed-width fields in order and adds a field only when the buffer holds all of its bytes, so a
 * short value yields a prefix of the fields without error.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

public class BroadcastNetworkInformation
extends BaseCTlv
{
    @Override
    public void parse(byte[] data, int startIndex, int endIndex, DataValueDescriptable dataValueRoot) {
        dataValueRoot.setDescription("Broadcast Network information");

        // With no bytes, only the description is set.
        Integer len = endIndex - startIndex;
        if (len > 0) {
            DataValueDescriptable des = new DataValueDescriptable("Broadcast Network Technology",
                    "The terminal shall use this information as a mechanism to indicate to the UICC the current Broadcast Network technology that it is using");
            des.setValue(data, startIndex, startIndex + 1);
            // Technology codes 0x08 and above, and negative bytes, give null, so the value
            // description added below is null.
            TechnologyType technologyType = getTechnologyType(des.value()[0]);
            des.addValueDescription(technologyType == null ? null : technologyType.name);
            dataValueRoot.addChild(des);

            // Location information exists only when at least two bytes are present. Starting the
            // item at startIndex + 1 skips the technology byte.
            if (len > 1) {
                des = new DataValueDescriptable("Broadcast Network Location Information",
                        "The terminal shall use this information as a mechanism to indicate to the UICC the location information specific to the Broadcast Network technology that it is using");
                IDataParsable parseItem = null;
                if (technologyType != null) {
                    if ((technologyType == TechnologyType.DVB_H) ||
                        (technologyType == TechnologyType.DVB_T) ||
                        (technologyType == TechnologyType.DVB_SH)) {
                        parseItem = new DvbInformationItem();
                    } else if (technologyType == TechnologyType.FLO) {
                        parseItem = new FloInformationItem();
                    } else if (technologyType == TechnologyType.WIMAX) {
                        parseItem = new WimaxInformationItem();
                    } else if (technologyType == TechnologyType.DVB_T2) {
                        parseItem = new DvbT2InformationItem();
                    } else {
                        des.setValue(data, startIndex + 1, endIndex);
                    }
                } else {
                    des.setValue(data, startIndex + 1, endIndex);
                }
                // When no item parser applies, the location bytes are stored as the raw value of
                // the child.
                if (parseItem != null) {
                    parseItem.parse(data, startIndex + 1, endIndex, des);
                } else {
                    des.setValue(data, startIndex + 1, endIndex);
                }
                dataValueRoot.addChild(des);
            }
        }
    }

    /**
     * Maps technology bytes 0x00 to 0x07 to their enum constants; any other value yields null.
     */
    private TechnologyType getTechnologyType(byte value) {
        TechnologyType type = null;
        switch (value) {
        case 0x00:
            type = TechnologyType.DVB_H;
            break;
        case 0x01:
            type = TechnologyType.DVB_T;
            break;
        case 0x02:
            type = TechnologyType.DVB_SH;
            break;
        case 0x03:
            type = TechnologyType.T_DMB;
            break;
        case 0x04:
            type = TechnologyType.FLO;
            break;
        case 0x05:
            type = TechnologyType.WIMAX;
            break;
        case 0x06:
            type = TechnologyType.DVB_NGH;
            break;
        case 0x07:
            type = TechnologyType.DVB_T2;
            break;
        default:
            break;
        }

        return type;
    }

    /**
     * Broadcast technologies; name holds the display label used as the value description.
     */
    enum TechnologyType {
        DVB_H("DVB-H"),
        DVB_T("DVB-T"),
        DVB_SH("DVB-SH"),
        T_DMB("T-DMB"),
        FLO("FLO"),
        WIMAX("WiMAX"),
        DVB_NGH("DVB-NGH"),
        DVB_T2("DVB-T2");

        String name;

        private TechnologyType(String name) {
            this.name = name;
        }
    }

    /**
     * Location layout for DVB-H, DVB-T and DVB-SH: a 2-byte Network_id, a 2-byte Cell_id, a 1-byte
     * Hierarchy, a 1-byte subcell count, then the subcell ids. Each len check tests the end offset
     * of its field; for example, Cell_id needs len of at least 4, so a 3-byte value yields only
     * Network_id.
     */
    class DvbInformationItem
    implements IDataParsable
    {
        @Override
        public void parse(byte[] data, int startIndex, int endIndex, DataValueDescriptable dataValueRoot) {
            Integer len = endIndex - startIndex;
            DataValueDescriptable des;

            if (len > 1) {
                des = new DataValueDescriptable("Network_id");
                des.setValue(data, startIndex, startIndex + 2);
                dataValueRoot.addChild(des);
            }
            if (len > 3) {
                des = new DataValueDescriptable("Cell_id");
                des.setValue(data, startIndex + 2, startIndex + 4);
                dataValueRoot.addChild(des);
            }
            if (len > 4) {
                des = new DataValueDescriptable("Hierarchy");
                des.setValue(data, startIndex + 4, startIndex + 5);
                // Java bytes are signed, so 0xFF compares equal to -1. Hierarchy values other than
                // 1, 2 and 0xFF get no description.
                byte b = des.value()[0];
                if (b == 1) {
                    des.addValueDescription("Low priority");
                } else if (b == 2) {
                    des.addValueDescription("High priority");
                } else if (b == -1) {
                    // 0xFF
                    des.addValueDescription("Not applicable");
                }
                dataValueRoot.addChild(des);
            }
            if (len > 5) {
                des = new DataValueDescriptable("Number of subcell_id(s)");
                des.setValue(data, startIndex + 5, startIndex + 6);
                int intValue = Utils.byteToUnsigned(des.value()[0]);
                des.addValueDescription(String.valueOf(intValue));
                dataValueRoot.addChild(des);
            }
            // The subcell ids take every remaining byte up to endIndex rather than the count read
            // above, and each byte is listed in hex.
            if (len > 6) {
                des = new DataValueDescriptable("Subcell_id(s)");
                des.setValue(data, startIndex + 6, endIndex);
                for (byte b : des.value()) {
                    des.addValueDescription(Utils.byteToHex(b));
                }
                dataValueRoot.addChild(des);
            }
        }
    }

    /**
     * FLO layout: three consecutive 2-byte fields, Network_ID, WOI_ID and LOI_ID, so a full value
     * is 6 bytes. A 5-byte value shows only the first two.
     */
    class FloInformationItem
    extends Item
    implements IDataParsable
    {
        @Override
        public void parse(byte[] data, int startIndex, int endIndex, DataValueDescriptable dataValueRoot) {
            Integer len = endIndex - startIndex;
            DataValueDescriptable des;

            if (len > 1) {
                des = new DataValueDescriptable("Network_ID");
                des.setValue(data, startIndex, startIndex + 2);
                dataValueRoot.addChild(des);
            }
            if (len > 3) {
                des = new DataValueDescriptable("WOI_ID", "Wide-Area Infrastructure ID");
                des.setValue(data, startIndex + 2, startIndex + 4);
                dataValueRoot.addChild(des);
            }
            if (len > 5) {
                des = new DataValueDescriptable("LOI_ID", "Local-Area Infrastructure ID");
                des.setValue(data, startIndex + 4, startIndex + 6);
                dataValueRoot.addChild(des);
            }
        }
    }

    /**
     * WiMAX layout: a 3-byte NSP_ID, a 3-byte NAP_ID and a 6-byte BS_ID, 12 bytes in all. Each
     * field appears only when its last byte is in range; for example, len 8 gives NSP_ID and
     * NAP_ID.
     */
    class WimaxInformationItem
    extends Item
    implements IDataParsable
    {
        @Override
        public void parse(byte[] data, int startIndex, int endIndex, DataValueDescriptable dataValueRoot) {
            Integer len = endIndex - startIndex;
            DataValueDescriptable des;

            if (len > 2) {
                des = new DataValueDescriptable("NSP_ID", "WiMAX Network Service Provider ID");
                des.setValue(data, startIndex, startIndex + 3);
                dataValueRoot.addChild(des);
            }
            if (len > 5) {
                des = new DataValueDescriptable("NAP_ID", "WiMAX Network Access Provider ID\"");
                des.setValue(data, startIndex + 3, startIndex + 6);
                dataValueRoot.addChild(des);
            }
            if (len > 11) {
                des = new DataValueDescriptable("BS_ID", "WiMAX Base Station Identifier");
                des.setValue(data, startIndex + 6, startIndex + 12);
                dataValueRoot.addChild(des);
            }
        }
    }

    /**
     * DVB-T2 layout: 2-byte Network_id, System_id and Cell_id fields, a 1-byte subcell count at
     * offset 6, then subcell ids from offset 7 to the end.
     */
    class DvbT2InformationItem
    extends Item
    implements IDataParsable
    {
        @Override
        public void parse(byte[] data, int startIndex, int endIndex, DataValueDescriptable dataValueRoot) {
            Integer len = endIndex - startIndex;
            DataValueDescriptable des;

            if (len > 1) {
                des = new DataValueDescriptable("Network_id");
                des.setValue(data, startIndex, startIndex + 2);
                dataValueRoot.addChild(des);
            }
            if (len > 3) {
                des = new DataValueDescriptable("System_id");
                des.setValue(data, startIndex + 2, startIndex + 4);
                dataValueRoot.addChild(des);
            }
            if (len > 5) {
                des = new DataValueDescriptable("Cell_id");
                des.setValue(data, startIndex + 4, startIndex + 6);
                dataValueRoot.addChild(des);
            }
            if (len > 6) {
                des = new DataValueDescriptable("Number of subcell_id(s)");
                des.setValue(data, startIndex + 6, startIndex + 7);
                // The count is shown in decimal after the unsigned conversion.
                int intValue = Utils.byteToUnsigned(des.value()[0]);
                des.addValueDescription(String.valueOf(intValue));
                dataValueRoot.addChild(des);
            }
            if (len > 7) {
                des = new DataValueDescriptable("Subcell_id(s)");
                des.setValue(data, startIndex + 7, endIndex);
                for (byte b : des.value()) {
                    des.addValueDescription(Utils.byteToHex(b));
                }
                dataValueRoot.addChild(des);
            }
        }
    }
}
