/*
 * Parses the Bearer Description C-TLV value. The first byte is the bearer type: it is looked up in
 * the BearerType enum and labelled, and any remaining bytes go to BearerParameters, which picks a
 * parser by that type. CSD, GPRS, HSDPA and EUTRAN parameters go to dedicated GSM bearer parsers.
 * Bluetooth, IrDA, RS232 and USB are read as a service identifier byte followed by a service
 * record. Every other or unknown type keeps its parameter bytes raw, and all results become
 * children of the supplied DataValueDescriptable.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.bearer.CsdBearerParameters;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.bearer.EutranBearerParameters;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.bearer.GprsBearerParameters;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.bearer.HsdpaBearerParameters;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.service.LocalBearerTechnologyIdentifier;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.service.ServiceIdentifier;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.service.ServiceRecordItem;
import com.pelvatix.apduparser.utils.Utils;

public class BearerDescription
extends BaseCTlv
{
    @Override
    public void parse(byte[] data, int startIndex, int endIndex, DataValueDescriptable dataValueRoot) {
        dataValueRoot.setDescription("Bearer Description");

        // An empty value (start equals end) leaves only the description set, and no children are
        // added.
        Integer len = endIndex - startIndex;

        if (len > 0) {
            DataValueDescriptable bearerTypeDes = new DataValueDescriptable("Bearer Type");
            bearerTypeDes.setValue(data[startIndex]);

            // Unknown codes such as 0 or 12 give null here. The null is still passed to
            // BearerParameters, which then stores the raw parameter bytes.
            BearerType bearerType = BearerType.getType(bearerTypeDes.value()[0]);

            if (null != bearerType) {
                bearerTypeDes.addValueDescription(bearerType.getDescription());
            } else {
                bearerTypeDes.addValueDescription("Reserved");
            }
            dataValueRoot.addChild(bearerTypeDes);

            DataValueDescriptable bearerParametersDes = new DataValueDescriptable("Bearer parameters");

            // A parameters child is added only when at least one byte follows the type byte. With
            // exactly one byte, only DEFAULT (code 3) gets a Bearer parameters child, carrying an
            // explanatory note; other types add none.
            if (len > 1) {
                new BearerParameters(bearerType).parse(data, startIndex + 1, endIndex, bearerParametersDes);
                dataValueRoot.addChild(bearerParametersDes);
            } else {
                if (bearerType == BearerType.DEFAULT) {
                    bearerParametersDes.addValueDescription("The terminal shall provide its default available bearer parameter configuration");
                    dataValueRoot.addChild(bearerParametersDes);
                }
            }
        }
    }

    /**
     * Maps the bearer type byte to a label. Codes run 1 to 11 plus 16; any other code, such as 12
     * to 15, is labelled Reserved by the caller.
     */
    private enum BearerType {
        CSD (1, "CSD"),
        GPRS (2, "GPRS / UTRAN packet service / E-UTRAN"),
        DEFAULT (3, "Default bearer for requested transport layer"),
        LOCAL_LINK (4, "Local link technology independent"),
        BLUETOOTH (5, "Bluetooth"),
        IRDA (6, "IrDA"),
        RS232 (7, "RS232"),
        CDMA2000 (8, "Cdma2000 packet data service"),
        HSDPA (9, "UTRAN packet service with extended parameters / HSDPA / E-UTRAN"),
        IWLAN (10, "I-WLAN"),
        EUTRAN (11, "E-UTRAN / Mapped UTRAN packet service"),
        USB (16, "USB");

        private int mCode;
        private String mDescription;

        private BearerType(int code, String description) {
            mCode = code;
            mDescription = description;
        }

        /**
         * Scans every constant and keeps the last one whose code equals the byte converted through
         * Utils.byteToUnsigned. Codes are distinct, so at most one matches, and null means no
         * match.
         */
        static BearerType getType(byte value) {
            BearerType bearerType = null;

            int intValue = Utils.byteToUnsigned(value);
            for (BearerType type : BearerType.values()) {
                bearerType = type.mCode == intValue ? type: bearerType;
            }
            return bearerType;
        }

        String getDescription() {
            return mDescription;
        }
    }

    /**
     * Dispatches the parameter bytes, which start just past the type byte, by the bearer type
     * given at construction; that type may be null, in which case the bytes are stored raw.
     */
    static class BearerParameters
    implements IDataParsable
    {
        private BearerType bearerType;

        BearerParameters(BearerType bearerType) {
            this.bearerType = bearerType;
        }

        @Override
        public void parse(byte[] data, int startIndex, int endIndex, DataValueDescriptable dataValueRoot) {
            if (bearerType != null) {
                switch (bearerType) {
                case CSD:
                    new CsdBearerParameters().parse(data, startIndex, endIndex, dataValueRoot);
                    break;
                case GPRS:
                    new GprsBearerParameters().parse(data, startIndex, endIndex, dataValueRoot);
                    break;
                case HSDPA:
                    new HsdpaBearerParameters().parse(data, startIndex, endIndex, dataValueRoot);
                    break;
                case EUTRAN:
                    new EutranBearerParameters().parse(data, startIndex, endIndex, dataValueRoot);
                    break;
                // Local link types: the first parameter byte is parsed as a one-byte service
                // identifier. Any bytes after it are parsed as a service record, whose parsing
                // depends on the matching local bearer technology identifier.
                case BLUETOOTH:
                case IRDA:
                case RS232:
                case USB:
                    LocalBearerTechnologyIdentifier.LBTI lbti = convertBearerTypeToLBTI(bearerType);
                    int len = endIndex - startIndex;

                    if (len > 0) {
                        DataValueDescriptable serviceIdentifier = new DataValueDescriptable();
                        new ServiceIdentifier().parse(data, startIndex, startIndex + 1, serviceIdentifier);
                        dataValueRoot.addChild(serviceIdentifier);
                    }
                    if (len > 1) {
                        DataValueDescriptable serviceRecord = new DataValueDescriptable();
                        new ServiceRecordItem(lbti)
                            .parse(data, startIndex + 1, endIndex, serviceRecord);
                        dataValueRoot.addChild(serviceRecord);
                    }
                    break;
                // DEFAULT, LOCAL_LINK, CDMA2000 and IWLAN have no dedicated parser here, so their
                // parameter bytes are stored unparsed.
                default:
                    dataValueRoot.setValue(data, startIndex, endIndex);
                    break;
                }
            } else {
                dataValueRoot.setValue(data, startIndex, endIndex);
            }
        }

        /**
         * Only reached from the four local link cases in parse, so the null default result is not
         * returned there.
         */
        private LocalBearerTechnologyIdentifier.LBTI convertBearerTypeToLBTI(BearerType bearerType) {
            LocalBearerTechnologyIdentifier.LBTI lbti = null;

            switch (bearerType) {
            case BLUETOOTH:
                lbti = LocalBearerTechnologyIdentifier.LBTI.BLUETOOTH;
                break;
            case IRDA:
                lbti = LocalBearerTechnologyIdentifier.LBTI.IRDA;
                break;
            case RS232:
                lbti = LocalBearerTechnologyIdentifier.LBTI.RS232;
                break;
            case USB:
                lbti = LocalBearerTechnologyIdentifier.LBTI.USB;
                break;
            default:
                break;
            }

            return lbti;
        }
    }
}
