/*
 * Parses an envelope container, which wraps another envelope command. After the base class reads
 * device identities, the first remaining item decides the mode: exactly an encrypted TLV list
 * followed by a MAC is encrypted, and anything else is plain. In plain mode an optional ECAT
 * sequence number and then the encapsulated envelope type are read. The inner command is built
 * from that type and parses the remaining items, and a trailing MAC is shown after the inner
 * command's nodes. The mode, the inner type and the inner command stay on the object so that
 * parseOutput can pick the matching response layout.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.EncapsulatedEnvelopeType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.BaseEnvelopeCommand;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.EnvelopeType;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public class EnvelopeContainer extends BaseEnvelopeCommand {
    private enum Type {
        NON_ENCRYPTED,
        ENCRYPTED,
    }

    /**
     * Null until parse sees the first item after device identities; parseOutput reads it to choose
     * the encrypted layout.
     */
    private Type mType;
    private EnvelopeType mEncapsulatedEnvelopeType;
    private BaseEnvelopeCommand mEncapsulatedCommand;

    @Override
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        super.parse(cTlvList, root);
        boolean error = false;
        boolean encapsulatedEnvelopeTypePresent = false;
        // Reset so that a second parse on the same object does not reuse the mode or inner command
        // from the first.
        mType = null;
        mEncapsulatedEnvelopeType = null;
        mEncapsulatedCommand = null;
        // The loop ends as soon as an inner command exists, leaving the rest of the deque for it.
        // In encrypted mode, after an error, or when no inner command can be built, it runs until
        // the deque is empty.
        while (!cTlvList.isEmpty() && mEncapsulatedCommand == null) {
            CTlv item = cTlvList.pollFirst();
            final int itemTag = item.getTagInt();
            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);
            if (!error) {
                if (mType == null) {
                    // Encrypted only when exactly an encrypted TLV list followed by a MAC remains
                    CTlv itemNext = cTlvList.peekFirst();
                    int itemNextTag = itemNext != null ? itemNext.getTagInt() : 0;
                    // size() == 1 is checked after the first item was polled, so exactly two items
                    // remained. For example, [encrypted list, MAC] is encrypted, while [encrypted
                    // list, MAC, MAC] is plain.
                    if (itemTag == CTlvType.ENCRYPTED_TLV_LIST.getTag() && itemNextTag == CTlvType.MAC.getTag() && cTlvList.size() == 1) {
                        mType = Type.ENCRYPTED;
                    } else {
                        mType = Type.NON_ENCRYPTED;
                    }
                }
                if (mType == Type.ENCRYPTED) {
                    if (itemTag == CTlvType.ENCRYPTED_TLV_LIST.getTag()) {
                        parseItem(itemRoot, item, CTlvType.ENCRYPTED_TLV_LIST);
                    } else if (itemTag == CTlvType.MAC.getTag()) {
                        parseItem(itemRoot, item, CTlvType.MAC);
                    } else {
                        itemRoot.setUnknown(item);
                    }
                } else {
                    if (!encapsulatedEnvelopeTypePresent) {
                        if (itemTag == CTlvType.ECAT_SEQUENCE_NUMBER.getTag()) {
                            parseItem(itemRoot, item, CTlvType.ECAT_SEQUENCE_NUMBER);
                        } else if (itemTag == CTlvType.ENCAPSULATED_ENVELOPE_TYPE.getTag()) {
                            EncapsulatedEnvelopeType envelopeType = (EncapsulatedEnvelopeType) parseItem(itemRoot, item, CTlvType.ENCAPSULATED_ENVELOPE_TYPE);
                            mEncapsulatedEnvelopeType = envelopeType.getEnvelopeType();
                            encapsulatedEnvelopeTypePresent = true;
                            // The inner command takes its own device identities. instantiate
                            // returns null for an unknown type; every later item is then unknown.
                            mEncapsulatedCommand = BaseEnvelopeCommand.instantiate(mEncapsulatedEnvelopeType);
                        } else {
                            // Before the envelope type, any tag other than the sequence number is
                            // an error. The flag never clears, so this item and every later one
                            // are marked as errors.
                            error = true;
                        }
                    } else {
                        itemRoot.setUnknown(item);
                    }
                }
            }
            if (error) {
                itemRoot.setError(item);
            }
        }
        DataValueDescriptable macItemRoot = null;
        // Items can remain here only when an inner command was created. A MAC at the tail is split
        // off before the inner parse so it is not read as an inner item, and its node is added
        // after the inner nodes to keep input order.
        if (!cTlvList.isEmpty()) {
            CTlv lastItem = cTlvList.peekLast();
            if (lastItem.getTagInt() == CTlvType.MAC.getTag()) {
                macItemRoot = new DataValueDescriptable();
                parseItem(macItemRoot, lastItem, CTlvType.MAC);
                cTlvList.pollLast();
            }
        }
        if (mEncapsulatedCommand != null) {
            mEncapsulatedCommand.parse(cTlvList, root);
        }
        if (macItemRoot != null) {
            root.addChild(macItemRoot);
        }
    }

    @Override
    public void parseOutput(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        // Relies on state set by an earlier parse on this same instance. A plain container
        // without an encapsulated type shows every response item as unknown.
        if (mType == Type.ENCRYPTED) {
            parseOutputEncrypted(cTlvList, root);
        } else if (mEncapsulatedEnvelopeType != null) {
            parseOutputNonEncrypted(cTlvList, root);
        } else {
            super.parseOutput(cTlvList, root);
        }
    }

    /**
     * Uses the same tag table as the encrypted request: list and MAC become typed, anything else
     * is unknown, and the whole deque is drained.
     */
    public void parseOutputEncrypted(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            final int itemTag = item.getTagInt();
            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);
            if (itemTag == CTlvType.ENCRYPTED_TLV_LIST.getTag()) {
                parseItem(itemRoot, item, CTlvType.ENCRYPTED_TLV_LIST);
            } else if (itemTag == CTlvType.MAC.getTag()) {
                parseItem(itemRoot, item, CTlvType.MAC);
            } else {
                itemRoot.setUnknown(item);
            }
        }
    }

    /**
     * A plain response must begin with an ECAT sequence number. Only then does the inner command
     * from parse get the rest, minus a trailing MAC handled as in parse. Without that leading
     * number, the first item and every later one are marked as errors.
     */
    public void parseOutputNonEncrypted(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        boolean error = false;
        boolean ecatSequenceNumberPresent = false;
        BaseEnvelopeCommand encapsulatedCommand = null;
        while (!cTlvList.isEmpty() && encapsulatedCommand == null) {
            CTlv item = cTlvList.pollFirst();
            final int itemTag = item.getTagInt();
            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);
            if (!error) {
                if (!ecatSequenceNumberPresent) {
                    if (itemTag == CTlvType.ECAT_SEQUENCE_NUMBER.getTag()) {
                        parseItem(itemRoot, item, CTlvType.ECAT_SEQUENCE_NUMBER);
                        ecatSequenceNumberPresent = true;
                        // Copying the field ends the loop when an inner command exists. If parse
                        // left it null, the loop keeps going and later items are shown as unknown.
                        encapsulatedCommand = mEncapsulatedCommand;
                    } else {
                        error = true;
                    }
                } else {
                    itemRoot.setUnknown(item);
                }
            }
            if (error) {
                itemRoot.setError(item);
            }
        }
        DataValueDescriptable macItemRoot = null;
        if (!cTlvList.isEmpty()) {
            CTlv lastItem = cTlvList.peekLast();
            if (lastItem.getTagInt() == CTlvType.MAC.getTag()) {
                macItemRoot = new DataValueDescriptable();
                parseItem(macItemRoot, lastItem, CTlvType.MAC);
                cTlvList.pollLast();
            }
        }
        if (encapsulatedCommand != null) {
            encapsulatedCommand.parseOutput(cTlvList, root);
        }
        if (macItemRoot != null) {
            root.addChild(macItemRoot);
        }
    }

}
