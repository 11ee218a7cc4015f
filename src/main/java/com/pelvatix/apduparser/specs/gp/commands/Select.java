/*
 * Describes a SELECT command that accepts only selection by AID, for the first or next occurrence.
 * It parses the command data as an AID and the response as File Control Information. The extension
 * object is shared state: the parsed FCI root and an error flag derived from the status word are
 * pushed into it. It therefore reflects whichever response and status were described last.
 */
package com.pelvatix.apduparser.specs.gp.commands;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.IStatusValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.objects.Aid;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.gp.commands.select.ExtensionObject;
import com.pelvatix.apduparser.specs.gp.commands.select.FileControlInformation;
import com.pelvatix.apduparser.specs.gp.status.StatusGp;
import com.pelvatix.apduparser.utils.Utils;

import java.util.List;

public class Select implements ICommandDescriptor {

	private static final String DESCRIPTION = "The command is used for selecting an Application";

	private enum InputMode {
		AID("Select by name (AID)");

		private String mDescription;

		InputMode(String description) {
			mDescription = description;
		}

		public static InputMode parse(byte instrP1) {
			if (instrP1 == 0x04) return AID;
			return null;
		}
		
		public String getDescription() {
			return mDescription;
		}
	}

	private enum ReferenceControl {
		FIRST("First or only occurrence"), NEXT("Next occurrence");

		private String mDescription;

		ReferenceControl(String description) {
			mDescription = description;
		}

		public static ReferenceControl parse(byte instrP2) {
			if (instrP2 == 0x00) return FIRST;
			if (instrP2 == 0x02) return NEXT;
			return null;
		}
		
		public String getDescription() {
			return mDescription;
		}
	}

	private InputMode mInputMode;
	
	private ReferenceControl mReferenceControl;

	private ExtensionObject mExtensionObject = new ExtensionObject();

	@Override
	public String getInsDescription() {
		return DESCRIPTION;
	}
	
	@Override
	public String getCommandName() {
		return null;
	}

	@Override
	public boolean init(byte instrP1, byte instrP2, int lc, int lr) {
		mInputMode = InputMode.parse(instrP1);
		mReferenceControl = ReferenceControl.parse(instrP2);
		return mInputMode != null && mReferenceControl != null;
	}

	@Override
	public List<String> getP1Description() {
		if(mInputMode != null) {
			return Utils.toList(mInputMode.getDescription());
		}
		return null;
	}

	@Override
	public List<String> getP2Description() {
		if(mReferenceControl != null) {
			return Utils.toList(mReferenceControl.getDescription());
		}
		return null;
	}

	@Override
	public IDataValueDescriptable getCommandDataDescription(byte[] data) {
		// Returns null, not an empty node, when the input mode is not AID.
		DataValueDescriptable item = null;
		if(mInputMode == InputMode.AID) {
			item = new DataValueDescriptable();
			new Aid().parse(data, 0, data.length, item);
		}
		return item;
	}

	@Override
	public IDataValueDescriptable getResponseDataDescription(byte[] data) {
		// The FCI tree is handed to the extension object before returning, so its view follows the
		// latest described response.
		IDataValueDescriptable fciRoot = DataValueDescriptable.createFromBerTlv(FileControlInformation.class, data);
		mExtensionObject.init(fciRoot);
		return fciRoot;
	}

	@Override
	public ICommandExtension getExtensionObject() {
		return mExtensionObject;
	}

	@Override
	public Status getStatusDescription(byte sw1, byte sw2) {
		Status status = null;
		
		if(sw1 == 0x62) {
			if(sw2 == (byte)0x83) {
				status = new Status(IStatusValueDescriptable.Type.WARNING, "Card Life Cycle State is CARD_LOCKED");
			}
		} else if(sw1 == 0x68) {
			if(sw2 == (byte)0x82) {
				status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Secure messaging not supported");
			}
		} else if(sw1 == 0x6a) {
			if(sw2 == (byte)0x81) {
				status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Function not supported e.g. card Life Cycle State is CARD_LOCKED");
			} else if(sw2 == (byte)0x82) {
				status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Selected Application / file not found");
			}
		}

		// StatusGp is consulted only to set the error flag, and the method still returns the local
		// status alone. An SW found only in StatusGp sets the flag but returns null, and an SW
		// found nowhere leaves the flag unchanged.
		Status checkingStatus = status;
		if(checkingStatus == null)
			checkingStatus = StatusGp.find(sw1, sw2);
		
		if(checkingStatus != null)
			mExtensionObject.setIsError(checkingStatus.isError());
		
		return status;
	}

	@Override
	public String getShortDescription() {
		return null;
	}

}
