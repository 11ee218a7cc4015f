package com.pelvatix.apduparser.specs.sgp02.commands.install;

import com.pelvatix.apduparser.annotations.Constructed;
import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.specs.gp.commands.install.InstallCommandParameters;
import com.pelvatix.apduparser.utils.Utils;

/**
 * Install parameters of an ISD-P creation. The two templates below are found before the inherited
 * C9 and EF fields, so they describe the ISD-P tags; the other GlobalPlatform tags are inherited.
 */
@Description("Install Parameters field")
public class SgpInstallCommandParameters extends InstallCommandParameters {
    /**
     * C9 is a primitive tag, so @Constructed makes its value be walked as nested BER-TLV.
     */
    @Tag(0xC9)
    @Constructed
    @Description("Application Specific Parameters")
    IsdpApplicationSpecificParameters isdpParameter1;

    @Tag(0xEF)
    @Description("System Specific Parameters")
    IsdpSystemSpecificParameters isdpParameter2;

    static class IsdpApplicationSpecificParameters {
        @Tag(0x81)
        @Description(value = "Secure Channel Protocol", detailInfo = "SCP identifier and implementation option i")
        Object parameter1;

        /**
         * Two bytes, the SCP identifier then the i parameter: 03 70 reads "SCP03, i = 70". Any
         * other length gives null.
         */
        static String parameter1(byte[] value) {
            if (value.length == 2) {
                return Utils.usFormat("SCP%s, i = %s", Utils.byteToHex(value[0]), Utils.byteToHex(value[1]));
            }
            return null;
        }
    }

    /**
     * Adds the memory granted to the ISD-P to the GlobalPlatform system specific parameters, whose
     * C7 and C8 quotas are inherited.
     */
    static class IsdpSystemSpecificParameters extends SystemSpecificParameters {
        @Tag(0x83)
        @Description("Cumulative Granted Non Volatile Memory")
        Object parameter8;

        static String parameter8(byte[] value) {
            return String.valueOf(Utils.bytesToInt(value));
        }
    }
}
