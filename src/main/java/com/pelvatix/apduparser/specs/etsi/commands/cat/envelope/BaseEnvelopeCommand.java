/*
 * Defines the shared base for parsing CAT envelope commands: a factory maps an envelope type to a
 * new command object, and that object consumes a deque of decoded TLVs, adding one
 * DataValueDescriptable child per item to a root supplied by the caller. The base parse reads only
 * up to the device identities item and records its source and destination. Subclasses call it
 * first and then drain what is left with their own tag checks. The base response parser shows
 * every item as unknown, and the two parseItem helpers turn one TLV into a typed object or an
 * unknown node. Parsing is destructive: items are removed from the deque as they are added to the
 * tree.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.envelope;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.model.DeviceIdentity;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.CTlvType;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.DeviceIdentities;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.CallControl;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.EnvelopeContainer;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.EventDownload;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.MenuSelection;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.MmsNotificationDownload;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.MmsTransferStatus;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.ServiceListRetrieval;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.SmsPpDownload;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.TerminalApplications;
import com.pelvatix.apduparser.specs.etsi.commands.cat.envelope.commands.TimerExpiration;
import com.pelvatix.apduparser.specs.etsi.commands.cat.objects.EmbeddedProcedure;
import com.pelvatix.apduparser.tlv.CTlv;

import java.util.Deque;

public abstract class BaseEnvelopeCommand {
    /**
     * Set only when parse finds a device identities item; it is never reset, so on a new object it
     * stays null until then.
     */
    private DeviceIdentity mSourceDirection;
    private DeviceIdentity mDestinationDirection;

    protected EmbeddedProcedure mEmbeddedProcedure;

    /**
     * Returns a new object on each call, which matters because commands keep parse state in
     * fields. The switch covers all ten EnvelopeType constants, so null comes back only for a null
     * type.
     */
    public static BaseEnvelopeCommand instantiate(EnvelopeType envelopeType) {
        BaseEnvelopeCommand command = null;
        if (envelopeType != null) {
            switch (envelopeType) {
                case SMS_PP_DOWNLOAD:
                    command = new SmsPpDownload();
                    break;
                case MENU_SELECTION:
                    command = new MenuSelection();
                    break;
                case CALL_CONTROL:
                    command = new CallControl();
                    break;
                case TIMER_EXPIRATION:
                    command = new TimerExpiration();
                    break;
                case EVENT_DOWNLOAD:
                    command = new EventDownload();
                    break;
                case MMS_TRANSFER_STATUS:
                    command = new MmsTransferStatus();
                    break;
                case MMS_NOTIFICATION_DOWNLOAD:
                    command = new MmsNotificationDownload();
                    break;
                case TERMINAL_APPLICATIONS:
                    command = new TerminalApplications();
                    break;
                case ENVELOPE_CONTAINER:
                    command = new EnvelopeContainer();
                    break;
                case SERVICE_LIST_RETRIEVAL:
                    command = new ServiceListRetrieval();
                    break;
            }
        }
        return command;
    }

    public DeviceIdentity getSourceDirection() {
        return mSourceDirection;
    }

    public DeviceIdentity getDestinationDirection() {
        return mDestinationDirection;
    }

    public EmbeddedProcedure getEmbeddedProcedure() {
        return mEmbeddedProcedure;
    }

    /* ---- Parsing ---- */
    public void parse(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        // Stops right after the first device identities item and leaves the rest of the deque for
        // the subclass. Each item polled before it is added to root and marked as an error. With
        // no such item the whole deque is drained, every item becomes an error, and the directions
        // keep their previous values.
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            final int itemTag = item.getTagInt();
            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            root.addChild(itemRoot);
            if (itemTag == CTlvType.DEVICE_IDENTITIES.getTag()) {
                DeviceIdentities deviceIdentities = (DeviceIdentities) BaseCTlv.instantiate(CTlvType.DEVICE_IDENTITIES);
                deviceIdentities.parse(item, itemRoot);
                mSourceDirection = deviceIdentities.getSourceDirection();
                mDestinationDirection = deviceIdentities.getDestinationDirection();
                break;
            } else {
                itemRoot.setError(item);
            }
        }
    }

    public void parseOutput(Deque<CTlv> cTlvList, DataValueDescriptable root) {
        // Drains the deque and adds each item as an unknown node, in input order; any command that
        // does not override this method uses it for responses.
        while (!cTlvList.isEmpty()) {
            CTlv item = cTlvList.pollFirst();
            DataValueDescriptable itemRoot = new DataValueDescriptable(item);
            itemRoot.setUnknown(item);
            root.addChild(itemRoot);
        }
    }

    /* ---- CTLV parsing utility functions ---- */
    protected BaseCTlv parseItem(DataValueDescriptable itemRoot, CTlv item, CTlvType ctlvType) {
        // Builds the typed object for the tag and hands it to the other overload, so a null from
        // the factory ends up as an unknown node.
        return parseItem(itemRoot, item, BaseCTlv.instantiate(ctlvType));
    }

    protected BaseCTlv parseItem(DataValueDescriptable itemRoot, CTlv item, BaseCTlv ctlv) {
        // Returns the parsed object, or null after marking the item unknown, so callers that cast
        // the result get null when no typed object exists.
        if (ctlv != null) {
            ctlv.parse(item, itemRoot);
        } else {
            itemRoot.setUnknown(item);
        }
        return ctlv;
    }
}
