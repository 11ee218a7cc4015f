/*
 * Parses one part of a secured command packet carried in a short message. On the first part it
 * reads the header and stores the header length and SPI in the shared CsmData and
 * PacketSharedDataHolder, and later parts reuse them. When the SPI requests ciphering, parts
 * before the last are only collected; the last part deciphers the whole chain with the KIc from
 * Sgp02CredentialManager and, if the result checks out, continues on the plaintext. The counter,
 * padding, check value and secured data follow, and the root tag of the secured data picks the
 * function type and embedded procedure.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm;

import com.pelvatix.apduparser.annotations.Constructed;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.descriptable.data.BerTlvParser;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.exceptions.ParseException;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm.primitives.AdministrationSessionTriggeringParameters;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm.primitives.CommandScriptingTemplate;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm.primitives.EuiccNotification;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm.primitives.Kic;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm.primitives.Kid;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm.primitives.Spi;
import com.pelvatix.apduparser.specs.etsi.commands.cat.objects.EmbeddedProcedure;
import com.pelvatix.apduparser.specs.sgp02.ISgp02CommandDescriptor;
import com.pelvatix.apduparser.specs.sgp02.Sgp02CredentialManager;
import com.pelvatix.apduparser.specs.sgp02.Sgp02FunctionType;
import com.pelvatix.apduparser.tlv.BerTlv;
import com.pelvatix.apduparser.utils.CryptoUtils;
import com.pelvatix.apduparser.utils.Utils;

import java.util.concurrent.atomic.AtomicInteger;

public class SecuredCommandPacket implements IDataParsable {

    private String mAddress;
    /**
     * Shared state of the concatenated message this packet belongs to; parsing both reads and
     * writes it, so parts have to be parsed in order with the same instance.
     */
    private CsmData mCsmData;
    /**
     * Set only when the secured data yields a function type; otherwise it stays null.
     */
    private EmbeddedProcedure mEmbeddedProcedure;

    public SecuredCommandPacket(String address, CsmData csmData) {
        mAddress = address;
        mCsmData = csmData;
    }

    public EmbeddedProcedure getEmbeddedProcedure() {
        return mEmbeddedProcedure;
    }

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable parentDescriptable) {
        int pointer = start;
        // Header fields are read only in the first part, and each one only if enough bytes remain,
        // so a short first part simply stops adding children.
        if (mCsmData.isFirst()) {
            if (pointer + 1 < end) {
                // CPL
                DataValueDescriptable cpl = new DataValueDescriptable("CPL", "Command Packet Length");
                cpl.setValue(data, pointer, pointer + 2);
                cpl.addValueDescription(Utils.bytesToInt(cpl.value()) + " octet");
                parentDescriptable.addChild(cpl);
                pointer += 2;
            }

            // CHL
            int hl = 0;
            // hl is stored even when CHL is absent, as 0, because getRcccdsLen reads it later for
            // every part.
            if (pointer + 1 < end) {
                DataValueDescriptable chl = new DataValueDescriptable("CHL", "Command Header Length");
                chl.setValue(data, pointer, pointer + 1);
                hl = Utils.bytesToInt(chl.value());
                chl.addValueDescription(hl + " octet");
                parentDescriptable.addChild(chl);
                pointer += 1;
            }
            mCsmData.setHl(hl);

            // SPI
            Spi spi = new Spi();
            // The SPI is parsed before the KID because KID decoding takes the SPI mode; the Spi
            // object is stored in CsmData for later parts and in PacketSharedDataHolder even if
            // its bytes were absent.
            if (pointer + 1 < end) {
                DataValueDescriptable spiDescriptable = new DataValueDescriptable("SPI", "Security Parameter Indicator");
                spi.parse(data, pointer, pointer + 2, spiDescriptable);
                parentDescriptable.addChild(spiDescriptable);
                pointer += 2;
            }
            mCsmData.setSpi(spi);
            PacketSharedDataHolder.saveCommandPacketSpi(spi);

            // KIc
            if (pointer < end) {
                DataValueDescriptable kIc = new DataValueDescriptable("KIc", "Ciphering Key Identifier");
                new Kic().parse(data, pointer, pointer + 1, kIc);
                parentDescriptable.addChild(kIc);
                pointer += 1;
            }

            // Kid
            if (pointer < end) {
                DataValueDescriptable kid = new DataValueDescriptable("KID", "Key Identifier");
                new Kid(spi.getMode()).parse(data, pointer, pointer + 1, kid);
                parentDescriptable.addChild(kid);
                pointer += 1;
            }

            // TAR
            if (pointer + 2 < end) {
                DataValueDescriptable tar = new DataValueDescriptable("TAR", "Toolkit Application Reference");
                tar.setValue(data, pointer, pointer + 3);
                parentDescriptable.addChild(tar);
                pointer += 3;
            }
        }

        // For parts after the first, this is the SPI saved while parsing the first part, so the
        // first part must already have been parsed with this CsmData.
        Spi spi = mCsmData.getSpi();

        if (spi.isCiphering()) {
            // A part that is not the last only adds its bytes to the chain; pointer is set to end,
            // so every later step below finds no bytes and adds nothing.
            if (!mCsmData.isLast()) {
                // Ciphered data (1/2)
                DataValueDescriptable cipheredData = new DataValueDescriptable("Ciphered data ("
                        + mCsmData.getCurrentNumber() + "/" + mCsmData.getTotalCount() + ')');
                cipheredData.setValue(data, pointer, end);
                parentDescriptable.addChild(cipheredData);
                pointer = end;

                byte[] chainedData = cipheredData.value();
                mCsmData.appendAndGetData(chainedData);
            } else {
                // The bytes of the last part are appended and the whole accumulated chain is
                // deciphered; for a single-part message the chain is just this part.
                byte[] lastChainedData = Utils.range(data, pointer, end);
                byte[] allChainedData = mCsmData.appendAndGetData(lastChainedData);

                byte[] bytes = Sgp02CredentialManager.getInstance().getKic();

                byte[] decodedAllChainedData = CryptoUtils.decodeScp80(allChainedData, bytes);
                // On success, parsing restarts at offset 0 of the plaintext, so the counter,
                // padding, check value and secured data below are read from the deciphered buffer
                // rather than from the SMS bytes.
                if (validateDecrypted(decodedAllChainedData, spi)) {
                    data = decodedAllChainedData; // replace data
                    pointer = 0; // set start pointer to 0
                    end = decodedAllChainedData.length; // change end as well
                } else {
                    // Ciphered data of the last part, could not be deciphered
                    DataValueDescriptable cipheredData = new DataValueDescriptable("Ciphered data");
                    cipheredData.setValue(data, pointer, end);
                    parentDescriptable.addChild(cipheredData);
                    pointer = end;
                }
            }
        }

        // CNTR = Counter
        if (pointer + 4 < end) {
            DataValueDescriptable cntr = new DataValueDescriptable("CNTR", "Counter");
            cntr.setValue(data, pointer, pointer + 5);
            parentDescriptable.addChild(cntr);
            pointer += 5;
        }

        // PCNTR = Padding Counter
        int pCntr = 0;
        if (pointer < end) {
            DataValueDescriptable pcntr = new DataValueDescriptable("PCNTR", "Padding Counter");
            pcntr.setValue(data, pointer, pointer + 1);
            // The padding count is later subtracted from end, so the padding bytes are excluded
            // from the secured data.
            pCntr = pcntr.value()[0];
            parentDescriptable.addChild(pcntr);
            pointer += 1;
        }

        // RC/CC/DS
        int rcccdsLen = getRcccdsLen(spi);
        // The length of the check value comes from the header length, not from a field of its own,
        // and its label follows the SPI mode.
        if (rcccdsLen > 0) {
            // Needs rcccdsLen bytes left: with pointer 6, length 8 and end 20, the test 6 + 7 < 20
            // passes and bytes 6 to 13 are taken.
            if (pointer + rcccdsLen - 1 < end) {
                DataValueDescriptable rccc;
                switch (spi.getMode()) {
                    case REDUNDANCY_CHECK:
                        rccc = new DataValueDescriptable("RC", "Redundancy Check");
                        break;
                    case CRYPTOGRAPHIC_CHECKSUM:
                        rccc = new DataValueDescriptable("CC", "Cryptographic Checksum");
                        break;
                    default: // DIGITAL_SIGNATURE:
                        rccc = new DataValueDescriptable("DS", "Digital Signature");
                        break;
                }
                rccc.setValue(data, pointer, pointer + rcccdsLen);
                parentDescriptable.addChild(rccc);
                pointer += rcccdsLen;
            }
        }

        // Trims the padding off the end: with end 40 and PCNTR 3, the secured data stops before
        // index 37.
        end -= pCntr;
        // Secured data
        if (pointer < end) {
            DataValueDescriptable securedData = new DataValueDescriptable("Secured data");
            // The queue is cleared first, so getLastCommandDescriptor below only sees descriptors
            // queued during this parse.
            PacketSharedDataHolder.resetCommandDescriptors();
            new BerTlvParser(SecuredData.class).parse(data, pointer, end, securedData);
            Sgp02FunctionType functionType = null;
            try {
                // for a command scripting template (tag 170)
                // get FunctionType from the last command request
                int rootId = BerTlv.decodeTag(data, new AtomicInteger(pointer), null);
                // The root tag is decoded again from the start of the secured data: tag 170 takes
                // its type from the last command descriptor, 129 and 225 map to fixed types, and
                // any other tag or a decode failure leaves it null.
                if (rootId == 170) {
                    ISgp02CommandDescriptor functionDescriptor = PacketSharedDataHolder.getLastCommandDescriptor();
                    if(functionDescriptor != null) {
                        functionType = functionDescriptor.getSgp02FunctionType();
                    }
                } else if(rootId == 129) {
                    functionType = Sgp02FunctionType.ADMIN_HTTPS_SESSION_TRIGGERING;
                } else if(rootId == 225) {
                    functionType = Sgp02FunctionType.ES5_HANDLE_DEFAULT_NOTIFICATION;
                }
            } catch (ParseException e) {
                // Exception: parse failed, that is OK
            }
            // save anyway, just reset if nothing
            PacketSharedDataHolder.saveFunctionType(functionType);
            if(functionType != null) {
                mEmbeddedProcedure = functionType.toEmbeddedProcedure(Sgp02FunctionType.Type.REQUEST);
            }

            parentDescriptable.addChild(securedData);
        }
    }

    /**
     * Returns 0 when the SPI has no mode or mode NONE, otherwise the stored header length minus
     * 13; a CHL of 21 gives 8.
     */
    private int getRcccdsLen(Spi spi) {
        if (spi.getMode() == null || spi.getMode() == Spi.Mode.NONE) {
            return 0;
        } else {
            return mCsmData.getHl() - 13;
        }
    }

    /**
     * Checks a deciphered chain by its layout: bytes 0-4 are the counter, byte 5 is the padding
     * count, then comes the check value, and exactly one BER-TLV must fill the rest up to the
     * padding. With a check length of 8, a length of 40 and padding of 3, the TLV must start at
     * 14, end exactly at 37, and carry tag 129, 225 or 170.
     */
    private boolean validateDecrypted(byte[] decodedAllChainedData, Spi spi) {
        if (decodedAllChainedData != null && decodedAllChainedData.length > 5) {
            int beginDecryptedTag = 6 + getRcccdsLen(spi);
            int endDecryptedTag = decodedAllChainedData.length - decodedAllChainedData[5];
            if (beginDecryptedTag < endDecryptedTag) {
                AtomicInteger position = new AtomicInteger(beginDecryptedTag);
                BerTlv ber = BerTlv.decode(decodedAllChainedData, position);
                return ber != null
                        && position.get() == endDecryptedTag
                        && validTag(ber.getTagInt());
            }
        }
        return false;
    }

    private boolean validTag(int tag) {
        return tag == 129
                || tag == 225
                || tag == 170;
    }

    /**
     * Maps the root tags of the secured data for BerTlvParser: 129 and 170 go to typed fields, and
     * 225 goes to a field marked not constructed and declared as Object, next to a static
     * euiccNotification() factory that returns an EuiccNotification parser.
     */
    private static class SecuredData {
        @Tag(129)
        AdministrationSessionTriggeringParameters administrationSessionTriggeringParameters;
        @Tag(225)
        @Constructed(false)
        Object euiccNotification;
        @Tag(170)
        CommandScriptingTemplate commandScriptingTemplate;
        static IDataParsable euiccNotification() { return new EuiccNotification(); }
    }
}
