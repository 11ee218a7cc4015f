/*
 * Describes a TERMINAL CAPABILITY command APDU, whose only content is the command data. That data
 * is parsed as BER-TLV according to the annotated InputData classes. Every other description
 * returns null, and init accepts the command only when P1 and P2 are both zero.
 */
package com.pelvatix.apduparser.specs.etsi.commands.generic;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.etsi.objects.PowerSupplyData;

import java.util.List;

/**
 * TERMINAL CAPABILITY command.
 */
public class TerminalCapability implements ICommandDescriptor {

    private static final String DESCRIPTION = "This command is used to inform the UICC about terminal capability";

    /**
     * {@inheritDoc}
     */
    @Override
    public String getInsDescription() {
        return DESCRIPTION;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCommandName() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getP1Description() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getP2Description() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IDataValueDescriptable getCommandDataDescription(byte[] data) {
        // Parsed with the InputData layout: the outer constructed tag A9 holds the items tagged
        // 80, 81 and 82.
        return DataValueDescriptable.createFromBerTlv(InputData.class, data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IDataValueDescriptable getResponseDataDescription(byte[] data) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getShortDescription() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ICommandExtension getExtensionObject() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Status getStatusDescription(byte sw1, byte sw2) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean init(byte p1Byte, byte p2Byte, int commandLength, int responseLength) {
        // Returns true only when both parameter bytes are 0x00.
        return p1Byte == 0 && p2Byte == 0;
    }

    /**
     * Specific classes used for BER-TLV parsing.
     */
    private static class InputData {
        /**
         * Maps the inner tags of the A9 template. Each field pairs a tag with its display name.
         */
        static class TerminalCapabilityData {
            @Tag(0x80)
            @Description("Terminal power supply")
            Object powerSupplyItem;

            @Tag(0x81)
            @Description("Extended logical channels terminal support")
            Object extendedChannelSupportItem;

            /**
             * Shares its name with the field tagged 0x80 and returns the parser for that field's
             * value.
             */
            static IDataParsable powerSupplyItem() {
                return new PowerSupplyData();
            }

            @Tag(0x82)
            @Description("Additional interface support")
            Object additionalInterfaceItem;

            static String additionalInterfaceItem(byte[] value) {
                // Only bit 1 of the first value byte counts. For example, 0x01 is read as
                // supported, while 0x00 or 0x02 is read as not supported.
                int supportedMask = 1;
                return ((value[0] & supportedMask) == 1) ? "UICC-CLF interface supported" : "UICC-CLF interface not supported";
            }
        }

        /**
         * The outer constructed tag that wraps the three capability items.
         */
        @Tag(0xa9)
        @Description("Terminal capabilities")
        TerminalCapabilityData terminalCapabilityItem;
    }
}
