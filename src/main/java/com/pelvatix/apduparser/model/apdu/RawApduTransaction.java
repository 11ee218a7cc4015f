/*
 * Pairs a command with its response and, when made by the Builder, any TPDU transactions added to
 * it. The public constructor leaves the TPDU list null, while build always passes the Builder's
 * list, which may be empty. The Builder gathers header, data, Le, status and timestamps across
 * several calls. build prefers whole raw arrays for the command and the response, and otherwise
 * assembles each from the gathered parts.
 */
package com.pelvatix.apduparser.model.apdu;

import com.pelvatix.apduparser.api.tpdu.ITpduTransaction;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class RawApduTransaction {

    private final RawApduCommand mCommand;
    private final RawApduResponse mResponse;
    private final List<ITpduTransaction> mTpduList;

    public RawApduTransaction(RawApduCommand command, RawApduResponse response) {
        mCommand = command;
        mResponse = response;
        mTpduList = null;
    }

    private RawApduTransaction(RawApduCommand command, RawApduResponse response, List<ITpduTransaction> tpduList) {
        mCommand = command;
        mResponse = response;
        mTpduList = tpduList;
    }

    public List<ITpduTransaction> tpduList() {
        return mTpduList;
    }

    public RawApduCommand command() {
        return mCommand;
    }

    public RawApduResponse response() {
        return mResponse;
    }

    public boolean valid() {
        // Both command and response must be non-null, since each is dereferenced.
        return command().valid() && response().valid();
    }

    public static class Builder {

        byte cla, ins, p1, p2;
        /**
         * -1 means no Le has been given, so build writes no Le byte.
         */
        int le = -1;
        byte[] commandApdu, commandData, responseApdu, responseData;
        long commandTs, responseTs;
        /**
         * Stay 0 when status is never called.
         */
        byte sw1, sw2;
        List<ITpduTransaction> tpduList = new ArrayList<>();

        public Builder header(final byte pCla, final byte pIns, final byte pP1, final byte pP2) {
            cla = pCla;
            ins = pIns;
            p1 = pP1;
            p2 = pP2;
            return this;
        }

        /**
         * Null or empty arrays are ignored; data from repeated calls is combined with earlier data
         * through Utils.concat.
         */
        public Builder commandData(final byte[] pData) {
            if (pData != null && pData.length > 0) {
                if (commandData == null) {
                    commandData = pData;
                } else {
                    commandData = Utils.concat(commandData, pData);
                }
            }
            return this;
        }

        public Builder commandLe(final int pLe) {
            // Repeated calls add up: commandLe(0x10) then commandLe(0x20) gives 0x30.
            le = (le == -1) ? pLe : le + pLe;
            return this;
        }

        public Builder commandTs(final long pTs) {
            commandTs = pTs;
            return this;
        }

        public Builder commandApdu(final byte[] pApdu) {
            commandApdu = pApdu;
            return this;
        }

        public Builder status(final byte pSw1, final byte pSw2) {
            sw1 = pSw1;
            sw2 = pSw2;
            return this;
        }

        public Builder responseData(final byte[] pData) {
            if (pData != null && pData.length > 0) {
                if (responseData == null) {
                    responseData = pData;
                } else {
                    responseData = Utils.concat(responseData, pData);
                }
            }
            return this;
        }

        public Builder responseTs(final long pTs) {
            responseTs = pTs;
            return this;
        }

        public Builder responseApdu(final byte[] pApdu) {
            responseApdu = pApdu;
            return this;
        }

        public Builder tpdu(ITpduTransaction tpdu) {
            tpduList.add(tpdu);
            return this;
        }

        public RawApduTransaction build() {
            final RawApduCommand command;
            // A raw command array overrides any header, data and Le set on the Builder.
            if (commandApdu != null) {
                command = new RawApduCommand(commandApdu, commandTs);
            } else {
                // -1 leaves out the Lc byte when no data was gathered; otherwise Lc is the total
                // length of the gathered data.
                final int lc = commandData != null ? commandData.length : -1;
                command = new RawApduCommand(cla, ins, p1, p2, lc, commandData, le, commandTs);
            }
            final RawApduResponse response;
            if (responseApdu != null) {
                response = new RawApduResponse(responseApdu, responseTs);
            } else {
                // With no raw response, the response is the gathered data, if any, followed by sw1
                // and sw2.
                response = new RawApduResponse(responseData, sw1, sw2, responseTs);
            }
            return new RawApduTransaction(command, response, tpduList);
        }
    }
}
