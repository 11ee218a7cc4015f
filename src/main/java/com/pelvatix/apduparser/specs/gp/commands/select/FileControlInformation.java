/*
 * Describes, through @Tag and @Description annotations on nested classes, the TLV tree expected in
 * a SELECT response. At the top is the 0x6F FCI template with an AID and proprietary data, and the
 * proprietary data in turn holds card recognition data and its application templates. Fields of
 * nested class types have their own annotated fields describing the tags inside them. Static
 * methods that share a name with a field return a fresh IDataParsable, either an Aid or an Oid
 * instance. Oid is the only code here that parses bytes, turning an encoded object identifier into
 * its decimal subidentifiers.
 */
package com.pelvatix.apduparser.specs.gp.commands.select;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.objects.Aid;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FileControlInformation {
    /**
     * Public so other code can compare a parsed tag against it, as ExtensionObject does when
     * checking the first child of a response.
     */
    public static final int FCI_TAG = 0x6F;   // FCI Template
    @Tag(FCI_TAG)
    @Description(value = "FCI template", detailInfo = "File control parameters template")
    Fci fciTemplate;

    static class Fci {
        @Tag(0x84)
        @Description("Application / file AID")
        Object aid;
        @Tag(0xA5)
        @Description("Proprietary information")
        ProprietaryInformation proprietaryInformation;

        /**
         * Named after the aid field and returns a new Aid parser on each call.
         */
        static IDataParsable aid() {
            return new Aid();
        }

        static class ProprietaryInformation {
            @Tag(0x73)
            @Description(value = "Card Recognition Data", detailInfo = "Security Domain Management Data")
            CardRecognitionData securityDomainManagementData;
            @Tag(0x9F6E)
            @Description(value = "Application production Life Cycle data")
            Object applicationProductionLifeCyrcleDara;
            @Tag(0x9F65)
            @Description(value = "Maximum length of data field in command message")
            Object maximumLengthOfCommandData;

            static class CardRecognitionData {
                @Tag(0x6)
                @Description(value = "Card Recognition Data OID", detailInfo = "OID for Card Recognition Data, also identifies GlobalPlatform as the Tag Allocation Authority")
                Object oid;
                @Tag(0x60)
                @Description(value = "Application #0")
                Application0 application0;
                @Tag(0x63)
                @Description(value = "Application #3")
                Application3 application3;
                @Tag(0x64)
                @Description(value = "Application #4")
                Application4 application4;
                @Tag(0x65)
                @Description(value = "Application #5", detailInfo = "Card configuration details")
                Object application5;
                @Tag(0x66)
                @Description(value = "Application #6", detailInfo = "Card / chip details")
                Application6 application6;
                @Tag(0x67)
                @Description(value = "Application #7", detailInfo = "Security Domain's Trust Point certificate information")
                Application7 application7;
                /**
                 * Tag 0x68 reuses the Application7 layout, a single 0x06 OID field.
                 */
                @Tag(0x68)
                @Description(value = "Application #8", detailInfo = "Security Domain certificate information")
                Application7 application8;

                /**
                 * Each oid() method here and in the application classes returns a new Oid parser
                 * and matches the field of the same name in its class.
                 */
                static IDataParsable oid() {
                    return new Oid();
                }

                static class Application0 {
                    @Tag(0x6)
                    @Description(value = "Card Management Type and Version OID")
                    Object oid;

                    static IDataParsable oid() {
                        return new Oid();
                    }
                }

                static class Application3 {
                    @Tag(0x6)
                    @Description(value = "Card Identification Scheme OID")
                    Object oid;

                    static IDataParsable oid() {
                        return new Oid();
                    }
                }

                static class Application4 {
                    @Tag(0x6)
                    @Description(value = "Secure Channel Protocol OID", detailInfo = "OID for Secure Channel Protocol of the Security Domain and its implementation options")
                    Object oid;

                    static IDataParsable oid() {
                        return new Oid();
                    }
                }

                static class Application6 {
                    @Tag(0x6)
                    @Description(value = "OID")
                    Object oid;

                    static IDataParsable oid() {
                        return new Oid();
                    }
                }

                static class Application7 {
                    @Tag(0x6)
                    @Description(value = "OID")
                    Object oid;

                    static IDataParsable oid() {
                        return new Oid();
                    }
                }

                static class Application8 {
                    @Tag(0x6)
                    @Description(value = "OID")
                    Object oid;

                    static IDataParsable oid() {
                        return new Oid();
                    }
                }

                /**
                 * Decodes the bytes of one OID value, storing the raw bytes as the node's value
                 * and adding a description that lists the decoded numbers.
                 */
                static class Oid implements IDataParsable {
                    @Override
                    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
                        // The raw value is set even for empty input, in which case no description
                        // is added.
                        root.setValue(data, start, end);
                        int valueLen = end - start;
                        if (valueLen > 0) {
                            List<Integer> subidentifiers = getSubidentifiers(data, start, end);
                            StringBuilder valueDescription = new StringBuilder();
                            for (Integer subidentifier : subidentifiers) {
                                // Each number is followed by a space, so bytes 2A 86 48 yield "42
                                // 840 " with a trailing space.
                                valueDescription.append(subidentifier).append(" ");
                            }
                            root.addValueDescription(valueDescription.toString());
                        }
                    }

                    /**
                     * Reads base-128 groups: each byte adds its low 7 bits, and bit 7 set means
                     * the number continues in the next byte.
                     */
                    private List<Integer> getSubidentifiers(byte[] data, int start, int end) {
                        List<Integer> subidentifiers = new ArrayList<>();
                        int aggregate = 0;
                        int valueMask = 0x7F;
                        for (int i = start; i < end; i++) {
                            byte byteValue = data[i];
                            int significantPart = byteValue & valueMask;
                            aggregate |= significantPart;
                            // For 86 then 48, byte 0x86 contributes 6 and is shifted to 768, then
                            // 0x48 ORs in 72 for 840; the shift comes after the OR so the next
                            // byte's bits land in the freed low 7 bits.
                            if (Utils.bitIsSet(byteValue, 7))
                                aggregate <<= 7;
                            else {
                                // A clear bit 7 closes the number; if the input ends on a byte
                                // with bit 7 set, that partial value is never added.
                                subidentifiers.add(aggregate);
                                aggregate = 0;
                            }
                        }
                        return subidentifiers;
                    }
                }
            }
        }
    }
}
