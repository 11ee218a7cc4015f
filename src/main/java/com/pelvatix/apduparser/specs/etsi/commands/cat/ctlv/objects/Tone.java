/*
 * Shows a tone byte and labels it through the ToneType table, which pairs each known tone code
 * with its text. The node's long description is fixed; only the value label depends on the data.
 * Codes missing from the table, such as 0x09, get no label, while the raw bytes are still shown.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

/**
 * Specifies under what conditions of the call state the tone should be used.
 */
public class Tone extends BaseCTlv {

    /**
     * Codes fall in runs 0x01 to 0x08, 0x10 to 0x15, 0x20, 0x30 to 0x34 and 0x40 to 0x47; any byte
     * outside these runs has no constant.
     */
    private enum ToneType {
        DIAL_TONE((byte) 0x01, "Dial tone"),
        CALLED_SUBSCRIBER_BUSY((byte) 0x02, "Called subscriber busy"),
        CONGESTION((byte) 0x03, "Congestion"),
        RADIO_PATH_ACKNOWLEDGE((byte) 0x04, "Radio path acknowledge"),
        RADIO_PATH_NOT_AVAILABLE_OR_CALL_DROPPED((byte) 0x05, "Radio path not available/Call dropped"),
        ERROR_OR_SPECIAL_INFORMATION((byte) 0x06, "Error/Special information"),
        CALL_WAITING_TONE((byte) 0x07, "Call waiting tone"),
        RINGING_TONE((byte) 0x08, "Ringing tone"),
        GENERAL_BEEP((byte) 0x10, "General beep"),
        POSITIVE_ACKNOWLEDGEMENT_TONE((byte) 0x11, "Positive acknowledgement tone"),
        NEGATIVE_ACKNOWLEDGEMENT_OR_ERROR_TONE((byte) 0x12, "Negative acknowledgement or error tone"),
        SELECTED_FOR_INCOMING_SPEECH_CALL((byte) 0x13, "Ringing tone as selected by the user for incoming speech call"),
        SELECTED_FOR_INCOMING_SMS((byte) 0x14, "Alert tone as selected by the user for incoming SMS"),
        CRITICAL_ALERT((byte) 0x15, "Critical Alert"),
        VIBRATE_ONLY((byte) 0x20, "vibrate only, if available"),
        HAPPY_TONE((byte) 0x30, "happy tone"),
        SAD_TONE((byte) 0x31, "sad tone"),
        URGENT_ACTION_TONE((byte) 0x32, "urgent action tone"),
        QUESTION_TONE((byte) 0x33, "question tone"),
        MESSAGE_RECEIVED_TONE((byte) 0x34, "message received tone"),
        MELODY_1((byte) 0x40, "Melody 1"),
        MELODY_2((byte) 0x41, "Melody 2"),
        MELODY_3((byte) 0x42, "Melody 3"),
        MELODY_4((byte) 0x43, "Melody 4"),
        MELODY_5((byte) 0x44, "Melody 5"),
        MELODY_6((byte) 0x45, "Melody 6"),
        MELODY_7((byte) 0x46, "Melody 7"),
        MELODY_8((byte) 0x47, "Melody 8");


        /**
         * Compared with the raw signed byte; every code here is below 0x80, so each cast keeps the
         * written value.
         */
        byte value;
        String description;

        ToneType(final byte value, final String description) {
            this.value = value;
            this.description = description;
        }

        /**
         * Linear scan over values() returning the first match, or null when no constant has this
         * code.
         */
        public static ToneType getType(final byte value) {
            for (ToneType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }

            return null;
        }
    }

    public Tone() {
        // do nothing
    }

    @Override
    public void parse(final byte[] bytes, final int begin, final int end, final DataValueDescriptable node) {
        // The same description text is set for every tone, whatever the byte.
        node.setDescription("Tone", "Tones can be either the standard supervisory tone, as defined in the appropriate technology specific standards, or proprietary tones defined by the terminal manufacturer. The code values for proprietary tones shall be supported by the terminal. If proprietary tones are not supported the terminal shall map these codings to tones that it can generate. The tones to be used are left as an implementation decision by the manufacturer");

        int length = end - begin;
        if (length > 0) {
            node.setValue(bytes, begin, end);
            // Only the first byte is looked up, even if the range is longer.
            ToneType tone = ToneType.getType(node.value()[0]);
            if(tone != null) {
                node.addValueDescription(tone.description);
            }
        }
    }
}
