/*
 * Describes an INSTALL command for card content management. init decodes P1 into a more-commands
 * flag and a list of roles, and P2 into a process position; every later call reads those fields.
 * The role list, checked in a fixed priority order, picks the sub-parser for the command data and
 * also the short description. Responses are read as a BER length followed by confirmation data.
 */
package com.pelvatix.apduparser.specs.gp.commands;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.IStatusValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.exceptions.ParseException;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.gp.commands.chain.ChainExtensionObject;
import com.pelvatix.apduparser.specs.gp.commands.install.ExtraditionCommandData;
import com.pelvatix.apduparser.specs.gp.commands.install.InstallCommandData;
import com.pelvatix.apduparser.specs.gp.commands.install.LoadCommandData;
import com.pelvatix.apduparser.specs.gp.commands.install.MakeSelectableCommandData;
import com.pelvatix.apduparser.specs.gp.commands.install.PersonalizationCommandData;
import com.pelvatix.apduparser.specs.gp.commands.install.RegistryUpdateCommandData;
import com.pelvatix.apduparser.specs.gp.objects.Confirmations;
import com.pelvatix.apduparser.tlv.BerTlv;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Install implements ICommandDescriptor {

	private static final String DESCRIPTION = "Issued to a Security Domain to initiate or perform the various steps required for Card Content management";

	private enum ProcessPosition {
		NONE("No information is provided"),
		START("The beginning of the combined Load, Install and Make Selectable process"),
		END("The end of the combined Load, Install and Make Selectable process");
		
		private String mDescription;

		ProcessPosition(String description) {
			mDescription = description;
		}

		/**
		 * Only P2 values 0x00, 0x01 and 0x03 are known; anything else returns null, which makes
		 * init report failure.
		 */
		public static ProcessPosition parse(byte instrP2) {
			if (instrP2 == 0x00) return NONE;
			if (instrP2 == 0x01) return START;
			if (instrP2 == 0x03) return END;
			return null;
		}
		
		public String getDescription() {
			return mDescription;
		}
	}

	private enum Role {
		FOR_REGISTRY_UPDATE("For registry update"),
		FOR_PERSONALIZATION("For personalization"),
		FOR_EXTRADITION("For extradition"),
		FOR_MAKE_SELECTABLE("For make selectable"),
		FOR_INSTALL("For install"),
		FOR_LOAD("For load");
		
		private String mDescription;
		
		Role(String description) {
			mDescription = description;
		}
	
		/**
		 * Bit 7 is masked off because it carries the chaining flag. 0x40, 0x20 and 0x10 each count
		 * only as a lone exact value. Any other value touching those bits or the lowest bit is
		 * reserved and gives an empty list. For example, 0x41 fails the 0x40 test and has 0x71
		 * bits set. Only the remaining values combine load, install and make selectable.
		 */
		public static List<Role> parse(byte instrP1) {
			List<Role> list = new ArrayList<>();
			
			int mode = (instrP1 & 0x7f);
			
			if (mode == 0x40) list.add(FOR_REGISTRY_UPDATE);
			else if (mode == 0x20) list.add(FOR_PERSONALIZATION);
			else if (mode == 0x10) list.add(FOR_EXTRADITION);
			else if ((mode & 0x71) != 0) {} // RFU
			else {
				if (Utils.bitIsSet(instrP1, 1)) list.add(FOR_LOAD);
				if (Utils.bitIsSet(instrP1, 2)) list.add(FOR_INSTALL);
				if (Utils.bitIsSet(instrP1, 3)) list.add(FOR_MAKE_SELECTABLE);
			}

			return list;
		}
		
		public String getDescription() {
			return mDescription;
		}
	}

	private boolean mMoreCommands;
	
	private List<Role> mRoleList;
	
	private ProcessPosition mProcessPosition;

	private int mLc;

	private ChainExtensionObject mChainExtensionObject = new ChainExtensionObject();

	@Override
	public boolean init(byte instrP1, byte instrP2, int lc, int lr) {
		mRoleList = Role.parse(instrP1);
		mMoreCommands = Utils.bitIsSet(instrP1, 7);
		mProcessPosition = ProcessPosition.parse(instrP2);
		mLc = lc;
		// Inverted so the chain object receives true for the last (or only) command, the same
		// sense Load passes with its last-block flag.
		mChainExtensionObject.init(!mMoreCommands);
		return mRoleList.size() > 0 && mProcessPosition != null;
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
		List<String> result = new ArrayList<>();
		
		result.add(mMoreCommands ? "More INSTALL commands" : "Last (or only) command");
		for(Role role : mRoleList) {
			result.add(role.getDescription());
		}

		return result;
	}

	@Override
	public List<String> getP2Description() {
		if(mProcessPosition != null) {
			return Utils.toList(mProcessPosition.getDescription());
		}
		return null;
	}

	@Override
	public IDataValueDescriptable getCommandDataDescription(byte[] data) { // NOSONAR
		// Counts the bytes in data that precede this command's own Lc bytes. For example, 300
		// bytes with Lc 45 gives 255, and it is 0 when data is exactly this command's field.
		int dataBlockOffset = data.length - mLc;
		DataValueDescriptable item = new DataValueDescriptable();

		// Role.parse never puts these three roles in one list with each other or with the load,
		// install and make-selectable roles, so their order here does not matter.
		if(mRoleList.contains(Role.FOR_EXTRADITION)) {
			new ExtraditionCommandData(dataBlockOffset).parse(data, 0, data.length, item);
		} else if(mRoleList.contains(Role.FOR_REGISTRY_UPDATE)) {
			new RegistryUpdateCommandData(dataBlockOffset).parse(data, 0, data.length, item);
		} else if(mRoleList.contains(Role.FOR_PERSONALIZATION)) {
			new PersonalizationCommandData(dataBlockOffset).parse(data, 0, data.length, item);
		} else if(mRoleList.contains(Role.FOR_LOAD) && mRoleList.contains(Role.FOR_MAKE_SELECTABLE) && mRoleList.contains(Role.FOR_INSTALL)) {
			if(mProcessPosition != null) {
				if(mProcessPosition == ProcessPosition.START) {
					new LoadCommandData(dataBlockOffset).parse(data, 0, data.length, item);
				} else if(mProcessPosition == ProcessPosition.END) {
					new InstallCommandData(dataBlockOffset).parse(data, 0, data.length, item);
				} else {
					item.setUnknown(data, 0, data.length);
				}
			} else {
				item.setUnknown(data, 0, data.length);
			}
		} else if(mRoleList.contains(Role.FOR_LOAD)) {
			new LoadCommandData(dataBlockOffset).parse(data, 0, data.length, item);
		} else if(mRoleList.contains(Role.FOR_INSTALL)) {
			new InstallCommandData(dataBlockOffset).parse(data, 0, data.length, item);
		} else if(mRoleList.contains(Role.FOR_MAKE_SELECTABLE)) {
			new MakeSelectableCommandData(dataBlockOffset).parse(data, 0, data.length, item);
		} else {
			item.setUnknown(data, 0, data.length);
		}

		return item;
	}

	@Override
	public IDataValueDescriptable getResponseDataDescription(byte[] data) { // NOSONAR
		DataValueDescriptable root = new DataValueDescriptable();
		
		// A single zero byte is the bare response meaning no additional data.
		if(data.length == 1 && data[0] == 0) {
			root.setDescription("No additional data");
		} else {
			try {
				int start = 0;
				int end = data.length;

				AtomicInteger offset = new AtomicInteger(start);
				// Reads the leading BER length and moves offset past it. For data 03 A1 B2 C3 the
				// length is 3 and start becomes 1, and 1 + 3 <= 4, so Confirmations parses.
				int len = BerTlv.decodeLen(data, offset);
				start = offset.get();

				root.setDescription("Install confirmation");
				
				if(start + len <= end) {
					new Confirmations().parse(data, start, end, root);
				} else {
					root.setInvalid(data, start, end);
				}
			} catch(ParseException e) {
				root.setInvalid();
				root.setValue(data);
			}
		}
		
		return root;
	}

	@Override
	public String getShortDescription() {
		// Uses the same priority as getCommandDataDescription and adds install plus make
		// selectable without load; it returns null only for an empty role list.
		if(mRoleList.contains(Role.FOR_EXTRADITION)) {
			return "For extradition";
		} else if(mRoleList.contains(Role.FOR_REGISTRY_UPDATE)) {
			return "For registry update";
		} else if(mRoleList.contains(Role.FOR_PERSONALIZATION)) {
			return "For personalization";
		} else if(mRoleList.contains(Role.FOR_LOAD) && mRoleList.contains(Role.FOR_MAKE_SELECTABLE) && mRoleList.contains(Role.FOR_INSTALL)) {
			return "For load, making selectable and install";
		} else if(mRoleList.contains(Role.FOR_MAKE_SELECTABLE) && mRoleList.contains(Role.FOR_INSTALL)) {
			return "For making selectable and install";
		} else if(mRoleList.contains(Role.FOR_LOAD)) {
			return "For load";
		} else if(mRoleList.contains(Role.FOR_INSTALL)) {
			return "For install";
		}  else if(mRoleList.contains(Role.FOR_MAKE_SELECTABLE)) {
			return "For making selectable";
		} else {
			return null;
		}
	}

	@Override
	public ICommandExtension getExtensionObject() {
		return mChainExtensionObject;
	}

	@Override
	public Status getStatusDescription(byte sw1, byte sw2) {
		// Only 6581, 6A80, 6A84 and 6A88 are mapped, and any other status word returns null.
		Status status = null;
		
		if(sw1 == 0x65) {
			if(sw2 == (byte)0x81) {
				status = new Status(IStatusValueDescriptable.Type.EXECUTION_ERROR, "Memory failure");
			}
		} else if(sw1 == 0x6a) {
			if(sw2 == (byte)0x80) {
				status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Incorrect parameters in data field");
			} else if(sw2 == (byte)0x84) {
				status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Not enough memory space");
			} else if(sw2 == (byte)0x88) {
				status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Referenced data not found");
			}
		}
		
		return status;
	}

}
