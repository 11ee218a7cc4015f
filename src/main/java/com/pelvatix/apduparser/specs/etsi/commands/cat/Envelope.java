/*
 * Describes the CAT ENVELOPE command. Its command data is decoded as one BER-TLV whose tag selects
 * an envelope type, and the value is split into C-TLVs for a type-specific envelope command to
 * label. The command parse stores the type and the command object in fields. The short
 * description, the response parse and the extension object read those fields later, so the command
 * data must be parsed before the response for type-specific labels. Bytes that cannot be decoded
 * stay in the tree as unknown or invalid nodes.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.IDirection;
import com.pelvatix.apduparser.descriptable.Direction;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.extensions.IDirectionExtension;
import com.pelvatix.apduparser.extensions.IEmbeddedProcedureExtension;
import com.pelvatix.apduparser.model.DeviceIdentity;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.BaseEnvelopeCommand;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.EnvelopeType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.objects.EmbeddedProcedure;
import com.pelvatix.apduparser.tlv.BerTlv;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Envelope implements ICommandDescriptor {

    private static final String DESCRIPTION = "This function is used to transfer CAT information from the UE to the UICC";

    /**
     * Set by parseCommandDataInternal. It stays null when BaseEnvelopeCommand.instantiate gives no
     * command, and then both data parses show plain unknown C-TLVs.
     */
    private BaseEnvelopeCommand mCommand;
    private EnvelopeType mType;
    private ExtensionObject mExtensionObject = new ExtensionObject();

    /**
     * Accepts the APDU only when P1 and P2 are both zero; the data lengths are not checked.
     */
    @Override
    public boolean init(byte p1, byte p2, int parsedDataLength, int remainingDataLength) {

        return p1 == 0 && p2 == 0;
    }

    @Override
    public String getInsDescription() {
        return DESCRIPTION;
    }

    @Override
    public String getCommandName() {
        return null;
    }

    @Override
    public List<String> getP1Description() {
        return null;
    }

    @Override
    public List<String> getP2Description() {
        return null;
    }

    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] data) {

        return parseCommandData(data);
    }

    @Override
    public IDataValueDescriptable getResponseDataDescription(byte[] data) {

        return parseResponseData(data);
    }

    /**
     * Gives the envelope type name found during the command parse, or null before that parse or
     * when the tag matched no type.
     */
    @Override
    public String getShortDescription() {

        if (mType != null && mType.getName() != null) return mType.getName();
        else return null;
    }

    @Override
    public ICommandExtension getExtensionObject() {

        return mExtensionObject;
    }

    @Override
    public Status getStatusDescription(byte sw1, byte sw2) {
        return null;
    }

    private IDataValueDescriptable parseCommandData(byte[] data) {

        AtomicInteger offset = new AtomicInteger();
        // Decodes only the first BER-TLV and leaves offset just past it. If decoding fails, the
        // whole data is marked invalid.
        BerTlv ber = BerTlv.decode(data, offset, true);
        if (ber == null) {
            DataValueDescriptable root = new DataValueDescriptable();
            root.setInvalid(data, 0, data.length);
            return root;
        }
        DataValueDescriptable rootItem = new DataValueDescriptable(ber);
        DataValueDescriptable root = null;

        // Trailing bytes after the TLV need an extra parent node, so the TLV and an unknown node
        // for the rest sit side by side. With no trailing bytes, the TLV node itself is the root.
        if (offset.get() < data.length) {
            root = new DataValueDescriptable();
            root.addChild(rootItem);
            DataValueDescriptable unknown = new DataValueDescriptable();
            unknown.setUnknown(data, offset.get(), data.length);
            root.addChild(unknown);

        } else {
            root = rootItem;
        }

        // The BER tag chooses the envelope type. An unmatched tag leaves mType null, and the whole
        // TLV is marked unknown below.
        mType = EnvelopeType.find(ber.getTagInt());
        if (mType != null) {
            rootItem.setDescription(mType.getName());

            // Restarts the offset at the first value byte so C-TLVs are read from inside the TLV,
            // not from its header.
            offset = new AtomicInteger(ber.getValueStart());
            Deque<CTlv> cTlvs = new ArrayDeque<>();
            while (offset.get() < ber.getValueEnd()) {
                CTlv cTlv = CTlv.decode(data, offset);
                // Stops at the first C-TLV that cannot be decoded and leaves offset at that point.
                // The leftover value bytes become an unknown child below.
                if (cTlv == null)
                    break;
                cTlvs.offerLast(cTlv);
            }
            parseCommandDataInternal(cTlvs, rootItem);

            if (offset.get() < ber.getValueEnd()) {

                DataValueDescriptable unknown = new DataValueDescriptable();
                unknown.setUnknown(data, offset.get(), ber.getValueEnd());
                rootItem.addChild(unknown);
            }
        } else {
            rootItem.setUnknown(ber);
        }
        return root;
    }

    private void parseCommandDataInternal(Deque<CTlv> cTlvs, DataValueDescriptable rootItem) {

        // The command instance is kept so the later response parse can use the same type's
        // parseOutput.
        mCommand = BaseEnvelopeCommand.instantiate(mType);

        if (mCommand != null) {
            mCommand.parse(cTlvs, rootItem);

            // Copies direction and embedded procedure from the parsed command into the extension
            // object. Any value left null makes getDirection use its default.
            mExtensionObject.setSource(mCommand.getSourceDirection());
            mExtensionObject.setDestination(mCommand.getDestinationDirection());
            mExtensionObject.setEmbeddedProcedure(mCommand.getEmbeddedProcedure());

        } else {
            // Without a command class, every C-TLV is added in order as an unknown child, draining
            // the queue.
            while (!cTlvs.isEmpty()) {
                CTlv current = cTlvs.pollFirst();
                DataValueDescriptable tlvItem = new DataValueDescriptable(current);
                tlvItem.setUnknown(current);
                rootItem.addChild(tlvItem);
            }
        }
    }

    private IDataValueDescriptable parseResponseData(byte[] data) {
        // Response data has no outer BER-TLV: C-TLVs are read straight from byte 0, and any
        // undecodable trailing bytes become one unknown child of a plain root.
        DataValueDescriptable root = new DataValueDescriptable();
        AtomicInteger offset = new AtomicInteger();
        Deque<CTlv> cTlvs = new ArrayDeque<>();
        while (offset.get() < data.length) {
            CTlv cTlv = CTlv.decode(data, offset);
            if (cTlv == null)
                break;
            cTlvs.offerLast(cTlv);
        }

        parseResponseDataInternal(cTlvs, root);

        if (offset.get() < data.length) {

            DataValueDescriptable unknown = new DataValueDescriptable();
            unknown.setUnknown(data, offset.get(), data.length);
            root.addChild(unknown);
        }

        return root;
    }

    private void parseResponseDataInternal(Deque<CTlv> cTlvs, DataValueDescriptable rootItem) {

        // Needs mCommand from an earlier command parse. If none ran or none was found, every
        // response C-TLV is shown as unknown.
        if (mCommand != null) {
            mCommand.parseOutput(cTlvs, rootItem);
        } else {
            while (!cTlvs.isEmpty()) {
                CTlv current = cTlvs.pollFirst();
                DataValueDescriptable tlvItem = new DataValueDescriptable(current);
                tlvItem.setUnknown(current);
                rootItem.addChild(tlvItem);
            }
        }
    }

    private static class ExtensionObject implements IDirectionExtension, IEmbeddedProcedureExtension {

        private DeviceIdentity sourceDirection;
        private DeviceIdentity destinationDirection;
        private EmbeddedProcedure embeddedProcedure;

        void setSource(DeviceIdentity sourceDirection) {
            this.sourceDirection = sourceDirection;
        }

        void setDestination(DeviceIdentity destinationDirection) {
            this.destinationDirection = destinationDirection;
        }

        void setEmbeddedProcedure(EmbeddedProcedure embeddedProcedure) {
            this.embeddedProcedure = embeddedProcedure;
        }

        @Override
        public IDirection getDirection() {
            // A null source defaults to terminal and a null destination to UICC, so an envelope
            // reads as terminal to UICC unless the command says otherwise.
            DeviceIdentity source = sourceDirection != null ? sourceDirection : new DeviceIdentity(DeviceIdentity.Type.TERMINAL);
            DeviceIdentity destination = destinationDirection != null ? destinationDirection : new DeviceIdentity(DeviceIdentity.Type.UICC);
            return new Direction(source, destination);
        }

        @Override
        public EmbeddedProcedure getEmbeddedProcedure() {
            return embeddedProcedure;
        }
    }

}
