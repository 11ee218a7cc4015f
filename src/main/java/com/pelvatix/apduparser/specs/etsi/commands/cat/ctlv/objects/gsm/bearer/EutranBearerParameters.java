/*
 * Decodes E-UTRAN bearer parameter octets into a tree of DataValueDescriptable nodes. The outer
 * parse first checks the length. If the length is not accepted, it stores the raw bytes. Otherwise
 * it splits the range: every octet but the last goes to the nested EpsQualityOfService, the last
 * goes to PdpType, and each result is attached as a child. EpsQualityOfService emits one named
 * child per octet present, in wire order, stopping where the data ends. It describes each child
 * through a helper that maps the unsigned byte to text.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.bearer;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.PdpType;
import com.pelvatix.apduparser.utils.Utils;

public class EutranBearerParameters implements IDataParsable {

    // @formatter:off
    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable dataParse) {
        // Accepted lengths are 2, 6, 10 or at least 14. With one PDP octet, these give QoS parts
        // of 1, 5, 9 or 13+ octets: QCI only, up to the guaranteed rates, up to the extended
        // rates, or up to the extended-2 rates.
        int length = end - start;

        // @formatter:off
        // Lengths that do not match an EPS QoS plus PDP type layout are kept as a raw value
        if( length != 2 && length != 6 && length != 10 && length < 14)
            // @formatter:on
            dataParse.setValue(data, start, end);
        else {
            // All octets but the last hold the EPS QoS, the last one holds the PDP type
            DataValueDescriptable eqos = new DataValueDescriptable();
            EpsQualityOfService epsQos = new EpsQualityOfService();
            // Passing end - 1 keeps the PDP octet out of the QoS range. For example, with length 6
            // the QoS reads start..start+4 (QCI through guaranteed downlink) and the PDP type
            // reads start+5. With lengths above 14, QoS octets past the thirteenth produce no
            // child.
            epsQos.parse(data, start, end - 1, eqos);
            dataParse.addChild(eqos);

            DataValueDescriptable pdtype = new DataValueDescriptable();
            PdpType pdpType = new PdpType();
            // The PDP type always gets exactly the final octet of the range.
            pdpType.parse(data, end - 1, end, pdtype);
            dataParse.addChild(pdtype);
        }
    }
    // @formatter:on

    // Private

    private static class EpsQualityOfService implements IDataParsable {

        /**
         * Sentinel meaning "no rate computed". getExtended2BitrateDescription tests it to leave
         * the description null for values outside its table.
         */
        private final int INDEFINITE = -1;

        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable dataParse) {
            dataParse.setDescription("EPS quality of service");

            // Each block below is guarded by length > k and reads only data[start + k], so a short
            // range yields fewer children and never reads past end. For example, length 3 gives
            // QCI, maximum uplink and maximum downlink.
            int length = end - start;

            // Octet 3
            if (length > 0) {
                DataValueDescriptable qci = new DataValueDescriptable("QCI",
                        "Quality of Service Class Identifier, for UE to network direction");
                qci.setValue(data[start]);
                // value()[0] reads back the single byte just stored, which is then turned into
                // text.
                qci.addValueDescription(getQciDescription(qci.value()[0]));
                dataParse.addChild(qci);
            }

            // Octet 4 optional
            if (length > 1) {
                DataValueDescriptable mru = new DataValueDescriptable("Maximum bit rate for uplink",
                        "For UE to network direction");

                mru.setValue(data[start + 1]);

                mru.addValueDescription(getBitrateDescription(mru.value()[0]));

                dataParse.addChild(mru);
            }

            // Octet 5 optional
            if (length > 2) {
                DataValueDescriptable mrd = new DataValueDescriptable("Maximum bit rate for downlink",
                        "For network to UE direction");
                mrd.setValue(data[start + 2]);
                mrd.addValueDescription(getBitrateDescription(mrd.value()[0]));
                dataParse.addChild(mrd);
            }

            // Octet 6 optional
            if (length > 3) {
                DataValueDescriptable grU = new DataValueDescriptable("Guaranteed bit rate for uplink",
                        "For UE to network direction");
                grU.setValue(data[start + 3]);
                grU.addValueDescription(getBitrateDescription(grU.value()[0]));
                dataParse.addChild(grU);
            }

            // Octet 7 optional
            if (length > 4) {
                DataValueDescriptable grd = new DataValueDescriptable("Guaranteed bit rate for downlink",
                        "For network to UE direction");
                grd.setValue(data[start + 4]);
                grd.addValueDescription(getBitrateDescription(grd.value()[0]));
                dataParse.addChild(grd);
            }

            // Octet 8 optional
            if (length > 5) {
                DataValueDescriptable mxue = new DataValueDescriptable("Maximum bit rate for uplink (extended)",
                        "For UE to network direction");
                mxue.setValue(data[start + 5]);
                mxue.addValueDescription(getExtendedBitrateDescription(mxue.value()[0]));
                dataParse.addChild(mxue);
            }

            // Octet 9 optional
            if (length > 6) {
                DataValueDescriptable mxde = new DataValueDescriptable("Maximum bit rate for downlink (extended)",
                        "For network to UE direction");
                mxde.setValue(data[start + 6]);
                mxde.addValueDescription(getExtendedBitrateDescription(mxde.value()[0]));
                dataParse.addChild(mxde);
            }

            // Octet 10 optional
            if (length > 7) {
                DataValueDescriptable grue = new DataValueDescriptable("Guaranteed bit rate for uplink (extended)",
                        "For UE to network direction");
                grue.setValue(data[start + 7]);
                grue.addValueDescription(getExtendedBitrateDescription(grue.value()[0]));
                dataParse.addChild(grue);
            }

            // Octet 11 optional
            if (length > 8) {
                DataValueDescriptable grde = new DataValueDescriptable("Guaranteed bit rate for downlink (extended)",
                        "For network to UE direction");
                grde.setValue(data[start + 8]);
                grde.addValueDescription(getExtendedBitrateDescription(grde.value()[0]));
                dataParse.addChild(grde);
            }

            // Octet 12
            if (length > 9) {
                DataValueDescriptable mxue = new DataValueDescriptable("Maximum bit rate for uplink (extended-2)",
                        "For UE to network direction");
                mxue.setValue(data[start + 9]);
                mxue.addValueDescription(getExtended2BitrateDescription(mxue.value()[0]));
                dataParse.addChild(mxue);
            }

            // Octet 13
            if (length > 10) {
                DataValueDescriptable mxde = new DataValueDescriptable("Maximum bit rate for downlink (extended-2)",
                        "For network to UE direction");
                mxde.setValue(data[start + 10]);
                mxde.addValueDescription(getExtended2BitrateDescription(mxde.value()[0]));
                dataParse.addChild(mxde);
            }

            // Octet 14
            if (length > 11) {
                DataValueDescriptable geue = new DataValueDescriptable("Guaranteed bit rate for uplink (extended-2)",
                        "For UE to network direction");
                geue.setValue(data[start + 11]);
                geue.addValueDescription(getExtended2BitrateDescription(geue.value()[0]));
                dataParse.addChild(geue);
            }

            // Octet 15
            if (length > 12) {
                DataValueDescriptable gede = new DataValueDescriptable("Guaranteed bit rate for downlink (extended-2)",
                        "For network to UE direction");
                gede.setValue(data[start + 12]);
                gede.addValueDescription(getExtended2BitrateDescription(gede.value()[0]));
                dataParse.addChild(gede);
            }
        }

        // Private

        private String getQciDescription(byte b) {

            // 0 means no QCI. 1..9 and the listed standardized values are printed as "QCI n", so
            // 65 gives "QCI 65". 128..254 are operator-specific, 255 is reserved, and every other
            // value (e.g. 10 or 100) is reported as unsupported.
            int v = Utils.byteToUnsigned(b);

            String result = null;

            // @formatter:off
            if (v == 0)
                result = "No QCI requested";
            else if( Utils.inRangeIncludeEnd(v,1,9) || v == 65 || v== 66 || v == 69 || v == 70 || v == 75 || v== 79)
                result = Utils.usFormat("QCI %d", v) ;
            else if(Utils.inRangeIncludeEnd(v,128,254) )
                result="Operator-specific QCIs";
            else if(v == 255)
                result="Reserved";
            else
                result = "Unsupported";
            // @formatter:on

            return result;
        }

        private String getBitrateDescription(byte b) {

            // Piecewise mapping to kbps. 1..63 map to 1 kbps steps, e.g. 40 gives 40. 64..127 use
            // 8 kbps steps from 64, e.g. 100 gives 64 + 36*8 = 352. 128..254 use 64 kbps steps
            // from 576, e.g. 200 gives 576 + 72*64 = 5184. 255 prints "0 kbps". Since 1..255 are
            // all covered, maxRate never stays INDEFINITE here.
            int v = Utils.byteToUnsigned(b);

            String result = null;

            int maxRate = INDEFINITE;

            if (v == 0)
                result = "Subscribed bit rate";
            else {
                if (Utils.inRangeIncludeEnd(v, 1, 63))
                    maxRate = v;
                else if (Utils.inRangeIncludeEnd(v, 64, 127))
                    maxRate = 64 + ((v - 64) * 8);
                else if (Utils.inRangeIncludeEnd(v, 128, 254))
                    maxRate = 576 + ((v - 128) * 64);
                else if (v == 255)
                    maxRate = 0;

                result = Utils.usFormat("%d kbps", maxRate);
            }

            return result;
        }

        private String getExtendedBitrateDescription(byte b) {
            // 0 defers to the base field. 1..74 give 8600 + v*100 kbps, so 74 gives 16000 kbps.
            // 75..186 give 16 + (v-74) Mbps, so 75 gives 17 and 186 gives 128. 187..250 give 128 +
            // (v-186)*2 Mbps, so 250 gives 256. Values 251..255 match no branch and return null.
            int v = Utils.byteToUnsigned(b);

            String result = null;

            if (v == 0)
                result = "Use the value indicated in appropriate field above";
            else if (Utils.inRangeIncludeEnd(v, 1, 74)) {
                int maxRate = 8600 + (v * 100);
                result = Utils.usFormat("%d kbps", maxRate);
            } else if (Utils.inRangeIncludeEnd(v, 75, 186)) {
                int maxRate = 16 + (v - 74);
                result = Utils.usFormat("%d Mbps", maxRate);
            } else if (Utils.inRangeIncludeEnd(v, 187, 250)) {
                int maxRate = 128 + ((v - 186) * 2);
                result = Utils.usFormat("%d Mbps", maxRate);
            }

            return result;
        }

        private String getExtended2BitrateDescription(byte b) {
            // 0 defers to the earlier fields. 1..61 give 256 + v*4 Mbps, so 61 gives 500. 62..161
            // give 500 + (v-61)*10, so 62 gives 510 and 161 gives 1500. 162..246 give 1500 +
            // (v-161)*100, so 246 gives 10000.
            int v = Utils.byteToUnsigned(b);

            String result = null;

            if (v == 0)
                result = "Use the value indicated in appropriate fields above";
            else {
                int rate = INDEFINITE;

                if (Utils.inRangeIncludeEnd(v, 1, 61))
                    rate = 256 + (v * 4);
                else if (Utils.inRangeIncludeEnd(v, 62, 161))
                    rate = 500 + ((v - 61) * 10);
                else if (Utils.inRangeIncludeEnd(v, 162, 246))
                    rate = 1500 + ((v - 161) * 100);

                // Values 247..255 leave rate at INDEFINITE, so the result stays null rather than
                // printing "-1 Mbps".
                if (rate != INDEFINITE)
                    result = Utils.usFormat("%d Mbps", rate);
            }

            return result;
        }
    }
}
