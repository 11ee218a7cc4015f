/*
 * Mutable command side of a character-mode transaction, filled through package-private setters and
 * read through the ITpduCharacterCommand accessors.
 */
package com.pelvatix.apduparser.model.tpdu;

import com.pelvatix.apduparser.api.tpdu.ITpduCharacterCommand;
import com.pelvatix.apduparser.utils.Utils;

class TpduCharacterCommand implements ITpduCharacterCommand {

	/**
	 * The five header accessors read indexes 0 to 4, so a header shorter than five bytes, or no
	 * header at all, throws on access.
	 */
	private byte[] mHeader;
	private byte[] mData = new byte[0];
	private long mTs;

	void setHeader(byte[] header) {
		mHeader = header;
	}

	void appendData(byte[] data) {
		mData = Utils.concat(mData, data);
	}

	void setTs(long ts) {
		mTs = ts;
	}

	@Override
	public byte cla() {
		return mHeader[0];
	}

	@Override
	public byte ins() {
		return mHeader[1];
	}

	@Override
	public byte p1() {
		return mHeader[2];
	}

	@Override
	public byte p2() {
		return mHeader[3];
	}

	@Override
	public byte p3() {
		return mHeader[4];
	}

	@Override
	public byte[] data() {
		return mData;
	}

	@Override
	public long ts() {
		return mTs;
	}

}
