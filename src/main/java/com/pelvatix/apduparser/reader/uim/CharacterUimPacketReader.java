/*
 * Reassembles APDU transactions from character-level UIM log packets that are fed to read one at a
 * time, in capture order, because all state carries over between calls. A TX packet starts or
 * extends the TPDU held in mCurrentTpdu, and RX packets add its acknowledgement byte, response
 * data and status word. A finished TPDU moves to mTpduList. Its SW1 then decides whether the APDU
 * ends there or waits for follow-up TPDUs such as GET RESPONSE. Once the APDU ends,
 * processApduTransaction merges the list into one RawApduTransaction and the list is cleared.
 */
package com.pelvatix.apduparser.reader.uim;

import com.pelvatix.apduparser.model.apdu.RawApduTransaction;
import com.pelvatix.apduparser.model.tpdu.TpduCharacterTransaction;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CharacterUimPacketReader implements IUimPacketReader{
    private static final boolean DEBUG = false;
    private static final int COMMAND_HEADER_LEN = 5;
    /**
     * INS of GET RESPONSE; only a command with this INS may continue an APDU whose last TPDU ended
     * with a warning status.
     */
    private static final int GET_RESPONSE = 0xC0;

    /**
     * Completed TPDUs of the APDU still being assembled; read only calls processApduTransaction
     * after adding a TPDU or seeing a warning on the last one, so the list is never empty there.
     */
    private List<TpduCharacterTransaction> mTpduList = new ArrayList<>();
    /**
     * TPDU still collecting command or response bytes; null between TPDUs, and RX packets that
     * arrive while it is null are ignored.
     */
    private TpduCharacterTransaction mCurrentTpdu;
    /**
     * When true, the first byte of the first multi-byte RX chunk of each response is dropped
     * before the chunk is stored.
     */
    private boolean mRxIns;

    public CharacterUimPacketReader() {
        // Defaults to dropping that leading byte.
        this(true);
    }

    // Modes: 0 = !RxIns, 1 = RxIns
    public CharacterUimPacketReader(boolean rxIns) {
        mRxIns = rxIns;
    }

    @Override
    public RawApduTransaction read(ILogPacket uimPacket) {
        RawApduTransaction transaction = null;
        while(uimPacket != null) {
            boolean completeTpdu = false;
            boolean completeApdu = false;
            // Cleared when the same packet has to be processed again
            boolean packetConsumed = true;
            byte[] payload = uimPacket.payload();
            if (payload == null) {
                break;
            }
            if (uimPacket.tx()) {
                if (mCurrentTpdu != null && mCurrentTpdu.hasResponsePayload() == true) {
                    // A new command closes the pending TPDU, then the packet is processed again
                    completeTpdu = true;
                    completeApdu = completeStatus(mCurrentTpdu.response().sw1());
                    packetConsumed = false;
                } else if (mCurrentTpdu == null) {
                    // With no open TPDU, TX packets shorter than four bytes are ignored.
                    if (payload.length >= 4) {
                        // START TPDU TX
                        TpduCharacterTransaction tpdu = new TpduCharacterTransaction();
                        tpdu.setCommandTs(uimPacket.packetTime());
                        // A four-byte header is padded to five bytes with a zero P3, and no Le is
                        // set.
                        if (payload.length == 4) {
                            byte[] fixPayload = new byte[5];
                            System.arraycopy(payload, 0, fixPayload, 0, payload.length);
                            tpdu.setCommandHeader(fixPayload);
                        } else if (payload.length == 5) {
                            tpdu.setCommandHeader(payload);
                            // A bare five-byte header means P3 is the expected response length.
                            tpdu.setLe(tpdu.command().p3());
                        } else {
                            tpdu.setCommandHeader(Utils.range(payload,0, COMMAND_HEADER_LEN));
                            int remainingLen = payload.length-COMMAND_HEADER_LEN;
                            // P3 is the command data length, and one trailing byte beyond it is
                            // read as Le; for example, 9 bytes with P3 = 3 leave remainingLen 4,
                            // so bytes 5 to 7 are data and byte 8 is Le.
                            int commandDataLen = Utils.byteToUnsigned(payload[4]);
                            // Check if entire data len
                            if(commandDataLen == remainingLen) {
                                tpdu.appendCommandData(Utils.range(payload, COMMAND_HEADER_LEN, COMMAND_HEADER_LEN+commandDataLen));
                            } else if (commandDataLen == remainingLen-1) {
                                tpdu.appendCommandData(Utils.range(payload, COMMAND_HEADER_LEN, COMMAND_HEADER_LEN+commandDataLen));
                                tpdu.setLe(Utils.byteToUnsigned((payload[payload.length-1])));
                            } else if (commandDataLen > remainingLen) {
                                // Only part of the data arrived: keep it, and later TX packets
                                // reach the branch below and are appended.
                                tpdu.appendCommandData(Utils.range(payload, COMMAND_HEADER_LEN, COMMAND_HEADER_LEN+remainingLen));
                            } else {
                                // Error recovery.
                                tpdu.appendCommandData(Utils.range(payload, COMMAND_HEADER_LEN, COMMAND_HEADER_LEN+commandDataLen));
                            }
                        }
                        // On the second pass the list has just been cleared, so lastTpduWarning is
                        // false and the TPDU starts normally.
                        if(lastTpduWarning() && tpdu.command().ins() != GET_RESPONSE) {
                            // Previous TPDU ended with a warning: close the APDU and process this packet again
                            completeApdu = true;
                            packetConsumed = false;
                        } else {
                            mCurrentTpdu = tpdu;
                        }
                    }
                } else {
                    // ERROR CASE
                    mCurrentTpdu.appendCommandData(payload);
                    // An Le of -1 keeps processApduTransaction from passing an Le for this TPDU.
                    mCurrentTpdu.setLe(-1);
                }
            } else {
                if (mCurrentTpdu != null) {
                    if (payload.length == 1) {
                        // ACK BYTE
                        mCurrentTpdu.setAck(payload[0]);
                    }
                    else if (payload.length == 2) {
                        // Exactly two bytes are the status word and close the TPDU.
                        mCurrentTpdu.appendResponsePayload(payload);
                        mCurrentTpdu.setResponseTs(uimPacket.packetTime());
                        completeTpdu = true;
                        completeApdu = completeStatus(payload[0]);
                    }
                    else {
                        // Counts every stored byte: a stored chunk always holds more than two.
                        int currentLen = mCurrentTpdu.hasResponsePayload() ? mCurrentTpdu.response().data().length + 2 : 0;
                        // The byte is only dropped from the first chunk of a response, while
                        // nothing is stored yet.
                        if (currentLen == 0 && mRxIns) {
                            payload = Arrays.copyOfRange(payload, 1, payload.length);
                        }
                        int payloadLen = payload.length;
                        int expectedLen = mCurrentTpdu.getLe();
                        mCurrentTpdu.setResponseTs(uimPacket.packetTime());
                        mCurrentTpdu.appendResponsePayload(payload);
                        // An Le of 0 lets the first chunk close the TPDU; otherwise it closes once
                        // the data covers Le. Example: with Le 16, a first chunk of 19 bytes is
                        // cut to 18, currentLen is 0, and 18 - 2 = 16 ≥ 16, so SW1 is read at
                        // index 16.
                        if (expectedLen == 0 || payloadLen-2 >= expectedLen-currentLen) {
                            completeTpdu = true;
                            // The last two bytes of the chunk are taken as SW1 and SW2.
                            completeApdu = completeStatus(payload[payloadLen-2]);
                        }
                    }
                }
            }
            if (completeTpdu) {
                mTpduList.add(mCurrentTpdu);
                mCurrentTpdu = null;
            }
            if (completeApdu) {
                transaction = processApduTransaction();
                mTpduList.clear();
            }
            if (packetConsumed) {
                uimPacket = null;
            }
        }

        return transaction;
    }

    private boolean lastTpduWarning()
    {
        // True when the last completed TPDU ended with SW1 0x62 or 0x63.
        return mTpduList.size() > 0 && warningStatus(mTpduList.get(mTpduList.size()-1).response().sw1());
    }

    /**
     * The APDU stays open on a wait or warning SW1, so that later TPDUs such as GET RESPONSE or a
     * resend with a corrected Le join it.
     */
    private boolean completeStatus(byte sw1) {
        return !(waitStatus(sw1) || warningStatus(sw1));
    }

    private boolean waitStatus(byte sw1) {
        // 0x60 is a null procedure byte, 0x61 announces more response bytes and 0x6C reports a
        // wrong Le.
        return sw1 == 0x60 || sw1 == 0x61 || sw1 == 0x6C;
    }

    private boolean warningStatus(byte sw1) {
        return sw1 == 0x62 || sw1 == 0x63;
    }

    /**
     * Merges the TPDUs in list order: header and command time come from the first, status and
     * response time from the last, and each TPDU passes its command data, its Le when not
     * negative, its response data and itself to the builder.
     */
    private RawApduTransaction processApduTransaction() {
        RawApduTransaction.Builder transactionBuilder = new RawApduTransaction.Builder();
        byte[] commandData;
        byte[] responseData;
        for (int i = 0; i < mTpduList.size(); ++i) {
            TpduCharacterTransaction tpdu = mTpduList.get(i);
            commandData = tpdu.command().data();
            responseData = tpdu.response().data();

            if (i == 0) {
                transactionBuilder.header(tpdu.command().cla(), tpdu.command().ins(), tpdu.command().p1(),tpdu.command().p2());
                transactionBuilder.commandTs(tpdu.command().ts());
            }
            transactionBuilder.commandData(commandData);
            if (tpdu.getLe() >= 0) {
                transactionBuilder.commandLe(tpdu.getLe());
            }
            if (i == mTpduList.size()-1) {
                transactionBuilder.status(tpdu.response().sw1(), tpdu.response().sw2());
                transactionBuilder.responseTs(tpdu.response().ts());
            }
            transactionBuilder.responseData(responseData);
            transactionBuilder.tpdu(tpdu);
        }

        return transactionBuilder.build();
    }

}
