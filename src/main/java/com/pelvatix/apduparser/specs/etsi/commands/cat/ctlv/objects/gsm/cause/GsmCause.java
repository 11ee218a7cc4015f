/*
 * Decodes a GSM cause value into child nodes of root. The first octet yields the coding standard
 * and location, an optional extension octet gives the recommendation, and the cause octet is split
 * into class and number. Any bytes left after that become diagnostics. The coding standard from
 * the first octet is kept in mStandardType and selects the ICauseValue helper that describes the
 * later octets; a standard without a helper has those octets stored raw. offset counts the octets
 * consumed so far, and each optional part is added only when the value is long enough to hold it.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.cause;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

/**
 * This class implemented parser for GSM cause object.
 */
public class GsmCause implements IDataParsable {
    /**
     * Set from the first octet on each parse call that has at least one byte, then read later in
     * the same call to choose the helper.
     */
    private CodingStandard mStandardType;

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        final int VALUE_LEN = end - start;

        int offset = 0;
        // True when bit 7 of the first octet is clear, meaning an extension octet carrying the
        // recommendation sits before the cause octet.
        boolean isExtendedOctet3 = false;

        if (VALUE_LEN > offset) {
            byte octet3 = data[start + offset];
            final int EXTENSION = 7;
            isExtendedOctet3 = !Utils.bitIsSet(octet3, EXTENSION);

            DataValueDescriptable codingStandard = new DataValueDescriptable("Coding standard");
            final int CODING_STANDARD = 5;
            final int TWO_BITS = 3;
            // Bits 6 and 5 give the standard, and the mask drops the bits that sign extension of
            // the byte adds. For 0xE0 the shift and mask give 3, which is GSM_PLMNS, and since bit
            // 7 is set there is no extension octet.
            int codingStandardValue = (octet3 >>> CODING_STANDARD) & TWO_BITS;
            codingStandard.setValue((byte) codingStandardValue);
            mStandardType = CodingStandard.getStandard(codingStandardValue);

            if (mStandardType == CodingStandard.ITU_T) {
                codingStandard.addValueDescription("ITU-T standardized coding");
            } else if (mStandardType == CodingStandard.ISO_IEC) {
                codingStandard.addValueDescription("ISO/IEC standard");
            } else if (mStandardType == CodingStandard.NATIONAL_STANDARD) {
                codingStandard.addValueDescription("National standard");
            } else if (mStandardType == CodingStandard.GSM_PLMNS) {
                codingStandard.addValueDescription("Standard defined for the GSM PLMNS");
            }

            root.addChild(codingStandard);

            DataValueDescriptable location = new DataValueDescriptable("Location");
            final int FOUR_BITS = 0x0F;
            // Low four bits; codes 6, 8, 9 and 11 to 15 get no description.
            int locationValue = (octet3 & FOUR_BITS);
            location.setValue((byte) locationValue);

            if (locationValue == 0x00) {
                location.addValueDescription("User");
            } else if (locationValue == 0x01) {
                location.addValueDescription("Private network serving the local user");
            } else if (locationValue == 0x02) {
                location.addValueDescription("Public network serving the local user");
            } else if (locationValue == 0x03) {
                location.addValueDescription("Transit network");
            } else if (locationValue == 0x04) {
                location.addValueDescription("Public network serving the remote user");
            } else if (locationValue == 0x05) {
                location.addValueDescription("Private network serving the remote user");
            } else if (locationValue == 0x07) {
                location.addValueDescription("International network");
            } else if (locationValue == 0x0A) {
                location.addValueDescription("Network beyond interworking point");
            }

            root.addChild(location);
        }

        // Uses the same guard as the first block, so mStandardType has already been set before it
        // is read here.
        if (VALUE_LEN > offset) {
            ICauseValue valueParser = mStandardType.getValueParser();

            // The extension octet is read only if bit 7 was clear and a second byte exists;
            // reading it moves offset to 1.
            if (isExtendedOctet3 && VALUE_LEN > offset + 1) {
                byte extendedOctet = data[start + (++offset)];
                DataValueDescriptable recommendation = new DataValueDescriptable("Recommendation");
                root.addChild(recommendation);

                if (valueParser != null) {
                    valueParser.parseRecommendation(extendedOctet, recommendation);
                } else {
                    recommendation.setValue(extendedOctet);
                }
            }

            // Stays -1 when there is no cause octet or no helper, and is passed to parseDiagnostic
            // with that value.
            int causeNumber = -1;

            // The pre-increment moves offset to the cause octet: index 1 without the extension
            // octet, index 2 with it.
            if (VALUE_LEN > ++offset) {
                DataValueDescriptable cause = new DataValueDescriptable("Cause value");
                cause.setValue(data[start + offset]);
                root.addChild(cause);

                if (valueParser != null) {
                    DataValueDescriptable causeClass = new DataValueDescriptable("Class");
                    final int CAUSE_CLASS = 4;
                    // Bits 6 to 4 give the class; because the result is masked to three bits,
                    // getType always finds one of the eight constants.
                    int classValue = (cause.value()[0] >>> CAUSE_CLASS) & 0x07;
                    CauseClass type = CauseClass.getType(classValue);

                    if (type == CauseClass.NORMAL_EVENT_000 || type == CauseClass.NORMAL_EVENT_001) {
                        causeClass.addValueDescription("Normal event");
                    } else if (type == CauseClass.RESOURCE_UNAVAILABLE) {
                        causeClass.addValueDescription("Resource unavailable");
                    } else if (type == CauseClass.OPTION_NOT_AVAILABLE) {
                        causeClass.addValueDescription("Service or option not available");
                    } else if (type == CauseClass.OPTION_NOT_IMPLEMENTED) {
                        causeClass.addValueDescription("Service or option not implemented");
                    } else if (type == CauseClass.INVALID_MESSAGE) {
                        causeClass.addValueDescription("Invalid message (e.g. parameter out of range)");
                    } else if (type == CauseClass.PROTOCOL_ERROR) {
                        causeClass.addValueDescription("Protocol error (e.g. unknown message)");
                    } else if (type == CauseClass.INTERWORKING) {
                        causeClass.addValueDescription("Interworking");
                    }

                    cause.addChild(causeClass);

                    DataValueDescriptable causeValue = new DataValueDescriptable("Cause number");
                    final int FOUR_BITS = 0x0F;
                    int value = cause.value()[0] & FOUR_BITS;
                    final int MULTIPLIER = 0x10;
                    // The number is the class times 16 plus the low four bits; for cause octet
                    // 0x91 the class is 1 and the low bits are 1, giving 1 * 16 + 1 = 17.
                    causeNumber = type.getValue() * MULTIPLIER + value;
                    causeValue.addValueDescription(valueParser.getCauseValueDescription(causeNumber));

                    cause.addChild(causeValue);
                }
            }

            // Everything after the cause octet, up to end, is treated as diagnostics.
            if (VALUE_LEN > ++offset) {
                int octetBeginning = start + offset;
                DataValueDescriptable diagnostics = new DataValueDescriptable("Diagnostics");
                root.addChild(diagnostics);

                if (valueParser != null) {
                    valueParser.parseDiagnostic(causeNumber, data, octetBeginning, end, diagnostics);
                } else {
                    diagnostics.setValue(data, octetBeginning, end);
                }
            }
        }
    }

    /**
     * The four two-bit coding standards; only ITU_T and GSM_PLMNS have a helper, and
     * getValueParser builds a new helper on each call.
     */
    private enum CodingStandard {
        ITU_T(0),
        ISO_IEC(1),
        NATIONAL_STANDARD(2),
        GSM_PLMNS(3);

        private int mValue;

        CodingStandard(final int value) {
            mValue = value;
        }

        /**
         * Linear scan over the constants that returns null when none matches, which cannot happen
         * for a two-bit input.
         */
        static CodingStandard getStandard(final int value) {
            CodingStandard sought = null;

            for (CodingStandard type : CodingStandard.values()) {
                if (type.mValue == value) {
                    sought = type;
                }
            }

            return sought;
        }

        int getValue() {
            return mValue;
        }

        ICauseValue getValueParser() {
            ICauseValue valueParcer = null;

            if (this == ITU_T) {
                valueParcer = new ItutCauseValue();
            } else if (this == GSM_PLMNS) {
                valueParcer = new PlmnsCauseValue();
            }

            return valueParcer;
        }
    }

    /**
     * Three-bit cause classes, where the first two both mean a normal event; getValue supplies the
     * class part of the cause number.
     */
    private enum CauseClass {
        NORMAL_EVENT_000(0x00),
        NORMAL_EVENT_001(0x01),
        RESOURCE_UNAVAILABLE(0x02),
        OPTION_NOT_AVAILABLE(0x03),
        OPTION_NOT_IMPLEMENTED(0x04),
        INVALID_MESSAGE(0x05),
        PROTOCOL_ERROR(0x06),
        INTERWORKING(0x07);

        private int mValue;

        CauseClass(final int value) {
            mValue = value;
        }

        static CauseClass getType(final int value) {
            CauseClass sought = null;

            for (CauseClass type : CauseClass.values()) {
                if (type.mValue == value) {
                    sought = type;
                }
            }

            return sought;
        }

        int getValue() {
            return mValue;
        }
    }
}
