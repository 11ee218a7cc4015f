/*
 * Declares the nested tag layout of administration session triggering parameters through
 * annotations: tag numbers, @Constructed markers and descriptions. Each field typed Object has a
 * static method of the same name. That method either turns the value bytes into a UTF-8 string or
 * returns an IDataParsable that decodes the value. The three parser classes cover connection
 * parameters (handed to ProactiveCommand), PSK security parameters and the retry policy. Each
 * reads fields in order and advances start only past bytes it could read.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm.primitives;

import com.pelvatix.apduparser.annotations.Constructed;
import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.TimerValue;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.ProactiveCommand;
import com.pelvatix.apduparser.tlv.CTlv;
import com.pelvatix.apduparser.utils.Utils;

import java.util.concurrent.atomic.AtomicInteger;

@Constructed
@Description("Administration session triggering parameters")
public class AdministrationSessionTriggeringParameters {

    /**
     * Tag of the whole structure, published for lookups elsewhere. Its contents start with the
     * Security Domain parameters under 0x83.
     */
    public static final int TAG = 0x81;

    @Tag(0x83)
    @Constructed
    @Description("Security Domain parameters")
    SecurityDomainParameters securityDomainParameters;

    /**
     * Contents of tag 0x83: connection, security and retry values under 0x84 to 0x86, and a
     * constructed HTTP POST block under 0x89.
     */
    static class SecurityDomainParameters {

        /**
         * Contents of tag 0x89: host, agent ID and URI values, each decoded as UTF-8 text.
         */
        static class HttpPostParameters {
            @Tag(0x8a)
            @Description("Administration Host parameter")
            Object administrationHostParameter;

            public static String administrationHostParameter(byte[] data) {
                return Utils.bytesToUtf8String(data);
            }

            @Tag(0x8b)
            @Description("Agent ID parameter")
            Object agentIdParameter;

            public static String agentIdParameter(byte[] data) {
                return Utils.bytesToUtf8String(data);
            }

            @Tag(0x8c)
            @Description("Administration URI parameter")
            Object administrationUriParameter;

            public static String administrationUriParameter(byte[] data) {
                return Utils.bytesToUtf8String(data);
            }
        }

        @Tag(0x84)
        @Description("Connection parameters")
        Object connectionParameters;

        /**
         * Returns a new parser on each call, so no state carries over between values.
         */
        public static IDataParsable connectionParameters() {
            return new AdministrationSessionTriggeringParameters.ConnectionParameters();
        }

        @Tag(0x85)
        @Description("Security parameters")
        Object securityParameters;

        public static IDataParsable securityParameters() {
            return new AdministrationSessionTriggeringParameters.SecurityParameters();
        }

        @Tag(0x86)
        @Description("Retry policy parameters")
        Object retryPolicyParameters;

        public static IDataParsable retryPolicyParameters() {
            return new AdministrationSessionTriggeringParameters.RetryPolicyParameters();
        }

        @Tag(0x89)
        @Constructed
        @Description("HTTP POST parameters")
        HttpPostParameters httpPostParameters;

    }

    static class ConnectionParameters implements IDataParsable {
        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {
            // The whole connection parameters value is parsed as proactive command data.
            new ProactiveCommand().parse(data, start, end, parent);
        }

    }

    static class SecurityParameters implements IDataParsable {
        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {
            // A length byte followed by that many PSK identity bytes. For example, a length of 4
            // with the length byte at 10 needs bytes 11..14, so 14 < end. If they are short, the
            // remaining bytes are marked invalid.
            if (start < end) {
                DataValueDescriptable item = new DataValueDescriptable("PSK Identity Length");
                item.setValue(data, start, start + 1);
                int len = Utils.bytesToInt(item.value());
                item.addValueDescription(String.valueOf(len));
                parent.addChild(item);
                start += 1;
                if (start + len - 1 < end) {
                    item = new DataValueDescriptable("PSK Identity");
                    item.setValue(data, start, start + len);
                    item.addValueDescription(Utils.bytesToHex(item.value()));
                    parent.addChild(item);
                    start += len;
                } else {
                    item = new DataValueDescriptable();
                    item.setInvalid(data, start, end);
                    parent.addChild(item);
                }
            }

            if (start < end) {
                // A length byte followed by key data. Byte 1 is shown as the key version number
                // and byte 2 as the key identifier; any further bytes appear only in the parent
                // item.
                DataValueDescriptable item = new DataValueDescriptable("Key version / Key identifier Length");
                item.setValue(data, start, start + 1);
                int len = Utils.bytesToInt(item.value());
                item.addValueDescription(String.valueOf(len));
                parent.addChild(item);
                start += 1;
                if (start + len - 1 < end) {
                    item = new DataValueDescriptable("Key version / Key identifier");
                    item.setValue(data, start, start + len);
                    parent.addChild(item);

                    if (len > 0) {
                        DataValueDescriptable child = new DataValueDescriptable("Key version number");
                        child.setValue(data, start, start + 1);
                        item.addChild(child);
                    }
                    if (len > 1) {
                        DataValueDescriptable child = new DataValueDescriptable("Key identifier");
                        child.setValue(data, start + 1, start + 2);
                        item.addChild(child);
                    }
                } else {
                    item = new DataValueDescriptable();
                    item.setInvalid(data, start, end);
                    parent.addChild(item);
                }
            }
        }
    }

    static class RetryPolicyParameters implements IDataParsable {
        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {
            // The retry counter is 2 bytes, read only when both are present.
            if (start + 1 < end) {
                DataValueDescriptable item = new DataValueDescriptable("Retry counter");
                item.setValue(data, start, start + 2);
                item.addValueDescription(String.valueOf(Utils.bytesToInt(item.value())));
                parent.addChild(item);
                start += 2;
            }
            // The waiting delay needs at least 5 bytes and is decoded as a COMPREHENSION-TLV
            // holding a TimerValue. If decoding fails, exactly 5 bytes are marked invalid and
            // skipped.
            if (start + 4 < end) {
                AtomicInteger atomicInteger = new AtomicInteger(start);
                CTlv cTlv = CTlv.decode(data, atomicInteger);
                if (cTlv != null) {
                    DataValueDescriptable root = new DataValueDescriptable(cTlv);
                    new TimerValue().parse(data, cTlv.getValueStart(), cTlv.getValueEnd(), root);
                    root.setDescription("Retry waiting delay");
                    parent.addChild(root);
                    start = atomicInteger.get();
                } else {
                    DataValueDescriptable child = new DataValueDescriptable();
                    child.setInvalid(data, start, start + 5);
                    parent.addChild(child);
                    start += 5;
                }
            }
            // Every remaining byte becomes the retry report failure value, shown as one integer.
            if (start < end) {
                DataValueDescriptable item = new DataValueDescriptable("Retry report failure");
                item.setValue(data, start, end);
                item.addValueDescription(String.valueOf(Utils.bytesToInt(item.value())));
                parent.addChild(item);
            }
        }
    }

}
