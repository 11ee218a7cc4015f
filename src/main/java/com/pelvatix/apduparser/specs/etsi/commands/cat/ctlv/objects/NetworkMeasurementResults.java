/*
 * Decodes network measurement results. A value of exactly 16 bytes is read as a GERAN measurement
 * report and split into named child fields. Any other non-empty length is kept as raw bytes on the
 * root. The nested parser walks the bytes with one running offset, reading a whole byte per field
 * in a fixed order. It stops adding fields as soon as the offset passes the end. Helper methods
 * turn signal level, signal quality and neighbour-count bytes into readable text.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NetworkMeasurementResults extends BaseCTlv {


    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        root.setDescription("Network measurement results");
        int length = end - start;
        if (length > 0) {
            // Only a length of 16 selects GERAN decoding. For example, 15 or 17 bytes fall through
            // to the raw value. Since the nested class is private, this is the only length it is
            // given from here.
            if (length == 16) {
                // The GERAN fields hang under this child node, and the root itself gets no value
                // in this branch.
                DataValueDescriptable forGsm = new DataValueDescriptable("For GERAN");
                new GeranMeasurementResults().parse(data, start, end, forGsm);
                root.addChild(forGsm);
            } else
                root.setValue(data, start, end);
        }
    }


    /**
     * Each field takes one whole byte in a fixed order, so field n is read from byte start + n.
     * The stored byte is then interpreted by the helpers below.
     */
    private static class GeranMeasurementResults implements IDataParsable {

        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
            int length = end - start;

            // Each condition below pre-increments this offset before comparing it with the length.
            // A short input therefore simply stops producing fields, and no index beyond the end
            // is read.
            int fieldOffset = 0;
            DataValueDescriptable item;
            int value;
            if (length > fieldOffset) {
                item = new DataValueDescriptable("BA_USED", "The value of the BA_IND field of the neighbour cell description information element or elements defining the BCCH allocation used for the coding of BCCH-FREQ-NCELL fields");
                item.setValue(data[start + fieldOffset]);
                root.addChild(item);
                value = Utils.byteToUnsigned(item.value()[0]);
                // Only 0 or 1 gets a description. Any other byte keeps just its raw value.
                if (value == 0 || value == 1)
                    item.addValueDescription(String.valueOf(value));
            }

            if (length > ++fieldOffset) {
                item = new DataValueDescriptable("DTX_USED", "This field indicates whether or not the mobile station used DTX during the previous measurement period");
                item.setValue(data[start + fieldOffset]);
                root.addChild(item);
                // The text depends only on bitIsSet(..., 6). The other bits of the stored byte do
                // not affect it.
                item.addValueDescription(Utils.bitIsSet(item.value()[0], 6) ? "DTX was used" : "DTX was not used");
            }

            if (length > ++fieldOffset) {
                item = new DataValueDescriptable("RXLEV_FULL_SERVING_CELL", "Received signal strength on serving cell, measured on all slots");
                item.setValue(data[start + fieldOffset]);
                root.addChild(item);
                // getSignalStrength returns null for bytes above 63, so such values get no range
                // text from it.
                item.addValueDescription(getSignalStrength(item.value()[0]));
            }

            if (length > ++fieldOffset) {
                item = new DataValueDescriptable("3G_BA_USED", "The value of the 3G_BA_IND field of the neighbour cell description information element or elements defining the 3G Neighbour Cell list used for the coding of 3G BCCH-FREQ-NCELL fields and/or for defining the E-UTRAN Neighbour Cell list");
                item.setValue(data[start + fieldOffset]);
                root.addChild(item);
                value = Utils.byteToUnsigned(item.value()[0]);
                if (value == 0 || value == 1)
                    item.addValueDescription(String.valueOf(value));
            }

            if (length > ++fieldOffset) {
                item = new DataValueDescriptable("MEAS_VALID", "This field indicates if the measurement results for the dedicated channel are valid or not");
                item.setValue(data[start + fieldOffset]);
                root.addChild(item);
                item.addValueDescription(Utils.bitIsSet(item.value()[0], 6) ? "The measurement results are not valid" : "The measurement results are valid");
            }

            if (length > ++fieldOffset) {
                item = new DataValueDescriptable("RXLEV_SUB_SERVING_CELL", "Received signal strength on serving cell, measured on a subset of slots");
                item.setValue(data[start + fieldOffset]);
                root.addChild(item);
                item.addValueDescription(getSignalStrength(item.value()[0]));
            }

            if (length > ++fieldOffset) {
                item = new DataValueDescriptable("SI23_BA_USED", "This field contains the value of the SI 23_BA_IND field in SYSTEM INFORMATION TYPE 23 message defining the E-UTRAN Neighbour Cell list used");
                item.setValue(data[start + fieldOffset]);
                root.addChild(item);
                value = Utils.byteToUnsigned(item.value()[0]);
                if (value == 0 || value == 1)
                    item.addValueDescription(String.valueOf(value));
                // A value of 0 passes both checks, so it gets the number and then this second
                // description line.
                if (value == 0)
                    item.addValueDescription("SYSTEM INFORMATION TYPE 23 message is not broadcast in the cell or the mobile station does not support network sharing");
            }

            if (length > ++fieldOffset) {
                item = new DataValueDescriptable("RXQUAL_FULL_SERVING_CELL", "Received signal quality on serving cell, measured on all slots");
                item.setValue(data[start + fieldOffset]);
                root.addChild(item);
                // Replaces the description with the two-line list from getRxqualDescription. For
                // any byte outside 0 to 7 that list is null.
                item.setValueDescription(getRxqualDescription(item.value()[0]));
            }

            if (length > ++fieldOffset) {
                item = new DataValueDescriptable("RXQUAL_SUB_SERVING_CELL", "Received signal quality on serving cell, measured on a subset of the slots");
                item.setValue(data[start + fieldOffset]);
                root.addChild(item);
                item.setValueDescription(getRxqualDescription(item.value()[0]));
            }

            // Kept as the raw byte so isNeighbour can decode the count again from it below.
            byte noNcell_m = 0;

            if (length > ++fieldOffset) {
                item = new DataValueDescriptable("NO_NCELL_M", "Number of neighbour cell measurements for non-CSG cells");
                noNcell_m = data[start + fieldOffset];
                item.setValue(noNcell_m);
                root.addChild(item);
                // The count is built from scattered bits by getNumberOfNeighbour, not from the
                // byte's numeric value.
                item.addValueDescription(getNoNcellMDescription(item.value()[0]));

                // Byte 10 is only checked for existence here, never read, because this
                // ++fieldOffset runs before isNeighbour. The report fields start at byte 11. With
                // 16 bytes the layout is: bytes 0 to 9 are the fields above, 11 is RXLEV-NCELL, 12
                // is BCCH-FREQ-NCELL, 13 is BSIC-NCELL, and 14 to 15 hold the UTRAN report.
                if (length > ++fieldOffset && isNeighbour(noNcell_m)) {
                    DataValueDescriptable ncellReport = new DataValueDescriptable("NCELL Report", "The NCELL Report IE provides neighbour cell measurement reports for GSM cells, UTRAN cells or E-UTRAN cells");
                    root.addChild(ncellReport);

                    if (length > ++fieldOffset) {
                        item = new DataValueDescriptable("RXLEV-NCELL", "Result of measurement on the i'th neighbour cell");
                        item.setValue(data[start + fieldOffset]);
                        ncellReport.addChild(item);
                        item.addValueDescription(getSignalStrength(item.value()[0]));
                    }

                    if (length > ++fieldOffset) {
                        item = new DataValueDescriptable("BCCH-FREQ-NCELL");
                        item.setValue(data[start + fieldOffset]);
                        ncellReport.addChild(item);
                    }

                    if (length > ++fieldOffset) {
                        item = new DataValueDescriptable("BSIC-NCELL", "Base station identity code of the i'th neighbour cell");
                        item.setValue(data[start + fieldOffset]);
                        ncellReport.addChild(item);
                        value = Utils.byteToUnsigned(item.value()[0]);
                        // Only 0 to 63 gets a numeric description. Larger bytes keep the raw value
                        // alone.
                        if (Utils.inRangeIncludeEnd(value, 0, 63))
                            item.addValueDescription(String.valueOf(value));
                    }

                    if (length > ++fieldOffset) {
                        item = new DataValueDescriptable("UTRAN_CSG_Measurement_Report");
                        // Takes every remaining byte to the end, not one, and attaches it to root
                        // rather than to ncellReport.
                        item.setValue(data, start + fieldOffset, end);
                        root.addChild(item);
                    }
                }
            }
        }

        /**
         * Maps 1 to 62 to a 1 dB band, e.g. 10 gives max -110 + 10 = -100 and min -101, so "-101 dBm
         * to -100 dBm". 0 and 63 have open-ended text, and any other value returns null.
         */
        private String getSignalStrength(byte value) {
            String result = null;
            int signalStrength = Utils.byteToUnsigned(value);

            if (signalStrength == 0)
                result = "Less than -110 dBm";
            else if (Utils.inRangeIncludeEnd(signalStrength, 1, 62)) {
                int max = (-110) + signalStrength;
                int min = max - 1;
                result = Utils.usFormat("%d dBm to %d dBm", min, max);
            } else if (signalStrength == 63)
                result = "Greater than -48 dBm";
            return result;
        }

        /**
         * Maps RXQUAL 0 to 7 to a BER range plus its assumed value, as two strings. Any other byte
         * returns null, not an empty list.
         */
        private List<String> getRxqualDescription(byte value) {
            int rxqual = Utils.byteToUnsigned(value);
            List<String> listOfValueDescription = new ArrayList<String>();

            if (rxqual == 0) {
                listOfValueDescription.add("BER < 0,2 %");
                listOfValueDescription.add("Assumed value = 0,14 %");
            } else if (rxqual == 1) {
                listOfValueDescription.add("0,2 % < BER < 0,4 %");
                listOfValueDescription.add("Assumed value = 0,28 %");
            } else if (rxqual == 2) {
                listOfValueDescription.add("0,4 % < BER < 0,8 %");
                listOfValueDescription.add("Assumed value = 0,57 %");
            } else if (rxqual == 3) {
                listOfValueDescription.add("0,8 % < BER < 1,6 %");
                listOfValueDescription.add("Assumed value = 1,13 %");
            } else if (rxqual == 4) {
                listOfValueDescription.add("1,6 % < BER < 3,2 %");
                listOfValueDescription.add("Assumed value = 2,26 %");
            } else if (rxqual == 5) {
                listOfValueDescription.add("3,2 % < BER < 6,4 %");
                listOfValueDescription.add("Assumed value = 4,53 %");
            } else if (rxqual == 6) {
                listOfValueDescription.add("6,4 % < BER < 12,8 %");
                listOfValueDescription.add("Assumed value = 9,05 %");
            } else if (rxqual == 7) {
                listOfValueDescription.add("12,8 % < BER");
                listOfValueDescription.add("Assumed value = 18,10 %");
            } else
                listOfValueDescription = null;
            return listOfValueDescription;
        }

        private String getNoNcellMDescription(byte value) {
            String result = null;
            int numberOfNeighbour = getNumberOfNeighbour(value);
            // 0 and 7 have named meanings. Counts 1 to 6 are shown as the number itself.
            if (numberOfNeighbour == 0)
                result = "None";
            else if (numberOfNeighbour == 7)
                result = "Neighbour cell information not available for serving cell";
            else
                result = String.valueOf(numberOfNeighbour);
            return result;
        }

        private int getNumberOfNeighbour(byte value) {
            // Forms a 3-bit count. Bits 7-6 of the byte become the low two bits, and bit 0 becomes
            // the high bit. The & 3 drops sign-extension bits from negative bytes. For example,
            // 0xC1 gives (0xC1 >>> 6) & 3 = 3 and (1 << 2) = 4, so 4 | 3 = 7.
            int mostSignificantBits = (value >>> 6) & 3;
            int leastSignificantBit = (value & 1) << 2;
            return leastSignificantBit | mostSignificantBits;
        }

        private boolean isNeighbour(byte value) {
            // Only a count of 7 blocks the neighbour report. A count of 0 still lets the report be
            // built when bytes remain.
            return getNumberOfNeighbour(value) != 7;
        }
    }

}
