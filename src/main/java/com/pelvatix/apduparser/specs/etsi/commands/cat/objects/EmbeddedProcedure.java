/*
 * Holds descriptive data about an embedded procedure: a name, a display name, an optional protocol
 * name, a description, and the source and destination device identities. Only the name and
 * protocol name are fixed at construction. The rest are set afterwards through setters, and
 * nothing here checks the values.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.objects;

import com.pelvatix.apduparser.model.DeviceIdentity;

public class EmbeddedProcedure {

    private String mName;
    private String mDisplayName;
    private String mProtocolName;
    private String mDescription;

    private DeviceIdentity mSourceDirection;
    private DeviceIdentity mDestinationDirection;

    public EmbeddedProcedure(String name) {
        // Delegates with a null protocol name, so getProtocolName returns null for objects built
        // this way.
        this(name, null);
    }

    public EmbeddedProcedure(String name, String protocolName) {
        mName = name;
        // The display name starts equal to the name and differs only after setDisplayName.
        mDisplayName = mName;
        mProtocolName = protocolName;
    }

    public String getName() {
        return mName;
    }

    public String getProtocolName() {
        return mProtocolName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setSourceDirection(DeviceIdentity direction) {
        mSourceDirection = direction;
    }

    public DeviceIdentity getSourceDirection() {
        return mSourceDirection;
    }

    public void setDestinationDirection(DeviceIdentity direction) {
        mDestinationDirection = direction;
    }

    public DeviceIdentity getDestinationDirection() {
        return mDestinationDirection;
    }

}
