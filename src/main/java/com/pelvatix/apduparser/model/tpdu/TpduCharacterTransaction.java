/*
 * Builds one character-mode command/response pair piece by piece: the public setters forward
 * header, data, payload and timestamps to the owned command and response objects, which command()
 * and response() hand out directly. It also keeps an acknowledgement byte and an Le value for
 * callers.
 */
package com.pelvatix.apduparser.model.tpdu;

import com.pelvatix.apduparser.api.tpdu.ITpduCharacterCommand;
import com.pelvatix.apduparser.api.tpdu.ITpduCharacterResponse;
import com.pelvatix.apduparser.api.tpdu.ITpduCharacterTransaction;
import com.pelvatix.apduparser.api.tpdu.ITpduTransaction;

public class TpduCharacterTransaction implements ITpduCharacterTransaction {

	private TpduCharacterCommand mCommandImpl;
	private TpduCharacterResponse mResponseImpl;
	
	private byte mAck;
	/**
	 * Stays -1 until setLe is called.
	 */
	private int mLe = -1;

	public TpduCharacterTransaction() {
		mCommandImpl = new TpduCharacterCommand();
		mResponseImpl = new TpduCharacterResponse();
	}
	
	public void setAck(byte value) {
		mAck = value;
	}
	
	public void setCommandHeader(byte[] header) {
		mCommandImpl.setHeader(header);
	}

	public void appendCommandData(byte[] data) {
		mCommandImpl.appendData(data);
	}

	public void setCommandTs(long value) {
		mCommandImpl.setTs(value);
	}

	public void appendResponsePayload(byte[] payload) {
		mResponseImpl.appendPayload(payload);
	}

	public boolean hasResponsePayload() {
		return mResponseImpl.hasPayload();
	}

	public void setResponseTs(long value) {
		mResponseImpl.setTs(value);
	}
	
	public int getLe() {
		return mLe;
	}
	
	public void setLe(int value) {
		mLe = value;
	}
	
	@Override
	public ITpduCharacterCommand command() {
		return mCommandImpl;
	}

	@Override
	public ITpduCharacterResponse response() {
		return mResponseImpl;
	}
	
	@Override
	public byte ack() {
		// The stored ack is used only when positive as a signed byte, so zero or any value from
		// 0x80 up falls back to the command's INS, which needs the header to be set.
		return mAck > 0 ? mAck : mCommandImpl.ins();
	}

	@Override
	public ITpduTransaction.Type type() {
		return ITpduTransaction.Type.CHARACTER;
	}

}
