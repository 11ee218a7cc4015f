/*
 * Describes a PUT KEY command. init splits P1 into a more-commands flag and a key version number,
 * and P2 into a multiple-keys flag and a key identifier; each description method reads those
 * fields. The command data begins with one new key version byte, and the key data fields after it
 * are parsed using the key identifier and data offset. The response is one key version byte
 * followed by any check values.
 */
package com.pelvatix.apduparser.specs.gp.commands;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.IStatusValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.Inclusion;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.gp.commands.chain.ChainExtensionObject;
import com.pelvatix.apduparser.specs.gp.commands.putkey.KeyDataFields;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PutKey implements ICommandDescriptor {

	private static final String DESCRIPTION = "Used to add new or replace an existing key(s)";

	private boolean mMoreCommands;

	private boolean mMultipleKeys;

	private int mKeyVersionNumber;
	
	private int mKeyIdentifier;

	private int mLc;

	private ChainExtensionObject mChainExtensionObject = new ChainExtensionObject();

	@Override
	public boolean init(byte instrP1, byte instrP2, int lc, int lr) {
		mMoreCommands = Utils.bitIsSet(instrP1, 7);
		// The low seven bits carry the number: P1 0x81 gives key version 0x01, and P2 0x83 below
		// gives key identifier 0x03.
		mKeyVersionNumber = instrP1 & 0x7f;
		mMultipleKeys = Utils.bitIsSet(instrP2, 7);
		mKeyIdentifier = instrP2 & 0x7f;
		mLc = lc;
		// Inverted so the chain object receives true for the last (or only) command.
		mChainExtensionObject.init(!mMoreCommands);
		return true;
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
		List<String> p1Description = new ArrayList<>();
		p1Description.add(mMoreCommands ? "More PUT KEY commands" : "Last (or only) command");
		// Version 0 means new keys are being added, so the actual version is found only in the
		// data field.
		if(mKeyVersionNumber == 0x00){
			p1Description.add("A new key or group of keys is being added (look the data field of the command message)");
		} else {
			p1Description.add(Utils.usFormat("Key Version Number: %02X", mKeyVersionNumber));
		}
		return p1Description;
	}

	@Override
	public List<String> getP2Description() {
		List<String> p2Description = new ArrayList<>();
		p2Description.add( mMultipleKeys ? "Multiple keys" : "Single key");
		p2Description.add(Utils.usFormat("Key Identifier: %02X", mKeyIdentifier));
		return p2Description;
	}

	@Override
	public IDataValueDescriptable getCommandDataDescription(byte[] data) {
		// Counts the data bytes that precede this command's Lc bytes; it is 0 when data holds only
		// this command's field.
		int dataBlockOffset = data.length - mLc;

		DataValueDescriptable root = new DataValueDescriptable();

		DataValueDescriptable newKeyVersionNumber = new DataValueDescriptable("Key Version Number");
		newKeyVersionNumber.setValue(data, 0, 1);
		// The version byte is marked fully included only when this command's bytes start at offset
		// 0; otherwise byte 0 belongs to earlier data and is marked NONE.
		newKeyVersionNumber.setInclusion(dataBlockOffset == 0 ? new Inclusion(IDataValueDescriptable.IInclusion.Type.FULL) : new Inclusion(IDataValueDescriptable.IInclusion.Type.NONE));
		
		root.addChild(newKeyVersionNumber);
		
		// Parsing resumes at offset 1, just past the version byte.
		new KeyDataFields(mKeyIdentifier, dataBlockOffset).parse(data, 1, data.length, root);

		return root;
	}

	@Override
	public IDataValueDescriptable getResponseDataDescription(byte[] data) {
		DataValueDescriptable root = new DataValueDescriptable();
		
		int pos = 0;
		// Empty data yields an empty root. Otherwise ++pos makes the end index 1 and leaves pos at
		// the first check value, so 4 bytes give a version byte 0 and check values in bytes 1 to
		// 3.
		if(pos < data.length) {
			DataValueDescriptable item = new DataValueDescriptable("Key Version Number");
			item.setValue(data, 0, ++pos);
			root.addChild(item);

			if(pos < data.length) {
				item = new DataValueDescriptable("Check value(s)");
				item.setValue(data, pos, data.length);
				root.addChild(item);
			}
		}
		
		return root;
	}

	@Override
	public String getShortDescription() {
		return null;
	}

	@Override
	public ICommandExtension getExtensionObject() {
		return mChainExtensionObject;
	}

	@Override
	public Status getStatusDescription(byte sw1, byte sw2) {
		// Returns null for unlisted status words.
		Status status = null;
		
		if(sw1 == 0x65) {
			if(sw2 == (byte)0x81) {
				status = new Status(IStatusValueDescriptable.Type.EXECUTION_ERROR, "Memory failure");
			}
		} else if(sw1 == 0x6a) {
			if(sw2 == (byte)0x80) {
				status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Wrong data");
			} else if(sw2 == (byte)0x84) {
				status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Not enough memory space");
			} else if(sw2 == (byte)0x88) {
				status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Referenced data not found");
			}
		} else if(sw1 == (byte)0x94) {
			if(sw2 == (byte)0x84) {
				status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Algorithm not supported");
			} else if(sw2 == (byte)0x85) {
				status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Invalid key check value");
			}
		} else if(sw1 == 0x69) {
			if(sw2 == (byte)0x82) {
				status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Security status not satisfied");
			}
		}

		return status;
	}

}
