/*
 * Reads the local bearer technology byte, describes it and remembers which bearer it named so
 * getTechnology can report it afterwards. That result is the kind of value ServiceRecordItem's
 * constructor takes to choose how a service record is parsed.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.service;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class LocalBearerTechnologyIdentifier implements IDataParsable {

    public enum LBTI {
        TECHNOLOGY_INDEPENDENT, BLUETOOTH, IRDA, RS232, USB
    }

    /**
     * Bearer named by the last parse; stays null until a known code is read, and an unknown code
     * leaves the previous value in place.
     */
    private LBTI mLbti;

    @Override
    public void parse(byte[] data, int start, int end, final DataValueDescriptable root) {

        root.setDescription("Local Bearer technology identifier");

        final int valueLen = end - start;

        if (valueLen > 0) {

            // The whole range is kept as the value, but only its first byte is interpreted.
            root.setValue(data, start, end);

            // Codes 0 to 4 map to a description and an enum constant; other codes get neither.
            switch (Utils.byteToUnsigned(root.value()[0])) {

                case 0:
                    root.addValueDescription("Technology independent");
                    mLbti = LBTI.TECHNOLOGY_INDEPENDENT;
                    break;

                case 1:
                    root.addValueDescription("Bluetooth");
                    mLbti = LBTI.BLUETOOTH;
                    break;

                case 2:
                    root.addValueDescription("IrDA");
                    mLbti = LBTI.IRDA;
                    break;

                case 3:
                    root.addValueDescription("RS232");
                    mLbti = LBTI.RS232;
                    break;

                case 4:
                    root.addValueDescription("USB");
                    mLbti = LBTI.USB;
                    break;
            }

        }

    }


    /**
     * Returns null if parse has not run or has seen no recognised code.
     */
    public LBTI getTechnology() { return mLbti; }

}
