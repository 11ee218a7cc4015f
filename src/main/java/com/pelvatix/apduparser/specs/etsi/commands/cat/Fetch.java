/*
 * Describes the CAT FETCH command, which has no described command data and returns a proactive
 * command from the UICC in its response. The response is decoded as one BER-TLV, and a
 * ProactiveCommand parses its value into the tree. That parse also supplies the short description
 * and the direction and embedded procedure held by the extension object. Until the response is
 * parsed, the short description is null and the direction uses its defaults.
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
import com.pelvatix.apduparser.specs.etsi.commands.cat.objects.EmbeddedProcedure;
import com.pelvatix.apduparser.specs.etsi.commands.cat.proactive.ProactiveCommand;
import com.pelvatix.apduparser.tlv.BerTlv;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Fetch implements ICommandDescriptor {

    private final static String DESCRIPTION = "This function is used to transfer a proactive command from the UICC to the terminal";

    /**
     * Set only by parseResponseData and replaced on each successful call.
     */
    private ProactiveCommand mCommand;
    private ExtensionObject mExtensionObject = new ExtensionObject();


    /**
     * Accepts only P1 and P2 both zero.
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

    /**
     * Command data is not described; the method returns null for any input.
     */
    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] data) {

        return null;
    }

    @Override
    public IDataValueDescriptable getResponseDataDescription(byte[] data) {
        return parseResponseData(data);
    }

    /**
     * Reads the proactive command's type name, checking each step because the response may not
     * have been parsed or may have no type.
     */
    @Override
    public String getShortDescription() {
        if (mCommand != null && mCommand.getType() != null && mCommand.getType().getName() != null)
            return mCommand.getType().getName();
        return null;
    }

    @Override
    public ICommandExtension getExtensionObject() {
        return mExtensionObject;
    }

    @Override
    public Status getStatusDescription(byte sw1, byte sw2) {
        return null;
    }

    private IDataValueDescriptable parseResponseData(byte[] data) {

        AtomicInteger offset = new AtomicInteger();
        // Decodes only the first BER-TLV, using the two-argument decode. On failure all bytes are
        // marked invalid and the proactive parse is skipped, so mCommand keeps its earlier value.
        BerTlv ber = BerTlv.decode(data, offset);
        if (ber == null) {
            DataValueDescriptable root = new DataValueDescriptable();
            root.setInvalid(data, 0, data.length);
            return root;
        }
        DataValueDescriptable rootItem = new DataValueDescriptable(ber);
        rootItem.setDescription("Proactive command data");
        DataValueDescriptable root = null;

        // Bytes after the TLV are kept as an unknown sibling under an extra root; otherwise the
        // TLV node is returned directly.
        if (offset.get() < data.length) {
            root = new DataValueDescriptable();
            root.addChild(rootItem);
            DataValueDescriptable unknown = new DataValueDescriptable();
            unknown.setUnknown(data, offset.get(), data.length);
            root.addChild(unknown);

        } else {
            root = rootItem;
        }

        mCommand = new ProactiveCommand();
        // Passes the full array with the TLV's value bounds, so the proactive parse reads only the
        // value, not the tag or length.
        mCommand.parse(data, ber.getValueStart(), ber.getValueEnd(), rootItem);

        // Refreshes the extension object from this parse. Null values there make getDirection use
        // its defaults.
        mExtensionObject.setSource(mCommand.getSourceDirection());
        mExtensionObject.setDestination(mCommand.getDestinationDirection());
        mExtensionObject.setEmbeddedProcedure(mCommand.getEmbeddedProcedure());

        return root;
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
            // Defaults to UICC to terminal when the proactive command gave no source or
            // destination.
            DeviceIdentity source = sourceDirection != null ? sourceDirection : new DeviceIdentity(DeviceIdentity.Type.UICC);
            DeviceIdentity destination = destinationDirection != null ? destinationDirection : new DeviceIdentity(DeviceIdentity.Type.TERMINAL);
            return new Direction(source, destination);
        }

        @Override
        public EmbeddedProcedure getEmbeddedProcedure() {
            return embeddedProcedure;
        }
    }

}
