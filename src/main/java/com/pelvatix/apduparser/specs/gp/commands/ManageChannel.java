/*
 * Reuses the generic ETSI MANAGE CHANNEL descriptor and replaces only its status mapping, covering
 * 6200, 6882 and 6A81.
 */
package com.pelvatix.apduparser.specs.gp.commands;

import com.pelvatix.apduparser.api.IStatusValueDescriptable;
import com.pelvatix.apduparser.model.Status;

public class ManageChannel extends com.pelvatix.apduparser.specs.etsi.commands.generic.ManageChannel {

	@Override
	public Status getStatusDescription(byte sw1, byte sw2) {
		// Any other status word returns null; the superclass mapping is not consulted here.
		Status status = null;

		if(sw1 == 0x62) {
			if(sw2 == 0x00) {
				status = new Status(IStatusValueDescriptable.Type.WARNING, "Logical Channel already closed");
			}
		} else if(sw1 == 0x68) {
			if(sw2 == (byte)0x82) {
				status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Secure messaging not supported");
			}
		} else if(sw1 == 0x6a) {
			if(sw2 == (byte)0x81) {
				status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Function not supported e.g. card Life Cycle State is CARD_LOCKED");
			}
		}

		return status;
	}

}
