/*
 * Parses a Confirmations value into child nodes under parent: an optional Receipt, then
 * Confirmation Data. A length is read with BerTlv.decodeLen, which moves a shared AtomicInteger
 * offset. The Receipt takes that many bytes, and everything after it goes to the inner
 * ConfirmationData parser. ConfirmationData walks four fields, each with a one-byte length, in a
 * fixed order, all advancing the same start index. A field whose length runs past end is marked
 * invalid up to end and uses up the rest of the range.
 */
package com.pelvatix.apduparser.specs.gp.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.exceptions.ParseException;
import com.pelvatix.apduparser.tlv.BerTlv;
import com.pelvatix.apduparser.utils.Utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Confirmations: an optional Receipt followed by the Confirmation Data.
 */
public class Confirmations implements IDataParsable {
    public void parse(byte[] bytes, int start, int end, DataValueDescriptable parent) {
        try {
            // An empty range adds nothing to parent, not even an invalid marker.
            if (start >= end) {
                return;
            }
            // decodeLen advances the AtomicInteger past the length bytes; copying it back into
            // start makes the Receipt value begin right after them.
            AtomicInteger offset = new AtomicInteger(start);
            int confirmationDataLen = BerTlv.decodeLen(bytes, offset);
            start = offset.get();

            // A zero length adds no Receipt child, so every remaining byte goes to Confirmation
            // Data.
            if (confirmationDataLen > 0) {
                DataValueDescriptable child = new DataValueDescriptable("Receipt");
                // Example: start 4, length 3, end 20 gives Receipt bytes 4 to 6, and Confirmation
                // Data starts at 7. An overrun is marked invalid, and setting start = end skips
                // Confirmation Data.
                if (start + confirmationDataLen <= end) {
                    child.setValue(bytes, start, start + confirmationDataLen);
                    start += confirmationDataLen;
                }
                else
                {
                    child.setInvalid(bytes, start, end);
                    start = end;
                }
                parent.addChild(child);
            }

            if (start < end)
            {
                // The child is created without a name because ConfirmationData sets its own
                // description on it.
                DataValueDescriptable child = new DataValueDescriptable();
                new ConfirmationData().parse(bytes, start, end, child);
                parent.addChild(child);
            }
        }
        catch (ParseException pe)
        {
            // A ParseException adds one invalid child from the current start to end; children
            // added before the throw stay on parent.
            DataValueDescriptable child = new DataValueDescriptable();
            child.setInvalid(bytes, start, end);
            parent.addChild(child);
        }
    }

    /**
     * Non-static inner class. It reads Confirmation Counter, SD Unique Data, Token identifier and
     * Token Data digest in that order, each as an unsigned length byte followed by its value.
     */
    private class ConfirmationData implements IDataParsable {
        public void parse(byte[] bytes, int start, int end, DataValueDescriptable parent) {
            parent.setDescription("Confirmation Data");

            if(start < end)
            {
                // The length byte is consumed even when it is zero, so the next field starts after
                // it. Example: 02 00 01 00 gives counter bytes 00 01, then a zero-length SD Unique
                // Data with no child.
                int confirmationCounterLen = Utils.byteToUnsigned(bytes[start++]);

                if (confirmationCounterLen > 0) {
                    DataValueDescriptable child = new DataValueDescriptable("Confirmation Counter");
                    if (start + confirmationCounterLen <= end)
                    {
                        child.setValue(bytes, start, start + confirmationCounterLen);
                        start += confirmationCounterLen;
                    }
                    else
                    {
                        child.setInvalid(bytes, start, end);
                        start = end;
                    }
                    parent.addChild(child);
                }
            }

            if(start < end)
            {
                int sdUniqueDataLen = Utils.byteToUnsigned(bytes[start++]);

                if (sdUniqueDataLen > 0) {
                    DataValueDescriptable child = new DataValueDescriptable("SD Unique Data");
                    if (start + sdUniqueDataLen <= end)
                    {
                        child.setValue(bytes, start, start + sdUniqueDataLen);
                        start += sdUniqueDataLen;
                    }
                    else
                    {
                        child.setInvalid(bytes, start, end);
                        start = end;
                    }
                    parent.addChild(child);
                }
            }

            if(start < end)
            {
                int tokenIdentifierLen = Utils.byteToUnsigned(bytes[start++]);

                if (tokenIdentifierLen > 0) {
                    DataValueDescriptable child = new DataValueDescriptable("Token identifier");
                    if (start + tokenIdentifierLen <= end)
                    {
                        child.setValue(bytes, start, start + tokenIdentifierLen);
                        start += tokenIdentifierLen;
                    }
                    else
                    {
                        child.setInvalid(bytes, start, end);
                        start = end;
                    }
                    parent.addChild(child);
                }
            }

            if(start < end)
            {
                // start is not advanced after the digest, so any bytes after it get no child.
                int tokenDataDigestLen = Utils.byteToUnsigned(bytes[start++]);

                if (tokenDataDigestLen > 0) {
                    DataValueDescriptable child = new DataValueDescriptable("Token Data digest");
                    if (start + tokenDataDigestLen <= end)
                    {
                        child.setValue(bytes, start, start + tokenDataDigestLen);
                    }
                    else
                    {
                        child.setInvalid(bytes, start, end);
                    }
                    parent.addChild(child);
                }
            }
        }
    }
}
