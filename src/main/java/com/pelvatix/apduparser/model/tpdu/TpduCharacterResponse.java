/*
 * Response side of a character-mode transaction: payload bytes accumulate through appendPayload,
 * and the last two bytes are read as the status words.
 */
package com.pelvatix.apduparser.model.tpdu;

import com.pelvatix.apduparser.api.tpdu.ITpduCharacterResponse;
import com.pelvatix.apduparser.utils.Utils;

import java.util.Arrays;

class TpduCharacterResponse implements ITpduCharacterResponse {
	
	private byte[] mPayload = new byte[0];
	private long mTs;
	
	void appendPayload(byte[] data) {
		mPayload = Utils.concat(mPayload, data);
	}
	
	boolean hasPayload() {
		return mPayload.length > 0;
	}
	
	void setTs(long ts) {
		mTs = ts;
	}

	@Override
	public byte sw1() {
		return mPayload.length >= 2 ? mPayload[mPayload.length - 2] : 0;
	}
	
	@Override
	public byte sw2() {
		return mPayload.length >= 2 ? mPayload[mPayload.length - 1] : 0;
	}

	@Override
	public byte[] data() {
		// Example: payload 01 02 90 00 gives data 01 02, sw1 0x90 and sw2 0x00, while a payload of
		// two bytes or fewer gives empty data.
		return mPayload.length > 2 ? Arrays.copyOfRange(mPayload, 0, mPayload.length - 2) : new byte[0];
	}

	@Override
	public long ts() {
		return mTs;
	}

}
