/*
 * Describes a LOAD command that sends a load file in numbered blocks. init takes a last-block flag
 * from P1 and a block number from P2, and it always accepts them. The command data is laid out
 * from the tag annotations on the nested CommandData class. The response is read as a BER length
 * followed by confirmation data, as for INSTALL. The last-block flag goes straight to the chain
 * extension object.
 */
package com.pelvatix.apduparser.specs.gp.commands;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.api.IStatusValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.exceptions.ParseException;
import com.pelvatix.apduparser.extensions.ICommandExtension;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.objects.Aid;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.gp.commands.chain.ChainExtensionObject;
import com.pelvatix.apduparser.specs.gp.objects.Confirmations;
import com.pelvatix.apduparser.tlv.BerTlv;
import com.pelvatix.apduparser.utils.Utils;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Load implements ICommandDescriptor {

	private static final String DESCRIPTION = "Used to transfer a Load File to the card";

	/**
	 * Never built or read directly. Its class object is handed to createFromBerTlv, and the nested
	 * DapBlock type lets tag E2 hold its own 4F and C3 children.
	 */
	@SuppressWarnings("unused")
	private static class CommandData {

		@SuppressWarnings("unused")
		private static class DapBlock {
	        @Tag(0x4f)
	        @Description("Security Domain AID")
	        Object aid;
			
	        @Tag(0xc3)
	        @Description("Load File Data Block Signature")
	        Object signature;

			static IDataParsable aid() {
				return new Aid();
			}
		}

        @Tag(0xe2)
        @Description("DAP Block")
        DapBlock dapBlock;

        @Tag(0xc4)
        @Description("Load File Data Block")
        Object loadFileDataBlock;

        @Tag(0xd3)
        @Description("ICV")
        Object icv;

        @Tag(0xd4)
        @Description("Ciphered Load File Data Block")
        Object cipheredLoadFileDataBlock;
	}

	private boolean mLastBlock;
	
	private int mBlockNumber;

	private int mLc;

	private ChainExtensionObject mChainExtensionObject = new ChainExtensionObject();

	@Override
	public boolean init(byte instrP1, byte instrP2, int lc, int lr) {
		mLastBlock = Utils.bitIsSet(instrP1, 7);
		// P2 is read unsigned, so block numbers run from 0 to 255 instead of going negative above
		// 0x7F.
		mBlockNumber = Utils.byteToUnsigned(instrP2);
		mLc = lc;
		mChainExtensionObject.init(mLastBlock);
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
		return Utils.toList(mLastBlock ? "Last block" : "More blocks");
	}

	@Override
	public List<String> getP2Description() {
		return Utils.toList(Utils.usFormat("Block number %d", mBlockNumber));
	}

	@Override
	public IDataValueDescriptable getCommandDataDescription(byte[] data) {
		// Counts the bytes of data that precede this command's Lc bytes; it is 0 when data holds
		// only this command's field.
		int dataBlockOffset = data.length - mLc;
		return DataValueDescriptable.createFromBerTlv(CommandData.class, data, dataBlockOffset);
	}

	@Override
	public IDataValueDescriptable getResponseDataDescription(byte[] data) {
		DataValueDescriptable root = new DataValueDescriptable();
		
		// A single zero byte means no additional data. Otherwise the leading BER length must fit
		// in the buffer before Confirmations parses from just past it. A failed length decode
		// marks the whole buffer invalid.
		if(data.length == 1 && data[0] == 0) {
			root.setDescription("No additional data");
		} else {
			try {
				int start = 0;
				int end = data.length;

				AtomicInteger offset = new AtomicInteger(start);
				int len = BerTlv.decodeLen(data, offset);
				start = offset.get();

				root.setDescription("Load confirmation");
				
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
		return Utils.usFormat("Block %d", mBlockNumber);
	}

	@Override
	public ICommandExtension getExtensionObject() {
		return mChainExtensionObject;
	}

	@Override
	public Status getStatusDescription(byte sw1, byte sw2) {
		// Maps only 6581 and 6A84; every other status word gives null.
		Status status = null;
		
		if(sw1 == 0x65) {
			if(sw2 == (byte)0x81) {
				status = new Status(IStatusValueDescriptable.Type.EXECUTION_ERROR, "Memory failure");
			}
		} else if(sw1 == 0x6a) {
			if(sw2 == (byte)0x84) {
				status = new Status(IStatusValueDescriptable.Type.CHECKING_ERROR, "Not enough memory space");
			}
		}
		
		return status;
	}

}
