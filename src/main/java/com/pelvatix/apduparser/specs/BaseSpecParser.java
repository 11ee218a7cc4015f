/*
 * Turns a reassembled RawApduTransaction into a described Transaction by looking up a command
 * descriptor for its CLA and INS and filling in the CLA, INS, P1, P2, data and status
 * descriptions. Subclasses supply the descriptor lookup and a spec-level status table. State such
 * as channels, current files, terminal profile and data chains lives behind
 * OnStateChangedListener. parse notifies the listener when the descriptor's extension object
 * implements the matching extension interface. Descriptions are set first and extensions applied
 * last, so an extension can overwrite them.
 */
package com.pelvatix.apduparser.specs;

import com.pelvatix.apduparser.api.IDirection;
import com.pelvatix.apduparser.api.ITerminalProfile;
import com.pelvatix.apduparser.descriptable.Direction;
import com.pelvatix.apduparser.descriptable.Transaction;
import com.pelvatix.apduparser.descriptable.location.CurrentLocation;
import com.pelvatix.apduparser.extensions.IChannelExtension;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.extensions.IDataChainExtension;
import com.pelvatix.apduparser.extensions.IDirectionExtension;
import com.pelvatix.apduparser.extensions.IEmbeddedProcedureExtension;
import com.pelvatix.apduparser.extensions.ILocationExtension;
import com.pelvatix.apduparser.extensions.ITerminalProfileExtension;
import com.pelvatix.apduparser.model.CommandType;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.model.apdu.RawApduCommand;
import com.pelvatix.apduparser.model.apdu.RawApduResponse;
import com.pelvatix.apduparser.model.apdu.RawApduTransaction;
import com.pelvatix.apduparser.specs.etsi.commands.cat.objects.EmbeddedProcedure;
import com.pelvatix.apduparser.specs.iso.status.StatusIso;

public abstract class BaseSpecParser implements ISpecParser {
    private OnStateChangedListener mOnStateChangedListener;

    public BaseSpecParser(OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }

    /**
     * Returning null makes parse return null for this command.
     */
    protected abstract ICommandDescriptor getCommandDescriptor(byte cla, byte ins);
    /**
     * Consulted only when the descriptor returns no status; a null result falls through to the ISO
     * table.
     */
    protected abstract Status getStatusDescription(byte sw1, byte sw2);

    @Override
    public Transaction parse(RawApduTransaction rawApduTransaction) {
        RawApduCommand capdu = rawApduTransaction.command();
        RawApduResponse rapdu = rawApduTransaction.response();
        CommandType commandType = CommandType.find(capdu.ins());

        if (commandType == null) {
            return null;
        }

        ICommandDescriptor commandDescriptor = getCommandDescriptor(capdu.cla(), capdu.ins());
        if (commandDescriptor == null) {
            return null;
        }

        Transaction transaction = new Transaction(rawApduTransaction);

        // An Le of 0, or one above the response length, is replaced by that length; for example,
        // Le 0x20 with 10 response bytes passes 10 to init, and so does Le 0 with 10 bytes.
        int le = capdu.le();
        if (le == 0 || rapdu.dataLen() < le) {
            le = rapdu.dataLen();
        }
        boolean valid = commandDescriptor.init(
                capdu.p1(),
                capdu.p2(),
                capdu.lc(),
                le);
        transaction.setValid(valid);

        // Set the description before applying extensions.
        com.pelvatix.apduparser.model.Class clazz = new com.pelvatix.apduparser.model.Class(capdu.cla());
        // The logical channel taken from CLA is the key for all per-channel listener state below.
        int localChannel = clazz.getLogicalChannelNumber();
        transaction.setClaDescription(clazz);
        transaction.setInsDescription(commandDescriptor.getInsDescription());
        transaction.setP1Description(commandDescriptor.getP1Description());
        transaction.setP2Description(commandDescriptor.getP2Description());

        ICommandExtension commandExtension = commandDescriptor.getExtensionObject();

        if (capdu.hasData()) {
            byte[] commandData = capdu.data();

            // For chained data, the listener gathers the data for this channel and returns what
            // gets described; once the extension reports the chain complete, the listener is told
            // to end it.
            if (commandExtension != null && commandExtension instanceof IDataChainExtension) {
                IDataChainExtension chainCommandExtension = (IDataChainExtension) commandExtension;
                commandData = mOnStateChangedListener.onChannelDataChainProgress(localChannel, commandData);
                if (chainCommandExtension.complete()) {
                    mOnStateChangedListener.onChannelDataChainCompleted(localChannel);
                }
            }

            transaction.setCommandDataDescription(commandDescriptor.getCommandDataDescription(commandData));
        }

        if (rapdu.hasData()) {
            transaction.setResponseDataDescription(commandDescriptor.getResponseDataDescription(rapdu.data()));
        }

        // Status lookup runs from most specific to least: the descriptor, then this spec's table,
        // then the ISO table.
        Status status = commandDescriptor.getStatusDescription(rapdu.sw1(), rapdu.sw2());
        if (status == null) {
            status = getStatusDescription(rapdu.sw1(), rapdu.sw2());
        }
        if (status == null) {
            status = getDefaultStatusDescription(rapdu.sw1(), rapdu.sw2());
        }
        transaction.setStatusDescription(status);

        transaction.setDescription(commandDescriptor.getShortDescription());

        // Falls back to the CommandType name when the descriptor has no name of its own.
        String commandDescription = (commandDescriptor.getCommandName() != null) ? commandDescriptor.getCommandName() : commandType.getName();
        transaction.setCommandDescription(commandDescription);

        if (commandExtension != null) {
            applyExtensions(commandExtension, transaction, commandDescriptor, commandType, localChannel);
        }
        return transaction;
    }

    private Status getDefaultStatusDescription(byte sw1, byte sw2) {
        return StatusIso.find(sw1, sw2);
    }
    private void applyExtensions(ICommandExtension commandExtension,
                                 Transaction transaction,
                                 ICommandDescriptor commandDescriptor,
                                 CommandType commandType,
                                 int localChannel) {
        // Each extension interface is checked on its own, so one extension object can trigger
        // several of these steps.
        if (commandExtension instanceof IDirectionExtension) {
            IDirectionExtension directionExtension = (IDirectionExtension) commandExtension;
            IDirection direction = directionExtension.getDirection();
            if (direction != null) {
                transaction.setDirection(directionExtension.getDirection());
            }
        }
        if (commandExtension instanceof ITerminalProfileExtension) {
            ITerminalProfileExtension tpExtension = (ITerminalProfileExtension) commandExtension;
            ITerminalProfile terminalProfile = tpExtension.getTerminalProfile();
            if (terminalProfile != null) {
                mOnStateChangedListener.onTerminalProfileAvailable(terminalProfile);
            }
        }
        if (commandExtension instanceof IChannelExtension) {
            IChannelExtension channelExtension = (IChannelExtension) commandExtension;
            // An open passes both the extension's channel number and the current logical channel;
            // a close passes only the extension's number.
            if (channelExtension.getOperation() == IChannelExtension.Operation.OPEN_CHANNEL) {
                mOnStateChangedListener.onChannelOpened(channelExtension.getChannelNumber(), localChannel);
            } else if (channelExtension.getOperation() == IChannelExtension.Operation.CLOSE_CHANNEL){
                mOnStateChangedListener.onChannelClosed(channelExtension.getChannelNumber());
            }
        }
        if (commandExtension instanceof ILocationExtension) {
            ILocationExtension locationExtension = (ILocationExtension) commandExtension;
            // The listener tracks the current file per channel, and only a SELECT takes that
            // file's short description as the transaction description.
            CurrentLocation location = mOnStateChangedListener.onChannelLocationChanged(localChannel, locationExtension);
            if (location != null) {
                String shortFileDescription = location.getShortFileDescription();
                if (shortFileDescription != null) {
                    if (commandType == CommandType.SELECT) {
                        transaction.setDescription(shortFileDescription);
                    }
                }
            }
        }
        if (commandExtension instanceof IEmbeddedProcedureExtension) {
            IEmbeddedProcedureExtension embeddedProcedureExtension = (IEmbeddedProcedureExtension)commandExtension;
            EmbeddedProcedure procedure = embeddedProcedureExtension.getEmbeddedProcedure();
            if (procedure != null) {
                // An embedded procedure overrides the command name and description, and the
                // direction when both ends are known; the INS description becomes the existing
                // capdu description followed by the descriptor's.
                transaction.setInsDescription(transaction.capdu().description() + "\n\n" + commandDescriptor.getInsDescription());
                transaction.setCommandDescription(procedure.getDisplayName());
                transaction.setDescription(procedure.getProtocolName());
                if (procedure.getDescription() != null) {
                    transaction.setCommandDetailDescription(procedure.getName() + "\n\n" + procedure.getDescription());
                }
                if (procedure.getSourceDirection() != null && procedure.getDestinationDirection() != null) {
                    transaction.setDirection(new Direction(procedure.getSourceDirection(), procedure.getDestinationDirection()));
                }
            }
        }
    }
}
