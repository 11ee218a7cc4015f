/*
 * Parses one concatenated SMS part of a secured response packet into a description tree. On the
 * first part it reads RPL, RHL and TAR and adopts the SPI that PacketSharedDataHolder holds from
 * the command packet, then clears it there. When that SPI says ciphered, parts are collected in
 * CsmData until the last one, which is decrypted with the SGP.02 Kic and accepted only if the
 * plaintext passes validateDecrypted. The rest is read in a fixed order: counter, padding counter,
 * status and checksum, then the payload without its padding goes to a BER-TLV parser that knows
 * only tag 0xAB.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm;

import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.descriptable.data.BerTlvParser;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm.primitives.ResponseScriptingTemplate;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm.primitives.Spi;
import com.pelvatix.apduparser.specs.etsi.commands.cat.objects.EmbeddedProcedure;
import com.pelvatix.apduparser.specs.sgp02.Sgp02CredentialManager;
import com.pelvatix.apduparser.specs.sgp02.Sgp02FunctionType;
import com.pelvatix.apduparser.tlv.BerTlv;
import com.pelvatix.apduparser.utils.CryptoUtils;
import com.pelvatix.apduparser.utils.Utils;

import java.util.concurrent.atomic.AtomicInteger;

public class SecuredResponsePacket implements IDataParsable {

    private String mAddress;
    /**
     * Concatenation state shared by all parts of one message: first/last flags, part numbers, the
     * header length and SPI taken from the first part, and the ciphered bytes gathered so far.
     */
    private CsmData mCsmData;
    /**
     * Stays null unless PacketSharedDataHolder yields a function type while this packet is parsed.
     */
    private EmbeddedProcedure mEmbeddedProcedure;

    public SecuredResponsePacket(String address, CsmData csmData) {
        mAddress = address;
        mCsmData = csmData;
    }

    public EmbeddedProcedure getEmbeddedProcedure() {
        return mEmbeddedProcedure;
    }

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable parent) {
        // Only the first part carries the length, header length and TAR fields; later parts start
        // directly with payload or ciphertext.
        if (mCsmData.isFirst()) {
            start = parseResponsePacketLength(data, start, end, parent);

            int hl = 0;
            // If fewer than two bytes remain, hl stays 0, so getRcccdsLen gives -10 and no
            // checksum is read later.
            if (start + 1 < end) {
                DataValueDescriptable destAddr = new DataValueDescriptable("RHL", "Response Header Length");
                destAddr.setValue(data, start, start + 1);
                hl = Utils.bytesToInt(destAddr.value());
                destAddr.addValueDescription(hl + " octet");
                parent.addChild(destAddr);
                start++;
            }
            // Kept in CsmData because later parts have no header, yet getRcccdsLen still needs
            // this value.
            mCsmData.setHl(hl);
            start = parseToolkitApplicationReference(data, start, end, parent);

            // The response has no SPI of its own. The command packet's SPI is cached for every
            // part, then cleared from the shared holder.
            mCsmData.setSpi(PacketSharedDataHolder.retrieveCommandPacketSpi());
            PacketSharedDataHolder.resetCommandPacketSpi();
        }

        // Cached SPI (not reparsed). Cannot be changed during concatenation
        Spi spi = mCsmData.getSpi();
        // Ciphered parts other than the last are only shown and stored. The last part appends its
        // bytes and decrypts the whole buffer at once.
        if (spi.isCiphering()) {
            if (!mCsmData.isLast()) {
                DataValueDescriptable data1 = new DataValueDescriptable(
                        "Ciphered data (" + mCsmData.getCurrentNumber() + "/" + mCsmData.getTotalCount() + ")");
                data1.setValue(data, start, end);
                parent.addChild(data1);
                start = end;
                mCsmData.appendAndGetData(data1.value());
            } else {
                // The returned buffer holds every ciphered part appended so far, this one
                // included.
                byte[] cipheredData = mCsmData.appendAndGetData(Utils.range(data, start, end));
                byte[] key = Sgp02CredentialManager.getInstance().getKic();
                byte[] decodedData = CryptoUtils.decodeScp80(cipheredData, key);
                // On success data, start and end switch to the plaintext, so the header reads
                // below work on decrypted bytes. On failure the part is shown raw and start = end,
                // so nothing more is read.
                if (validateDecrypted(decodedData, spi)) {
                    data = decodedData;
                    start = 0;
                    end = data.length;
                } else {
                    DataValueDescriptable data1 = new DataValueDescriptable("Ciphered data");
                    data1.setValue(data, start, end);
                    parent.addChild(data1);
                    start = end;
                }
            }
        }

        // CNTR, PCNTR, status and checksum are present only in the first part or in the decrypted
        // data of a ciphered response.
        boolean hasSecuredHeader = mCsmData.isFirst() || spi.isCiphering();
        // CNTR takes 5 bytes and is read only when at least 5 remain.
        if (hasSecuredHeader && start + 4 < end) {
            DataValueDescriptable destAddr = new DataValueDescriptable("CNTR", "Counter");
            destAddr.setValue(data, start, start + 5);
            parent.addChild(destAddr);
            start += 5;
        }

        int pcntr = 0;
        if (hasSecuredHeader && start < end) {
            DataValueDescriptable destAddr = new DataValueDescriptable("PCNTR", "Padding Counter");
            destAddr.setValue(data, start, start + 1);
            // pcntr is later subtracted from end to drop the trailing padding bytes.
            pcntr = destAddr.value()[0];
            parent.addChild(destAddr);
            start++;
        }

        if (hasSecuredHeader && start < end) {
            DataValueDescriptable destAddr = new DataValueDescriptable("Status code");
            destAddr.setValue(data, start, start + 1);
            destAddr.addValueDescription(getStatusCode(destAddr.value()[0], spi));
            parent.addChild(destAddr);
            start++;
        }

        // The guard requires every checksum byte to be present. For example, with start 20, a
        // length of 8 and end 28: 20 + 8 - 1 = 27 < 28.
        int rcccdsLen = getRcccdsLen(spi);
        if (hasSecuredHeader && rcccdsLen > 0 && start + rcccdsLen - 1 < end) {
            DataValueDescriptable destAddr;
            // The label follows the SPI mode. Any mode other than redundancy check or
            // cryptographic checksum is labelled as a digital signature.
            switch (spi.getMode()) {
                case REDUNDANCY_CHECK:
                    destAddr = new DataValueDescriptable("RC", "Redundancy Check");
                    break;
                case CRYPTOGRAPHIC_CHECKSUM:
                    destAddr = new DataValueDescriptable("CC", "Cryptographic Checksum");
                    break;
                default:
                    destAddr = new DataValueDescriptable("DS", "Digital Signature");
                    break;
            }
            destAddr.setValue(data, start, start + rcccdsLen);
            parent.addChild(destAddr);
            start += rcccdsLen;
        }

        // Set on the response path only when the shared holder has a function type. Otherwise
        // mEmbeddedProcedure keeps its earlier value.
        Sgp02FunctionType functionType = PacketSharedDataHolder.retrieveFunctionType();
        if (functionType != null) {
            mEmbeddedProcedure = functionType.toEmbeddedProcedure(Sgp02FunctionType.Type.RESPONSE);
        }

        // For example, end 40 with PCNTR 3 makes the secured data stop at 37, leaving the three
        // padding bytes out.
        int dataEnd = end - pcntr;

        if (start < dataEnd) {
            DataValueDescriptable data1 = new DataValueDescriptable("Secured data");
            // SecuredData maps tag 0xAB to ResponseScriptingTemplate, so only that template is
            // decoded in detail.
            BerTlvParser tlvParser = new BerTlvParser(SecuredData.class);
            tlvParser.parse(data, start, dataEnd, data1);
            parent.addChild(data1);
        }
    }

    /**
     * TAR is 3 bytes and is read only when at least 3 remain. Otherwise start is returned
     * unchanged.
     */
    private int parseToolkitApplicationReference(byte[] data, int start, int end, DataValueDescriptable parent) {
        if (start + 2 < end) {
            DataValueDescriptable destAddr = new DataValueDescriptable("TAR", "Toolkit Application Reference");
            destAddr.setValue(data, start, start + 3);
            parent.addChild(destAddr);
            start += 3;
        }
        return start;
    }

    /**
     * RPL is 2 bytes and is shown as an octet count. If fewer than 2 bytes remain, nothing is
     * added and start is returned unchanged.
     */
    private int parseResponsePacketLength(byte[] data, int start, int end, DataValueDescriptable parent) {
        if (start + 1 < end) {
            DataValueDescriptable destAddr = new DataValueDescriptable("RPL", "Response Packet Length");
            destAddr.setValue(data, start, start + 2);
            destAddr.addValueDescription(Utils.bytesToInt(destAddr.value()) + " octet");
            parent.addChild(destAddr);
            start += 2;
        }
        return start;
    }

    /**
     * The header length counts TAR (3) + CNTR (5) + PCNTR (1) + status (1) = 10 bytes plus the
     * checksum. So HL 18 gives an 8-byte RC/CC/DS, and a null or NONE mode gives 0.
     */
    private int getRcccdsLen(Spi spi) {
        return spi.getMode() == null || spi.getMode() == Spi.Mode.NONE ? 0 : mCsmData.getHl() - 10;
    }

    /**
     * Maps status codes 0 to 10 to text and returns null for any other byte. For code 1 the text
     * depends on the SPI mode.
     */
    private String getStatusCode(byte b, Spi spi) {
        switch (b) {
            case 0:
                return "PoR OK";
            case 1:
                if (spi != null) {
                    switch (spi.getMode()) {
                        case REDUNDANCY_CHECK:
                            return "RC failed";
                        case CRYPTOGRAPHIC_CHECKSUM:
                            return "CC failed";
                        default:
                            return "DS failed";
                    }
                }
                return "RC/CC/DS failed";
            case 2:
                return "CNTR low";
            case 3:
                return "CNTR high";
            case 4:
                return "CNTR Blocked";
            case 5:
                return "Ciphering error";
            case 6:
                return "Unidentified security error. The Receiving Entity cannot correctly interpret the Command" +
                        " Header and the Response Packet is sent unciphered with no RC/CRYPTOGRAPHIC_CHECKSUM/DS";
            case 7:
                return "Insufficient memory to process incoming message";
            case 8:
                return "Receiving Entity/Application needs more time to process the Command Packet due to timing constraints";
            case 9:
                return "TAR Unknown";
            case 10:
                return "Insufficient security level";
        }
        return null;
    }

    /**
     * Assumes the plaintext layout CNTR(5), PCNTR at index 5, status at index 6, checksum, then
     * payload. For example, 24 bytes with an 8-byte CC and PCNTR 1 give a payload range of 15..23.
     * That range is accepted if it is empty, or if it holds exactly one BER-TLV with tag 0xAB that
     * ends exactly at 23.
     */
    private boolean validateDecrypted(byte[] decrypted, Spi spi) {
        if (decrypted != null && decrypted.length > 5) {
            int dataStart = 7 + getRcccdsLen(spi);
            int dataEnd = decrypted.length - decrypted[5];
            if (dataStart == dataEnd) {
                return true;
            }
            if (dataStart < dataEnd) {
                AtomicInteger atomicInteger = new AtomicInteger(dataStart);
                BerTlv berTlv = BerTlv.decode(decrypted, atomicInteger);
                return berTlv != null && atomicInteger.get() == dataEnd && validTag(berTlv.getTagInt());
            }
        }
        return false;
    }

    private boolean validTag(int tagInt) {
        return tagInt == 0xab;
    }

    /**
     * Schema for BerTlvParser: the annotated field declares the only tag expected in the payload.
     */
    private static class SecuredData {

        @Tag(0xab)
        ResponseScriptingTemplate responseScriptingTemplate;

    }
}
