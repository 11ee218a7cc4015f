/*
 * Describes the ETSI file control parameters template (tag 0x62) as a tree of
 * DataValueDescriptable nodes. Nested classes mirror the template's data objects, and each field
 * carries its BER-TLV tag and label through @Tag and @Description. Static methods sharing a
 * field's name do one of two jobs: they return a text description (String or List<String>) of that
 * object's raw value, or they return an IDataParsable that builds child nodes from a byte range.
 * Parsers receive (data, start, end, root) with end exclusive, and they write into the root node
 * they are given. Helpers such as SecurityCondition, FileReference and usageQualifierDescription
 * are shared between several templates.
 */
package com.pelvatix.apduparser.specs.etsi.objects;

import com.pelvatix.apduparser.annotations.Constructed;
import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.objects.FilePath;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * File Control Parameters
 */
public class FileControlParameters {
    /**
     * Tag byte of the FCP template itself. The single field below is bound to it, so everything
     * else is described through the nested Fcp class.
     */
    public static final int FCP_TAG = 0x62;

    /**
     * Only field of the outer class, so at this level just the FCP template is recognised; all the
     * other tags sit one level down inside Fcp.
     */
    @Tag(FCP_TAG)
    @Description(value = "FCP template", detailInfo="File control parameters template")
    Fcp fcpTemplateItem;

    /**
     * Exposes the PIN status template's key-reference decoding outside this package, where the
     * package-private nested classes cannot be reached. For example, a first byte of 0x11 yields
     * "Universal PIN", and an unmapped reference yields null.
     */
    public static String getKeyReferenceItem(byte[] value) {
        return Fcp.PinStatusTemplateDo.keyReferenceItem(value);
    }

    /**
     * Data objects that may appear inside the FCP template. Fields typed Object carry only a tag
     * and label and are paired by name with the static methods below. Typed fields such as
     * ProprietaryInformation and ExpandedAttributes point to nested templates whose own fields
     * form the next level of tags.
     */
    static class Fcp {
        @Tag(0x80)
        @Description(value = "File size", detailInfo = "Number of allocated data bytes in the file, excluding structural information")
        Object fileSizeItem;

        @Tag(0x81)
        @Description(value = "Total file size", detailInfo = "Number of allocated data bytes in the file, including structural information if any")
        Object totalFileSizeItem;

        @Tag(0x82)
        @Description(value = "File Descriptor", detailInfo = "File descriptor specifies the file accessibility, and the file type and structure")
        Object fileDescriptorItem;

        @Tag(0x83)
        @Description(value = "File ID")
        Object fileIdentifierItem;

        @Tag(0x84)
        Object dfNameItem;

        @Tag(0xA5)
        @Description(value = "Proprietary Information")
        ProprietaryInformation proprietaryInformationItem;

        @Tag(0x8C)
        Object compactSecurityAttributesItem;

        @Tag(0xAB)
        @Description(value = "Expanded security attributes", detailInfo = "Contain sequence of pairs from Access mode data object and Security condition data object")
        ExpandedAttributes expandedSecurityAttributesItem;

        @Tag(0x8B)
        Object referenceItem;

        @Tag(0x88)
        @Description(value = "SFI", detailInfo = "Short File Identifier")
        Object sfiItem;

        @Tag(0x8A)
        @Description(value = "Life Cycle Status Integer")
        Object lifeCycleStatusIntegerItem;

        @Tag(0xC6)
        @Description(value = "PIN status template DO")
        @Constructed
        PinStatusTemplateDo pinStatusTemplateDoItem;

        /**
         * Renders the whole value as one unsigned big integer, so sizes wider than an int still
         * print in full. totalFileSizeItem and the memory-size methods of ProprietaryInformation
         * use the same rendering.
         */
        static String fileSizeItem(byte[] value) {
            return Utils.bytesToUBigIntegerString(value) + " bytes";
        }

        static String totalFileSizeItem(byte[] value) {
            return Utils.bytesToUBigIntegerString(value) + " bytes";
        }

        /**
         * Returns a parser rather than a string because the descriptor holds several fields, each
         * of which becomes its own child node.
         */
        static IDataParsable fileDescriptorItem() {
            return new FileDescriptor();
        }

        /**
         * Splits the descriptor value by position: byte 0 is the file descriptor byte, byte 1 the
         * data coding byte, bytes 2-3 the record length and byte 4 the number of records. Each
         * part is added only if the value is long enough to hold it, so a two-byte descriptor
         * yields two children.
         */
        static class FileDescriptor implements IDataParsable {
            @Override
            public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
                int valueLen = end - start;

                if (valueLen > 0) {
                    DataValueDescriptable item = new DataValueDescriptable();
                    new FileDescriptorByte().parse(data, start, start + 1, item);

                    root.addChild(item);
                }
                if (valueLen > 1) {
                    DataValueDescriptable item = new DataValueDescriptable();
                    new DataCodingByte().parse(data, start + 1, start + 2, item);

                    root.addChild(item);
                }
                // The record length needs both bytes 2 and 3, so a three-byte value skips it and
                // its third byte is left undescribed.
                if (valueLen > 3) {
                    DataValueDescriptable item = new DataValueDescriptable("Record length", "Record length specifies the length of a record when a record structured file has been selected");
                    item.setValue(data, start + 2, start + 4);
                    // recordLengthDescription returns null outside 1..255, so an out-of-range
                    // length keeps its raw value with no text.
                    item.addValueDescription(recordLengthDescription(item.value()));
                    root.addChild(item);
                }
                // The number of records occupies only byte 4, and no bytes past it are read.
                if (valueLen > 4) {
                    DataValueDescriptable item = new DataValueDescriptable("Number of records", "Number of records specifies the number of records in a record structured file");
                    item.setValue(data, start + 4, start + 5);
                    item.addValueDescription(numberOfRecordsDescription(item.value()));
                    root.addChild(item);
                }
            }

            /**
             * Decodes one data coding byte into up to four children, reading only data[start]
             * whatever end is. Worked example: 0x21 has bit 7 clear (no TLV child), behaviour
             * (0x21 >> 5) & 3 = 1 ("Proprietary"), bit 4 clear ("Invalid") and low nibble 1,
             * giving a data unit size of 1 << 1 = 2 quartets.
             */
            static class DataCodingByte implements IDataParsable {
                @Override
                public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
                    root.setDescription("Data coding byte");
                    byte codingByte = data[start];

                    if (Utils.bitIsSet(codingByte, 7)) {
                        DataValueDescriptable tlvStructureSupported = new DataValueDescriptable("EFs of TLV structure supported");
                        root.addChild(tlvStructureSupported);
                    }

                    // The & 0x3 strips any sign extension from shifting a byte and leaves a
                    // two-bit field. The switch therefore covers every possible value 0..3, and
                    // behaviour always gets a description.
                    int behaviourValue = (codingByte >> 5) & 0x3;
                    DataValueDescriptable behaviour = new DataValueDescriptable("Behaviour of write functions");
                    behaviour.setValue((byte) behaviourValue);
                    switch (behaviourValue) {
                        case 0:
                            behaviour.addValueDescription("One-time write");
                            break;
                        case 1:
                            behaviour.addValueDescription("Proprietary");
                            break;
                        case 2:
                            behaviour.addValueDescription("Write OR");
                            break;
                        case 3:
                            behaviour.addValueDescription("Write AND");
                            break;
                    }
                    root.addChild(behaviour);

                    DataValueDescriptable firstTagByte = new DataValueDescriptable("First byte of BER-TLV tag == FF");
                    // Bit 4 set means a first tag byte of FF starts a valid tag; clear means it is
                    // padding.
                    firstTagByte.addValueDescription(Utils.bitIsSet(codingByte, 4) ? "Valid (long private tags, constructed encoding)" : "Invalid (used for padding, default value)");
                    root.addChild(firstTagByte);

                    DataValueDescriptable dataUnitSize = new DataValueDescriptable("Data unit size");
                    // The low nibble is an exponent: 0 gives 1 quartet, 4 gives 16 quartets and
                    // 0xF gives 32768 quartets.
                    dataUnitSize.addValueDescription(Utils.usFormat("%d quartets", 1 << (codingByte & 0xF)));
                    root.addChild(dataUnitSize);
                }
            }

            /**
             * Only lengths 1..255 are described. Zero, and anything larger than 255, return null.
             */
            String recordLengthDescription(byte[] value) {
                int uValue = Utils.bytesToInt(value);
                return Utils.inRangeIncludeEnd(uValue, 1, 0xFF) ? uValue + " bytes" : null;
            }

            /**
             * Record counts are accepted only in 1..254 (0xFE), so 0 and 255 give null.
             */
            String numberOfRecordsDescription(byte[] value) {
                int uValue = Utils.bytesToInt(value);
                return Utils.inRangeIncludeEnd(uValue, 1, 0xFE) ? String.valueOf(uValue) : null;
            }
        }

        /**
         * File IDs use the same FilePath parser that handles two-byte file references in the
         * control reference templates.
         */
        static IDataParsable fileIdentifierItem() {
            return new FilePath(false);
        }

        static IDataParsable dfNameItem() {
            return new DfName();
        }

        /**
         * Tags inside the proprietary information template (0xA5). They reuse the numbers
         * 0x80-0x89 from Fcp but are declared on this class, so they carry their own labels and
         * methods.
         */
        static class ProprietaryInformation {
            @Tag(0x80)
            Object uiccCharacteristicsItem;

            @Tag(0x81)
            @Description(value = "Application power consumption")
            Object powerConsumptionItem;

            @Tag(0x82)
            @Description(value = "Minimum application clock frequency")
            Object clockFrequencyItem;

            @Tag(0x83)
            @Description(value = "Amount of available memory")
            Object availableMemoryItem;

            @Tag(0x84)
            @Description(value = "File details")
            Object fileDetailsItem;

            @Tag(0x85)
            @Description(value = "Reserved file size")
            Object reservedFileSizeItem;

            @Tag(0x86)
            @Description(value = "Maximum file size")
            Object maximumFileSizeItem;

            @Tag(0x87)
            @Description(value = "Supported system commands")
            Object supportedCommandsItem;

            @Tag(0x88)
            @Description(value = "Specific UICC environmental conditions ")
            Object uiccConditionsItem;

            @Tag(0x89)
            @Description(value = "Platform to Platform CAT Secured APDU")
            Object platformCatSecuredApduItem;

            /**
             * The characteristics byte needs one child per flag, so it gets a parser rather than a
             * text method.
             */
            static IDataParsable uiccCharacteristicsItem() {
                return new UiccCharacteristics();
            }

            /**
             * Stores the whole range as the node value but reads only its first byte. Bits 4, 5
             * and 6 flag supply voltage classes A, B and C, and bits 0, 2 and 3 select the clock
             * stop mode.
             */
            static class UiccCharacteristics implements IDataParsable {
                @Override
                public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
                    root.setDescription("UICC characteristics");

                    // An empty value sets neither a value nor any children, leaving only the
                    // description.
                    if (start < end) {
                        root.setValue(data, start, end);

                        byte characteristicsByte = root.value()[0];
                        DataValueDescriptable item = new DataValueDescriptable("Supply voltage class A");
                        item.addValueDescription(Utils.bitIsSet(characteristicsByte, 4) ? "Supported" : "Not supported");
                        root.addChild(item);

                        item = new DataValueDescriptable("Supply voltage class B");
                        item.addValueDescription(Utils.bitIsSet(characteristicsByte, 5) ? "Supported" : "Not supported");
                        root.addChild(item);

                        item = new DataValueDescriptable("Supply voltage class C");
                        item.addValueDescription(Utils.bitIsSet(characteristicsByte, 6) ? "Supported" : "Not supported");
                        root.addChild(item);

                        // Mask 0xD keeps bits 0, 2 and 3 and drops bit 1. So 0x71 reduces to 1
                        // ("Clock stop allowed", "No preferred level") and also reports classes A,
                        // B and C as supported. Masked values 12 and 13, with both bits 2 and 3
                        // set, match no case and add no clock stop child.
                        int clockStopMask = 0xD;
                        int stopCharacteristics = characteristicsByte & clockStopMask;
                        switch (stopCharacteristics) {
                            case 0:
                                item = new DataValueDescriptable("Clock stop");
                                item.addValueDescription("Never");
                                root.addChild(item);
                                break;
                            case 1:
                                item = new DataValueDescriptable("Clock stop allowed");
                                item.addValueDescription("No preferred level");
                                root.addChild(item);
                                break;
                            case 4:
                                item = new DataValueDescriptable("Clock stop");
                                item.addValueDescription("Only if high level preferred");
                                root.addChild(item);
                                break;
                            case 5:
                                item = new DataValueDescriptable("Clock stop allowed");
                                item.addValueDescription("High level preferred");
                                root.addChild(item);
                                break;
                            case 8:
                                item = new DataValueDescriptable("Clock stop");
                                item.addValueDescription("Only if low level preferred");
                                root.addChild(item);
                                break;
                            case 9:
                                item = new DataValueDescriptable("Clock stop allowed");
                                item.addValueDescription("Low level preferred");
                                root.addChild(item);
                                break;
                        }
                    }
                }
            }

            /**
             * The byte holds tenths of a megahertz: 0x32 (50) gives "5.0 MHz". Values below 10 or
             * above 255 return null.
             */
            static String clockFrequencyItem(byte[] value) {
                int uValue = Utils.bytesToInt(value);
                return Utils.inRangeIncludeEnd(uValue, 10, 0xFF) ? uValue / 10.0 + " MHz" : null;
            }

            static String availableMemoryItem(byte[] value) {
                return Utils.bytesToUBigIntegerString(value) + " bytes";
            }

            /**
             * Reads only the first byte, so the value must be non-empty. A byte of 1 means DER
             * only, and any other value returns null.
             */
            static String fileDetailsItem(byte[] value) {
                return (value[0] == 1) ? "DER coding only is supported" : null;
            }

            static String reservedFileSizeItem(byte[] value) {
                return Utils.bytesToUBigIntegerString(value) + " bytes";
            }

            static String maximumFileSizeItem(byte[] value) {
                return Utils.bytesToUBigIntegerString(value) + " bytes";
            }

            /**
             * Only first-byte values 0 and 1 are named; any other value returns null.
             */
            static String supportedCommandsItem(byte[] value) {
                String valueDescription = null;
                byte supportedByte = value[0];
                if (supportedByte == 1) {
                    valueDescription = "TERMINAL CAPABILITY is supported";
                } else if (supportedByte == 0) {
                    valueDescription = "TERMINAL CAPABILITY not supported";
                }
                return valueDescription;
            }

            /**
             * The low three bits give the temperature class: 0..3 are named, while 4..7 add no
             * temperature entry. A high-humidity entry is always appended, worded from bit 3 by
             * Utils.supported. For example, 0x0A gives class B plus the high-humidity text for a
             * set bit 3.
             */
            static List<String> uiccConditionsItem(byte[] value) {
                List<String> valueDescriptions = new ArrayList<>();
                byte conditionsByte = value[0];

                int temperatureMask = 0x7;
                int temperatureClass = conditionsByte & temperatureMask;
                switch (temperatureClass) {
                    case 0:
                        valueDescriptions.add("Standard temperature range");
                        break;
                    case 1:
                        valueDescriptions.add("Temperature class A");
                        break;
                    case 2:
                        valueDescriptions.add("Temperature class B");
                        break;
                    case 3:
                        valueDescriptions.add("Temperature class C");
                        break;
                }

                valueDescriptions.add("High humidity " + Utils.supported(conditionsByte, 3));
                return valueDescriptions;
            }

            /**
             * Only a first byte of 1 is described; anything else returns null.
             */
            static String platformCatSecuredApduItem(byte[] value) {
                return (value[0] == 1) ? "Secure channel is requested" : null;
            }
        }

        static IDataParsable compactSecurityAttributesItem() {
            return new CompactAttributes();
        }

        /**
         * Hands the whole value to one AccessMode child. That child reads the access mode byte and
         * then consumes the security condition bytes that follow it.
         */
        static class CompactAttributes implements IDataParsable {
            @Override
            public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
                root.setDescription("Compact security attributes", "Access rule consists of an access mode byte followed by one or more security condition bytes, several access rules represent an OR condition");
                int valueLen = end - start;

                // An empty value adds no child, leaving only the description set on root.
                if (valueLen > 0) {
                    DataValueDescriptable item = new DataValueDescriptable();
                    new AccessMode().parse(data, start, end, item);

                    root.addChild(item);
                }

            }

            /**
             * Walks the mode byte from bit 6 down to bit 0. For each set bit it consumes the next
             * byte as that command group's security condition, so condition bytes must appear in
             * that same bit order. Example: 03 00 90 sets bits 1 and 0, so 0x00 becomes the
             * condition for CREATE/UPDATE/ERASE and 0x90 the condition for DELETE/READ/SEARCH.
             */
            static class AccessMode implements IDataParsable {
                @Override
                public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
                    root.setDescription("Access mode for DFs / EFs");
                    int valueLen = end - start;

                    if (valueLen > 0) {
                        // start is advanced past the mode byte here so that it points at the first
                        // condition byte.
                        byte accessMode = data[start++];

                        // With bit 7 set, bits 6..3 are not given the meanings below and consume
                        // no condition bytes; bits 2..0 are read either way.
                        if (!Utils.bitIsSet(accessMode, 7)) {
                            if (Utils.bitIsSet(accessMode, 6)) {
                                DataValueDescriptable item = new DataValueDescriptable("DELETE FILE");
                                // Java evaluates arguments left to right, so start++ passes the
                                // current position as start and the incremented value as end. Each
                                // SecurityCondition therefore sees exactly one byte, and start
                                // moves on to the next condition.
                                new SecurityCondition("DELETE FILE(self)", "DELETE FILE").parse(data, start++, start, item);
                                root.addChild(item);
                                root.addValueDescription("DELETE FILE");
                            }
                            if (Utils.bitIsSet(accessMode, 5)) {
                                DataValueDescriptable item = new DataValueDescriptable("TERMINATE");
                                new SecurityCondition("TERMINATE CARD USAGE(MF), TERMINATE DF", "TERMINATE EF").parse(data, start++, start, item);
                                root.addChild(item);
                                root.addValueDescription("TERMINATE");
                            }
                            if (Utils.bitIsSet(accessMode, 4)) {
                                DataValueDescriptable item = new DataValueDescriptable("ACTIVATE FILE");
                                new SecurityCondition("ACTIVATE FILE", "ACTIVATE FILE").parse(data, start++, start, item);
                                root.addChild(item);
                                root.addValueDescription("ACTIVATE FILE");
                            }
                            if (Utils.bitIsSet(accessMode, 3)) {
                                DataValueDescriptable item = new DataValueDescriptable("DEACTIVATE FILE");
                                new SecurityCondition("DEACTIVATE FILE", "DEACTIVATE FILE").parse(data, start++, start, item);
                                root.addChild(item);
                                root.addValueDescription("DEACTIVATE FILE");
                            }
                        }

                        if (Utils.bitIsSet(accessMode, 2)) {
                            DataValueDescriptable item = new DataValueDescriptable("CREATE, WRITE, APPEND");
                            new SecurityCondition("CREATE DF", "WRITE BINARY, WRITE RECORD, APPEND RECORD").parse(data, start++, start, item);
                            root.addChild(item);
                            root.addValueDescription("CREATE, WRITE, APPEND");
                        }

                        if (Utils.bitIsSet(accessMode, 1)) {
                            DataValueDescriptable item = new DataValueDescriptable("CREATE, UPDATE, ERASE");
                            new SecurityCondition("CREATE EF", "UPDATE BINARY, UPDATE RECORD, ERASE BINARY, ERASE RECORD(S)").parse(data, start++, start, item);
                            root.addChild(item);
                            root.addValueDescription("CREATE, UPDATE, ERASE");
                        }

                        if (Utils.bitIsSet(accessMode, 0)) {
                            DataValueDescriptable item = new DataValueDescriptable("DELETE, READ, SEARCH");
                            new SecurityCondition("DELETE FILE(child)", "READ BINARY, READ RECORD(S), SEARCH BINARY, SEARCH RECORD").parse(data, start++, start, item);
                            root.addChild(item);
                            root.addValueDescription("DELETE, READ, SEARCH");
                        }
                    }
                }
            }
        }

        /**
         * Adds "For DFs"/"For EFs" labels naming the commands the condition governs, then decodes
         * the first byte of its range as the condition. A null label is skipped, which lets the
         * expanded-format parser show the condition alone. An empty range leaves only the labels.
         */
        static class SecurityCondition implements IDataParsable {
            String forDf;
            String forEF;

            SecurityCondition(String forDf, String forEF) {
                this.forDf = forDf;
                this.forEF = forEF;
            }

            @Override
            public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
                if (forDf != null) {
                    DataValueDescriptable item = new DataValueDescriptable("For DFs");
                    item.addValueDescription(forDf);
                    root.addChild(item);
                }
                if (forEF != null) {
                    DataValueDescriptable item = new DataValueDescriptable("For EFs");
                    item.addValueDescription(forEF);
                    root.addChild(item);
                }

                int valueLen = end - start;
                if (valueLen > 0) {
                    root.setValue(data, start, end);
                    byte conditionByte = root.value()[0];

                    // 0x00 and 0xFF are fixed values, so they bypass the all/at-least-one split on
                    // bit 7. For example, 0x90 has bit 7 set and becomes "Condition (all)" with
                    // user authentication, while 0x43 becomes "Condition (at least one)" with
                    // secure messaging on SEID 3.
                    if (conditionByte == 0x00 || conditionByte == (byte) 0xFF) {
                        DataValueDescriptable item = new DataValueDescriptable("Condition");
                        item.setValueDescription(getConditionItemDesription(conditionByte));
                        root.addChild(item);
                    } else {
                        if (Utils.bitIsSet(conditionByte, 7)) {
                            DataValueDescriptable item = new DataValueDescriptable("Condition (all)");
                            item.setValueDescription(getConditionItemDesription(conditionByte));
                            root.addChild(item);
                        } else {
                            DataValueDescriptable item = new DataValueDescriptable("Condition (at least one)");
                            item.setValueDescription(getConditionItemDesription(conditionByte));
                            root.addChild(item);
                        }
                    }
                }
            }

            /**
             * Bits 6, 5 and 4 each add one requirement. Bits 3..0 only qualify secure messaging
             * with a security environment number: 0 notes no environment, 1..14 print as SEID n,
             * and 15 adds no suffix. With bit 6 clear the low nibble is ignored, and a byte with
             * none of bits 6..4 set yields an empty list.
             */
            private List<String> getConditionItemDesription(byte conditionByte) {
                List<String> result = new ArrayList<>();
                if (conditionByte == 0) {
                    result.add("no condition");
                } else if (conditionByte == (byte) 0xFF) {
                    result.add("never");
                } else {
                    if (Utils.bitIsSet(conditionByte, 6)) {
                        String condition = "secure messaging";
                        int environmentMask = 0xF;
                        int environment = conditionByte & environmentMask;
                        if (environment == 0) {
                            condition += " (no reference to a security environment)";
                        } else if (environment != 0xF) {
                            condition += Utils.usFormat(" (SEID %d)", environment);
                        }
                        result.add(condition);
                    }
                    if (Utils.bitIsSet(conditionByte, 5)) {
                        result.add("external authentication");
                    }
                    if (Utils.bitIsSet(conditionByte, 4)) {
                        result.add("user authentication");
                    }
                }

                return result;
            }
        }

        /**
         * Data objects of the expanded security attributes template. An access mode (0x80) or
         * command header object (0x81-0x8F) says which commands a rule covers, and the objects
         * from 0x90 onward give the condition. The OR, NOT and AND templates (0xA0, 0xA7, 0xAF)
         * are typed as this same class, so conditions can nest to any depth.
         */
        static class ExpandedAttributes {
            @Tag(0x80)
            @Description("Access mode")
            AccessMode accessModeItem;

            @Tag(0x81)
            @Description("Command headers: P2")
            Object commandHeadersP2Item;

            @Tag(0x82)
            @Description("Command headers: P1")
            Object commandHeadersP1Item;

            @Tag(0x83)
            @Description("Command headers: P1, P2")
            Object commandHeadersP1P2Item;

            @Tag(0x84)
            @Description("Command headers: INS")
            Object commandHeadersInsItem;

            @Tag(0x85)
            @Description("Command headers: INS, P2")
            Object commandHeadersInsP2Item;

            @Tag(0x86)
            @Description("Command headers: INS, P1")
            Object commandHeadersInsP1Item;

            @Tag(0x87)
            @Description("Command headers: INS, P1, P2")
            Object commandHeadersInsP1P2Item;

            @Tag(0x88)
            @Description("Command headers: CLA")
            Object commandHeadersClaItem;

            @Tag(0x89)
            @Description("Command headers: CLA, P2")
            Object commandHeadersClaP2Item;

            @Tag(0x8A)
            @Description("Command headers: CLA, P1")
            Object commandHeadersClaP1Item;

            @Tag(0x8B)
            @Description("Command headers: CLA, P1, P2")
            Object commandHeadersClaP1P2Item;

            @Tag(0x8C)
            @Description("Command headers: CLA, INS")
            Object commandHeadersClaInsItem;

            @Tag(0x8D)
            @Description("Command headers: CLA, INS, P2")
            Object commandHeadersClaInsP2Item;

            @Tag(0x8E)
            @Description("Command headers: CLA, INS, P1")
            Object commandHeadersClaInsP1Item;

            @Tag(0x8F)
            @Description("Command headers: CLA, INS, P1, P2")
            Object commandHeadersClaInsP1P2Item;

            @Tag(0x9C)
            @Description("Proprietary state machine")
            Object proprietaryStateMachineItem;

            @Tag(0x90)
            @Description("Always")
            String alwaysItem;

            @Tag(0x97)
            @Description("Never")
            String neverItem;

            @Tag(0x9E)
            @Description("Security condition byte")
            Object securityConditionItem;

            @Tag(0xA4)
            @Description(value = "Authentication template (AT)", detailInfo = "External or user authentication depending on the usage qualifier")
            ControlReferenceTemplate authenticationItem;

            @Tag(0xB4)
            @Description(value = "Cryptographic checksum template (CCT)")
            ControlReferenceTemplate crypographicChecksumItem;

            @Tag(0xB6)
            @Description(value = "Digital signature template (DST)")
            ControlReferenceTemplate digitalSignatureItem;

            @Tag(0xB8)
            @Description(value = "Confidentiality template (CT)")
            ControlReferenceTemplate confidentialityItem;

            @Tag(0xA0)
            @Description(value = "OR", detailInfo = "At least one")
            ExpandedAttributes atLeastOneItem;

            @Tag(0xA7)
            @Description(value = "NOT", detailInfo = "Inversion")
            ExpandedAttributes inversionItem;

            @Tag(0xAF)
            @Description(value = "AND", detailInfo = "Every")
            ExpandedAttributes everyItem;

            /**
             * The access mode object needs both an EF reading and a DF reading, so it gets a
             * parser instead of a text method.
             */
            static IDataParsable accessModeItem() {
                return new AccessMode();
            }

            /**
             * Stores the whole value but decodes only its first byte, describing it twice: once
             * with EF command names and once with DF command names. Unlike the compact form, it
             * consumes no following condition bytes, because conditions arrive here as separate
             * data objects.
             */
            static class AccessMode implements IDataParsable {
                @Override
                public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
                    int valueLen = end - start;

                    if (valueLen > 0) {
                        root.setValue(data, start, end);
                        DataValueDescriptable item = new DataValueDescriptable("For EFs");
                        item.setValueDescription(accessModeForEfsDescription(root.value()));
                        root.addChild(item);
                        item = new DataValueDescriptable("For DFs");
                        item.setValueDescription(accessModeForDfsDescription(root.value()));
                        root.addChild(item);
                    }
                }

                List<String> accessModeForDfsDescription(byte[] value) {
                    List<String> valueDescriptions = new ArrayList<>();
                    byte accessMode = value[0];

                    // Bit 7 set disables the meanings of bits 6..3, as in the compact access mode
                    // parser, while bits 2..0 are read either way. Example: 0x43 lists DELETE
                    // FILE(self), CREATE EF and DELETE FILE(child).
                    if (!Utils.bitIsSet(accessMode, 7)) {
                        addIfBitIsSet(valueDescriptions, accessMode, 6, "DELETE FILE(self)");
                        addIfBitIsSet(valueDescriptions, accessMode, 5, "TERMINATE CARD USAGE(MF), TERMINATE DF");
                        addIfBitIsSet(valueDescriptions, accessMode, 4, "ACTIVATE FILE");
                        addIfBitIsSet(valueDescriptions, accessMode, 3, "DEACTIVATE FILE");
                    }

                    addIfBitIsSet(valueDescriptions, accessMode, 2, "CREATE DF");
                    addIfBitIsSet(valueDescriptions, accessMode, 1, "CREATE EF");
                    addIfBitIsSet(valueDescriptions, accessMode, 0, "DELETE FILE(child)");

                    return valueDescriptions;
                }

                /**
                 * Same bit layout as the DF list but with the EF command names; the two lists must
                 * stay parallel bit for bit.
                 */
                List<String> accessModeForEfsDescription(byte[] value) {
                    List<String> valueDescriptions = new ArrayList<>();
                    byte accessMode = value[0];

                    if (!Utils.bitIsSet(accessMode, 7)) {
                        addIfBitIsSet(valueDescriptions, accessMode, 6, "DELETE FILE");
                        addIfBitIsSet(valueDescriptions, accessMode, 5, "TERMINATE EF");
                        addIfBitIsSet(valueDescriptions, accessMode, 4, "ACTIVATE FILE");
                        addIfBitIsSet(valueDescriptions, accessMode, 3, "DEACTIVATE FILE");
                    }

                    addIfBitIsSet(valueDescriptions, accessMode, 2, "WRITE BINARY, WRITE RECORD, APPEND RECORD");
                    addIfBitIsSet(valueDescriptions, accessMode, 1, "UPDATE BINARY, UPDATE RECORD, ERASE BINARY, ERASE RECORD(S)");
                    addIfBitIsSet(valueDescriptions, accessMode, 0, "READ BINARY, READ RECORD(S), SEARCH BINARY, SEARCH RECORD");

                    return valueDescriptions;
                }

                void addIfBitIsSet(List<String> valueDescriptions, byte value, int bitPos, String description) {
                    if (Utils.bitIsSet(value, bitPos)) {
                        valueDescriptions.add(description);
                    }
                }
            }

            /**
             * Each command-header method passes its own tag so that parseHeaderList can tell which
             * header bytes, and how many, make up one entry.
             */
            static List<String> commandHeadersP2Item(byte[] value) {
                return parseHeaderList(value, 0x81);
            }

            static List<String> commandHeadersP1Item(byte[] value) {
                return parseHeaderList(value, 0x82);
            }

            static List<String> commandHeadersP1P2Item(byte[] value) {
                return parseHeaderList(value, 0x83);
            }

            static List<String> commandHeadersInsItem(byte[] value) {
                return parseHeaderList(value, 0x84);
            }

            static List<String> commandHeadersInsP2Item(byte[] value) {
                return parseHeaderList(value, 0x85);
            }

            static List<String> commandHeadersInsP1Item(byte[] value) {
                return parseHeaderList(value, 0x86);
            }

            static List<String> commandHeadersInsP1P2Item(byte[] value) {
                return parseHeaderList(value, 0x87);
            }

            static List<String> commandHeadersClaItem(byte[] value) {
                return parseHeaderList(value, 0x88);
            }

            static List<String> commandHeadersClaP2Item(byte[] value) {
                return parseHeaderList(value, 0x89);
            }

            static List<String> commandHeadersClaP1Item(byte[] value) {
                return parseHeaderList(value, 0x8A);
            }

            static List<String> commandHeadersClaP1P2Item(byte[] value) {
                return parseHeaderList(value, 0x8B);
            }

            static List<String> commandHeadersClaInsItem(byte[] value) {
                return parseHeaderList(value, 0x8C);
            }

            static List<String> commandHeadersClaInsP2Item(byte[] value) {
                return parseHeaderList(value, 0x8D);
            }

            static List<String> commandHeadersClaInsP1Item(byte[] value) {
                return parseHeaderList(value, 0x8E);
            }

            static List<String> commandHeadersClaInsP1P2Item(byte[] value) {
                return parseHeaderList(value, 0x8F);
            }

            // The low four bits of the tag tell which header bytes (CLA, INS, P1, P2) each group holds
            static List<String> parseHeaderList(byte[] headers, int dataObjectTag) {
                // Builds the label and the group size from bits 3..0 of the tag, CLA first.
                // Example: tag 0x8C gives "CLA INS:" and groups of two, so bytes 00 A4 80 B0
                // become two entries, "CLA INS:" followed by 00 A4 and by 80 B0 (each byte
                // rendered by Utils.byteToHex).
                String headerDescription = "";
                int numberOfElements = 0;
                if (Utils.bitIsSet(dataObjectTag, 3)) {
                    headerDescription += "CLA ";
                    ++numberOfElements;
                }
                if (Utils.bitIsSet(dataObjectTag, 2)) {
                    headerDescription += "INS ";
                    ++numberOfElements;
                }
                if (Utils.bitIsSet(dataObjectTag, 1)) {
                    headerDescription += "P1 ";
                    ++numberOfElements;
                }
                if (Utils.bitIsSet(dataObjectTag, 0)) {
                    headerDescription += "P2 ";
                    ++numberOfElements;
                }

                headerDescription = headerDescription.trim() + ":";

                List<String> headersDescriptions = new ArrayList<>();

                String currentHeader = null;
                // A new entry starts every numberOfElements bytes; the finished entry is flushed
                // at the next boundary, and the last one after the loop. A trailing partial group,
                // such as three bytes for tag 0x8C, becomes its own shorter entry, and an empty
                // value returns an empty list.
                for (int i = 0; i < headers.length; i++) {
                    if (i % numberOfElements == 0) {
                        if (currentHeader != null) {
                            headersDescriptions.add(currentHeader);
                        }
                        currentHeader = headerDescription;
                    }

                    currentHeader += " " + Utils.byteToHex(headers[i]);
                }

                if (currentHeader != null) {
                    headersDescriptions.add(currentHeader);
                }

                return headersDescriptions;
            }

            /**
             * Both labels are null, so the security condition byte (0x9E) is decoded without the
             * For DFs/For EFs children that the compact format adds.
             */
            static IDataParsable securityConditionItem() {
                return new SecurityCondition(null,null);
            }

            /**
             * Shared layout of the AT, CCT, DST and CT templates (0xA4, 0xB4, 0xB6, 0xB8). Several
             * objects here may be empty, and their methods give the empty form its own meaning,
             * such as a value supplied by the card or derived from the previous one.
             */
            static class ControlReferenceTemplate {
                @Tag(0x80)
                @Description(value = "Cryptographic mechanism reference")
                Object cryptographicMechanismItem;

                @Tag(0x81)
                @Description(value = "File reference")
                Object fileReferenceItem;

                @Tag(0x82)
                Object dfNameItem;

                @Tag(0x83)
                @Description(value = "Reference key or qualifier of reference data", detailInfo = "Reference of secret key (for direct use) or public key, or qualifier of reference data")
                Object secretOrPublicKeyItem;

                @Tag(0x84)
                @Description(value = "Reference private key or for computing session key")
                Object privateOrComputingSessionKeyItem;

                @Tag(0xA3)
                @Description(value = "Key usage template")
                KeyUsagesTemplate keyUsagesItem;

                @Tag(0x85)
                @Description(value = "Initial check block")
                Object nullBlockItem;

                @Tag(0x86)
                @Description(value = "Initial check block")
                Object chainingBlockItem;

                @Tag(0x87)
                @Description(value = "Initial check block")
                Object initialValueBlockItem;

                @Tag(0x88)
                @Description(value = "Auxiliary data elements")
                Object exchangedChallengeItem;

                @Tag(0x89)
                @Description(value = "Proprietary data element")
                Object proprietaryDataElement9Item;

                @Tag(0x8A)
                @Description(value = "Proprietary data element")
                Object proprietaryDataElementAItem;

                @Tag(0x8B)
                @Description(value = "Proprietary data element")
                Object proprietaryDataElementBItem;

                @Tag(0x8C)
                @Description(value = "Proprietary data element")
                Object proprietaryDataElementCItem;

                @Tag(0x8D)
                @Description(value = "Proprietary data element")
                Object proprietaryDataElementDItem;

                @Tag(0x90)
                @Description(value = "Hash-code provided by the card")
                Object hashCodeItem;

                @Tag(0x91)
                @Description(value = "Random number")
                Object randomNumberItem;

                @Tag(0x92)
                @Description(value = "Time stamp")
                Object timeStampItem;

                @Tag(0x93)
                @Description(value = "Digital signature counter")
                Object digitalSignatureCounterItem;

                @Tag(0x94)
                @Description(value = "Challenge or data element for deriving a key")
                Object chalengeItem;

                @Tag(0x95)
                @Description(value = "Usage qualifier")
                Object usageQualifierItem;

                @Tag(0x8E)
                Object cryptogramContentItem;


                static IDataParsable fileReferenceItem() {
                    return new FileReference();
                }

                /**
                 * Chooses the reading from the value length: 0 references the MF, 1 is an SFI, 2 a
                 * file ID, other even lengths a path, and odd lengths of 3 or more a path plus a
                 * trailing P1 byte.
                 */
                static class FileReference implements IDataParsable {
                    @Override
                    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
                        int valueLen = end - start;
                        if (valueLen == 0) {
                            root.addValueDescription("The empty data object references the MF");
                        } else {
                            DataValueDescriptable item = new DataValueDescriptable();
                            item.setValue(data, start, end);
                            root.addChild(item);

                            if (valueLen == 1) {
                                item.setDescription("SFI");
                                // The SFI sits in the upper five bits. The byte is sign-extended
                                // to int, so & 0x1F after >>> 3 keeps only those five bits: 0x10
                                // gives 2 and 0xF8 gives 31.
                                Sfi sfi = new Sfi((item.value()[0] >>> 3) & 0x1F);
                                item.addValueDescription(String.valueOf(sfi.get()));
                            } else if (valueLen == 2) {
                                item.setDescription("File ID");
                                new FilePath(false).parse(data, start, end, item);
                            } else if (valueLen % 2 == 0) {
                                String description;
                                // A path beginning with 3F 00 is labelled absolute and any other
                                // even-length path relative; for example 3F 00 7F 10 is absolute
                                // and 7F 10 6F 3A is relative.
                                if (item.value()[0] == 0x3F && item.value()[1] == 0) {
                                    description = "Absolute path";
                                } else {
                                    description = "Relative path";
                                }
                                item.setDescription(description);

                                new FilePath(false).parse(data, start, end, item);
                            } else if (valueLen % 2 == 1) {
                                item.setDescription("Qualified path");
                                DataValueDescriptable path = new DataValueDescriptable();
                                new FilePath(false).parse(data, start, end - 1, path);
                                item.addChild(path);

                                DataValueDescriptable p1 = new DataValueDescriptable("P1 for SELECT commands");
                                p1.setValue(data[end - 1]);
                                root.addChild(p1);
                            }
                        }
                    }
                }

                static IDataParsable dfNameItem() {
                    return new DfName();
                }

                /**
                 * Key usage template nested in a control reference template. Its file reference
                 * and DF name reuse the same parsers as the enclosing template.
                 */
                static class KeyUsagesTemplate {
                    @Tag(0x80)
                    @Description(value = "Cryptographic mechanism reference")
                    Object cryptographicMechanismItem;

                    @Tag(0x81)
                    @Description(value = "File reference")
                    Object fileReferenceItem;

                    @Tag(0x82)
                    Object dfNameItem;

                    @Tag(0x83)
                    @Description(value = "Reference key or qualifier of reference data", detailInfo = "Reference of secret key (for direct use) or public key, or qualifier of reference data")
                    Object secretOrPublicKeyItem;

                    @Tag(0x84)
                    @Description(value = "Reference private key or for computing session key")
                    Object privateOrComputingSessionKeyItem;

                    @Tag(0x90)
                    @Description(value = "Key usage counter")
                    Object keyUsageCounter;

                    @Tag(0x91)
                    @Description(value = "Key retry counter")
                    Object heyRetryCounter;


                    static IDataParsable fileReferenceItem() {
                        return new FileReference();
                    }

                    static IDataParsable dfNameItem() {
                        return new DfName();
                    }
                }

                /**
                 * The tag alone carries the meaning, so the value bytes are ignored here and in
                 * chainingBlockItem.
                 */
                static String nullBlockItem(byte[] value) {
                    return "Null block";
                }

                static String chainingBlockItem(byte[] value) {
                    return "Chaining block";
                }

                /**
                 * An empty value means the block follows from the previous initial value;
                 * otherwise the bytes are shown in hex. exchangedChallengeItem applies the same
                 * empty-versus-bytes split.
                 */
                static String initialValueBlockItem(byte[] value) {
                    return (value.length == 0) ? "Previous initial value block plus one" : "Initial value block: " + Utils.bytesToHex(value);
                }

                static String exchangedChallengeItem(byte[] value) {
                    return (value.length == 0) ? "Previous exchanged challenge plus one" : "No further indication: " + Utils.bytesToHex(value);
                }

                static String proprietaryDataElement9Item(byte[] value) {
                    return proprietaryDataElementItem(value);
                }

                static String proprietaryDataElementAItem(byte[] value) {
                    return proprietaryDataElementItem(value);
                }

                static String proprietaryDataElementBItem(byte[] value) {
                    return proprietaryDataElementItem(value);
                }

                static String proprietaryDataElementCItem(byte[] value) {
                    return proprietaryDataElementItem(value);
                }

                static String proprietaryDataElementDItem(byte[] value) {
                    return proprietaryDataElementItem(value);
                }

                /**
                 * Shared by tags 0x89-0x8D: an empty value gets the index text, and any other
                 * value is shown in hex.
                 */
                static String proprietaryDataElementItem(byte[] value) {
                    return (value.length == 0) ? "Index of a proprietary data element" : "Value: " + Utils.bytesToHex(value);
                }

                static String randomNumberItem(byte[] value) {
                    return (value.length == 0) ? "Random number provided by the card" : Utils.bytesToHex(value);
                }

                static String timeStampItem(byte[] value) {
                    return (value.length == 0) ? "Time stamp provided by the card" : Utils.bytesToHex(value);
                }

                /**
                 * An empty counter means the previous one plus one; otherwise all bytes are read
                 * as one unsigned number.
                 */
                static String digitalSignatureCounterItem(byte[] value) {
                    return (value.length == 0) ? "Previous digital signature counter plus one" : Utils.bytesToUBigIntegerString(value);
                }

                /**
                 * Same usage qualifier decoding as the PIN status template's 0x95 object.
                 */
                static List<String> usageQualifierItem(byte[] value) {
                    return Fcp.usageQualifierDescription(value);
                }

                static IDataParsable cryptogramContentItem() {
                    return new CryptogramContent();
                }

                /**
                 * The first byte describes the cryptogram and the rest is the cryptogram itself,
                 * so a one-byte value gets no content child.
                 */
                static class CryptogramContent implements IDataParsable {
                    @Override
                    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
                        root.setDescription("Cryptogram content reference");
                        int valueLen = end - start;

                        if (valueLen > 0) {
                            DataValueDescriptable item = new DataValueDescriptable("Cryptogram descriptor byte");
                            item.setValue(data, start, start + 1);
                            item.setValueDescription(cryptogramDescriptorDescription(item.value()));
                            root.addChild(item);
                        }
                        // Everything after the descriptor byte, however long, becomes one raw
                        // content node.
                        if (valueLen > 1) {
                            DataValueDescriptable item = new DataValueDescriptable("Cryptogram content");
                            item.setValue(data, start + 1, end);
                            root.addChild(item);
                        }
                    }

                    /**
                     * The high nibble picks the key kind and the low nibble qualifies it. In
                     * 0x10-0x1F each low bit names one of four keys; in 0x20-0x4F the low nibble
                     * is a reference number. E.g. 0x13 lists the first and second keys, and 0x25
                     * gives "Reference: 5". Bytes 0x01-0x0F and 0x50-0x7F match no range and give
                     * an empty list. byteToUnsigned keeps 0x80-0xFF positive so they reach the
                     * proprietary branch.
                     */
                    List<String> cryptogramDescriptorDescription(byte[] value) {
                        List<String> valueDescriptions = new ArrayList<>();
                        int cryptogramDescriptor = Utils.byteToUnsigned(value[0]);

                        if (cryptogramDescriptor == 0) {
                            valueDescriptions.add("No further indication");
                        } else if (Utils.inRangeIncludeEnd(cryptogramDescriptor, 0x10, 0x1F)) {
                            valueDescriptions.add("One to four secret keys for enciphering information, not keys");
                            addIfBitIsSet(cryptogramDescriptor, 0, valueDescriptions, "First key");
                            addIfBitIsSet(cryptogramDescriptor, 1, valueDescriptions, "Second key");
                            addIfBitIsSet(cryptogramDescriptor, 2, valueDescriptions, "Third key");
                            addIfBitIsSet(cryptogramDescriptor, 3, valueDescriptions, "Fourth key");
                        } else if (Utils.inRangeIncludeEnd(cryptogramDescriptor, 0x20, 0x2F)) {
                            valueDescriptions.add("Secret key for enciphering keys, not information");
                            valueDescriptions.add(getReferenceDescription(cryptogramDescriptor));
                        } else if (Utils.inRangeIncludeEnd(cryptogramDescriptor, 0x30, 0x3F)) {
                            valueDescriptions.add("Private key of an asymmetric key pair");
                            valueDescriptions.add(getReferenceDescription(cryptogramDescriptor));
                        } else if (Utils.inRangeIncludeEnd(cryptogramDescriptor, 0x40, 0x4F)) {
                            valueDescriptions.add("Password");
                            valueDescriptions.add(getReferenceDescription(cryptogramDescriptor));
                        } else if (Utils.inRangeIncludeEnd(cryptogramDescriptor, 0x80, 0xFF)) {
                            valueDescriptions.add("Proprietary");
                        }

                        return valueDescriptions;
                    }

                    void addIfBitIsSet(int value, int bitPos, List<String> descriptions, String description) {
                        if (Utils.bitIsSet(value, bitPos)) {
                            descriptions.add(description);
                        }
                    }

                    /**
                     * Keeps only the low nibble, so 0x3A gives "Reference: 10".
                     */
                    String getReferenceDescription(int value) {
                        return "Reference: " + (value & 0xF);
                    }
                }
            }
        }

        static IDataParsable referenceItem() {
            return new ReferencedToExpandedFormat();
        }

        /**
         * The first two bytes are the EF(ARR) file ID and the rest are record numbers. A one-byte
         * value gives neither child, and three bytes give the file ID and a single record number.
         */
        static class ReferencedToExpandedFormat implements IDataParsable {
            @Override
            public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
                root.setDescription("Referenced to expanded format");
                int valueLen = end - start;

                if (valueLen > 1) {
                    DataValueDescriptable item = new DataValueDescriptable("EF(ARR) File ID");
                    item.setValue(data, start, start + 2);
                    item.addValueDescription(Utils.bytesToHex(item.value()));
                    root.addChild(item);
                }
                if (valueLen > 2) {
                    DataValueDescriptable item = new DataValueDescriptable();
                    // Record numbers are parsed from the bytes after the file ID, so offsets
                    // inside RecordNumbers count from that point.
                    new RecordNumbers().parse(data, start + 2, end, item);
                    root.addChild(item);
                }
            }

            /**
             * A single byte is a bare record number. Longer values are read as pairs, SEID first
             * and record number second, numbered from 1. E.g. 01 02 03 04 gives record #1 with
             * SEID 1 and number 2, and record #2 with SEID 3 and number 4.
             */
            static class RecordNumbers implements IDataParsable {
                @Override
                public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
                    root.setDescription("EF(ARR) Record Numbers");
                    int valueLen = end - start;

                    if (valueLen == 1) {
                        root.setValue(data[start]);
                        root.addValueDescription(String.valueOf(Utils.byteToUnsigned(root.value()[0])));
                    } else {
                        for (int i = start; i < end; i += 2) {
                            // (i - start) / 2 + 1 turns the byte offset into a 1-based record
                            // index: offset 0 is #1 and offset 2 is #2.
                            String description = Utils.usFormat("Record Number #%d", (i - start) / 2 + 1);
                            DataValueDescriptable recordNumber = new DataValueDescriptable(description);
                            root.addChild(recordNumber);

                            DataValueDescriptable numberValue = new DataValueDescriptable("Number value");
                            numberValue.setValue(data[i + 1]);
                            numberValue.addValueDescription(String.valueOf(Utils.byteToUnsigned(numberValue.value()[0])));
                            recordNumber.addChild(numberValue);

                            DataValueDescriptable seid = new DataValueDescriptable("SEID");
                            seid.setValue(data[i]);
                            seid.addValueDescription(String.valueOf(seid.value()[0]));
                            recordNumber.addChild(seid);
                        }
                    }
                }
            }
        }

        /**
         * An empty value means the SFI is not supported. A single byte with its low three bits
         * clear carries the SFI in bits 7..3, e.g. 0x08 gives 1. Validity is decided by
         * Sfi.isValid, and an invalid number is still printed with "(incorrect)". Any other
         * length, or a byte with low bits set, returns null.
         */
        static String sfiItem(byte[] value) {
            String valueDescription = null;
            int sfiMask = 0xF8;
            int remainsMask = 0x07;
            if (value.length == 0) {
                valueDescription = "Not supported";
            } else if (value.length == 1 && (value[0] & remainsMask) == 0) {
                Sfi sfi = new Sfi((value[0] & sfiMask) >>> 3);
                if (sfi.isValid()) {
                    valueDescription = String.valueOf(sfi.get());
                } else {
                    valueDescription = Utils.usFormat("%s (incorrect)", sfi.get());
                }
            }
            return valueDescription;
        }

        /**
         * A non-zero high nibble marks a proprietary status, shown as its hex byte. Otherwise the
         * table below is scanned in order and the first entry whose check accepts the byte
         * supplies the text, so order matters where entries overlap. No match returns null, and
         * the value must hold at least one byte.
         */
        static String lifeCycleStatusIntegerItem(byte[] value) {
            String valueDescription = null;
            int proprietaryMask = 0xF0;
            byte statusByte = value[0];

            if ((statusByte & proprietaryMask) == 0) {
                List<Utils.BitMaskValue> statuses = new ArrayList<>();
                statuses.add(new Utils.BitMaskValue(0xFF, 0x00, "No information given"));
                statuses.add(new Utils.BitMaskValue(0xFF, 0x01, "Creation state"));
                statuses.add(new Utils.BitMaskValue(0xFF, 0x03, "Initialization state"));
                statuses.add(new Utils.BitMaskValue(0xFD, 0x05, "Operational state - activated"));
                statuses.add(new Utils.BitMaskValue(0xFD, 0x04, "Operational state - deactivated"));
                statuses.add(new Utils.BitMaskValue(0xFC, 0x0C, "Termination state"));

                for (Utils.BitMaskValue status : statuses) {
                    if (status.check(statusByte)) {
                        valueDescription = status.getDescription();
                        break;
                    }
                }
            } else {
                valueDescription = Utils.usFormat("%s (proprietary)", Utils.byteToHex(statusByte));
            }
            return valueDescription;
        }

        /**
         * Objects of the PIN status template: a bit map of enabled key references, an optional
         * usage qualifier, and the key reference itself.
         */
        static class PinStatusTemplateDo {
            @Tag(0x90)
            @Description(value = "PIN status DO")
            Object pinStatusDoItem;

            @Tag(0x95)
            @Description(value = "Usage qualifier")
            Object usageQualifierDoItem;

            @Tag(0x83)
            @Description(value = "Key reference", detailInfo = "Key reference define access condition level")
            Object keyReferenceItem;

            static List<String> pinStatusDoItem(byte[] value) {
                List<String> valueDescriptions = new ArrayList<>();

                valueDescriptions.add("Every bit correspond pair usage qualifier (UQ) and key reference (KR), UQ optional");

                int numberOfBit = value.length * 8;
                int firstSettedBit = 0;
                for (int i = 0; i < numberOfBit; i++) {
                    if (Utils.bitIsSet(value, i)) {
                        firstSettedBit = i;
                        break;
                    }
                }

                for (int i = numberOfBit - 1; i >= firstSettedBit; i--) {
                    String referenceNumber = String.valueOf(numberOfBit - i);
                    String state = Utils.bitIsSet(value, i) ? "enable" : "disable";

                    valueDescriptions.add(referenceNumber + " KR is " + state);
                }

                valueDescriptions.add("other KR is disable (if exist)");

                return valueDescriptions;
            }

            static List<String> usageQualifierDoItem(byte[] value) {
                return Fcp.usageQualifierDescription(value);
            }

            /**
             * Maps a key reference byte to an access condition name, and unlisted values return
             * null. ADM numbers come from the low three bits: 0x0A..0x0E give ADM1..ADM5 and
             * 0x8A..0x8E give ADM6..ADM10. 0x81..0x88 give second application PINs 1..8 from the
             * low nibble.
             */
            static String keyReferenceItem(byte[] value) {
                String accessCondition = null;
                // byteToUnsigned keeps 0x81-0x8E positive so they can be compared with the ranges
                // below.
                int keyReference = Utils.byteToUnsigned(value[0]);

                if (Utils.inRangeIncludeEnd(keyReference, 0x01, 0x08)) {
                    accessCondition = Utils.usFormat("PIN Appl %d", keyReference);
                } else if (Utils.inRangeIncludeEnd(keyReference, 0x0A, 0x0E)) {
                    accessCondition = Utils.usFormat("ADM%d", (keyReference & 0x7) - 1);
                } else if (keyReference == 0x11) {
                    accessCondition = "Universal PIN";
                } else if (Utils.inRangeIncludeEnd(keyReference, 0x81, 0x88)) {
                    accessCondition = Utils.usFormat("Second PIN Appl %d", keyReference & 0xF);
                } else if (Utils.inRangeIncludeEnd(keyReference, 0x8A, 0x8E)) {
                    accessCondition = Utils.usFormat("ADM%d", (keyReference & 0x7) + 4);
                }

                return accessCondition;
            }
        }

        /**
         * Bits 7..2 each add their uses, with bits 7 and 6 naming one use per template kind; bits
         * 1 and 0 add nothing. Only zero means not used. E.g. 0x88 yields the three bit-7 entries
         * plus password-based user authentication, while 0x03 yields an empty list.
         */
        static List<String> usageQualifierDescription(byte[] value) {
            List<String> valueDescriptions = new ArrayList<>();
            byte qualifier = value[0];
            if (qualifier == 0) {
                valueDescriptions.add("The verification requirement is not used for verification");
            } else {
                if (Utils.bitIsSet(qualifier, 7)) {
                    valueDescriptions.add("Use verification (DST, CCT)");
                    valueDescriptions.add("Use encipherment (CT)");
                    valueDescriptions.add("Use external authentication (AT)");
                }
                if (Utils.bitIsSet(qualifier, 6)) {
                    valueDescriptions.add("Use computation (DST, CCT)");
                    valueDescriptions.add("Use decipherment (CT)");
                    valueDescriptions.add("Use internal authentication (AT)");
                }
                if (Utils.bitIsSet(qualifier, 5)) {
                    valueDescriptions.add("Use SM response (CCT, CT, DST)");
                }
                if (Utils.bitIsSet(qualifier, 4)) {
                    valueDescriptions.add("Use SM command (CCT, CT, DST)");
                }
                if (Utils.bitIsSet(qualifier, 3)) {
                    valueDescriptions.add("Use user authentication, password based - PIN (AT)");
                }
                if (Utils.bitIsSet(qualifier, 2)) {
                    valueDescriptions.add("Use user authentication, biometric based (AT)");
                }
            }

            return valueDescriptions;
        }
    }
}
