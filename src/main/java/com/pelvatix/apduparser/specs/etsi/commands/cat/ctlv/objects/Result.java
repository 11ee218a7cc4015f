/*
 * Decodes a result object. The first byte is a general result, looked up in a static table. The
 * remaining bytes are shown as additional information, and their first byte is described through a
 * cause table chosen by the general result. Both children are added to parent in that order, and
 * the additional information child exists only when at least two bytes are present. An unknown
 * general result still gets a child holding the raw byte, just without a description.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;

import java.util.HashMap;
import java.util.Map;

public class Result extends BaseCTlv {


    /**
     * Keyed by Byte, so the lookup in parse matches only because the keys are built with (byte)
     * casts; an Integer key would never equal an autoboxed byte. The static block fills it with 37
     * entries.
     */
    private final static Map<Byte, String> generalResults = new HashMap<>(37);
    /**
     * Shared text for cause index 0 in every cause table. It is also what a cause byte outside its
     * table's range is shown as.
     */
    private final static String ADDITIONAL_INFORMATION_NO_SPECIFIC_CAUSE = "No specific cause can be given";
    /**
     * Causes for general result 0x20, indexed directly by the additional information byte; 11
     * entries, covering 0x00 to 0x0A.
     */
    private final static String[] ADDITIONAL_INFORMATION_TERMINAL_PROBLEM = new String[]{
            ADDITIONAL_INFORMATION_NO_SPECIFIC_CAUSE,
            "Screen is busy",
            "terminal currently busy on call",
            "reserved for GSM/3G",
            "No service",
            "Access control class bar",
            "Radio resource not granted",
            "Not in speech call",
            "reserved for GSM/3G",
            "terminal currently busy on SEND DTMF command",
            "No NAA active"
    };
    /**
     * Causes for general result 0x38, indexed by the additional information byte, covering 0x00 to
     * 0x09.
     */
    private final static String[] ADDITIONAL_INFORMATION_MULTIPLECARD_COMMANDS_ERROR = new String[]{
            ADDITIONAL_INFORMATION_NO_SPECIFIC_CAUSE,
            "Card reader removed or not present",
            "Card removed or not present",
            "Card reader busy",
            "Card powered off",
            "C-APDU format error",
            "Mute card",
            "Transmission error",
            "Protocol not supported",
            "Specified reader not valid"
    };
    /**
     * Causes for general result 0x26, covering 0x00 to 0x04.
     */
    private final static String[] ADDITIONAL_INFORMATION_LAUNCH_BROWSER_PROBLEM = new String[]{
            ADDITIONAL_INFORMATION_NO_SPECIFIC_CAUSE,
            "Bearer unavailable",
            "Browser unavailable",
            "terminal unable to read the provisioning data",
            "Default URL unavailable"
    };
    /**
     * Causes for general result 0x3A, with 19 entries. Indices 10 to 15 repeat the
     * no-specific-cause text, which keeps the last three entries at 0x10, 0x11 and 0x12 while the
     * byte is still used directly as the index.
     */
    private final static String[] ADDITIONAL_INFORMATION_BEARER_INDEPENDENT_PROTOCOL_ERROR = new String[]{
            ADDITIONAL_INFORMATION_NO_SPECIFIC_CAUSE,
            "No channel available",
            "Channel closed",
            "Channel identifier not valid",
            "Requested buffer size not available",
            "Security error (unsuccessful authentication)",
            "Requested UICC/terminal interface transport level not available",
            "remote device is not reachable (not present, not physically connected, switched off, etc.)",
            "Service error (service not available on remote device)",
            "Service identifier unknown",
            ADDITIONAL_INFORMATION_NO_SPECIFIC_CAUSE,
            ADDITIONAL_INFORMATION_NO_SPECIFIC_CAUSE,
            ADDITIONAL_INFORMATION_NO_SPECIFIC_CAUSE,
            ADDITIONAL_INFORMATION_NO_SPECIFIC_CAUSE,
            ADDITIONAL_INFORMATION_NO_SPECIFIC_CAUSE,
            ADDITIONAL_INFORMATION_NO_SPECIFIC_CAUSE,
            "Port not available (applicable for OPEN CHANNEL related to UICC Server Mode) and Terminal Server Mode",
            "Launch parameters missing or incorrect (applicable for OPEN CHANNEL or SEND DATA related to Terminal Server Mode)",
            "Application launch failed (applicable for SEND DATA related to Terminal Server Mode)"
    };
    /**
     * Causes for general result 0x3C, covering 0x00 to 0x05.
     */
    private final static String[] ADDITIONAL_INFORMATION_FRAMES_ERROR = new String[]{
            ADDITIONAL_INFORMATION_NO_SPECIFIC_CAUSE,
            "Frame identifier is not valid",
            "Number of frames beyond the terminal's capabilities",
            "No Frame defined",
            "Requested size not supported",
            "Default Active Frame is not valid"
    };

    static {
        // Entries come in four runs: 0x00 to 0x09, 0x10 to 0x14, 0x20 to 0x27 and 0x30 to 0x3D.
        // Values in between, such as 0x0A or 0x15, have no entry, so parse leaves them without a
        // description.
        generalResults.put((byte) 0x00, "Command performed successfully");
        generalResults.put((byte) 0x01, "Command performed with partial comprehension");
        generalResults.put((byte) 0x02, "Command performed, with missing information");
        generalResults.put((byte) 0x03, "REFRESH performed with additional EFs read");
        generalResults.put((byte) 0x04, "Command performed successfully, but requested icon could not be displayed");
        generalResults.put((byte) 0x05, "Command performed, but modified by call control by NAA");
        generalResults.put((byte) 0x06, "Command performed successfully, limited service");
        generalResults.put((byte) 0x07, "Command performed with modification");
        generalResults.put((byte) 0x08, "REFRESH performed but indicated NAA was not active");
        generalResults.put((byte) 0x09, "Command performed successfully, tone not played");

        generalResults.put((byte) 0x10, "Proactive UICC session terminated by the user");
        generalResults.put((byte) 0x11, "Backward move in the proactive UICC session requested by the user");
        generalResults.put((byte) 0x12, "No response from user");
        generalResults.put((byte) 0x13, "Help information required by the user");
        generalResults.put((byte) 0x14, "reserved for GSM/3G");

        generalResults.put((byte) 0x20, "terminal currently unable to process command");
        generalResults.put((byte) 0x21, "Network currently unable to process command");
        generalResults.put((byte) 0x22, "User did not accept the proactive command");
        generalResults.put((byte) 0x23, "User cleared down call before connection or network release");
        generalResults.put((byte) 0x24, "Action in contradiction with the current timer state");
        generalResults.put((byte) 0x25, "Interaction with call control by NAA, temporary problem");
        generalResults.put((byte) 0x26, "Launch browser generic error");
        generalResults.put((byte) 0x27, "MMS temporary problem");

        generalResults.put((byte) 0x30, "Command beyond terminal's capabilities");
        generalResults.put((byte) 0x31, "Command type not understood by terminal");
        generalResults.put((byte) 0x32, "Command data not understood by terminal");
        generalResults.put((byte) 0x33, "Command number not known by terminal");
        generalResults.put((byte) 0x34, "reserved for GSM/3G");
        generalResults.put((byte) 0x35, "reserved for GSM/3G");
        generalResults.put((byte) 0x36, "Error, required values are missing");
        generalResults.put((byte) 0x37, "reserved for GSM/3G");
        generalResults.put((byte) 0x38, "MultipleCard commands error");
        generalResults.put((byte) 0x39, "Interaction with call control by NAA, permanent problem");
        generalResults.put((byte) 0x3A, "Bearer Independent Protocol error");
        generalResults.put((byte) 0x3B, "Access Technology unable to process command");
        generalResults.put((byte) 0x3C, "Frames error");
        generalResults.put((byte) 0x3D, "MMS Error");
    }

    @Override
    public void parse(byte[] data, int first, int last, DataValueDescriptable parent) {
        parent.setDescription("Result");

        DataValueDescriptable dataDescriptionItem;
        // The value length; zero means an empty object, for which only the parent description is
        // set.
        int size = last - first;
        if (size > 0) {
            dataDescriptionItem = new DataValueDescriptable("General Result",
                    "General result specifies the result and indicates appropriate UICC action");
            dataDescriptionItem.setValue(data, first, first + 1);
            // Kept as a signed byte so it can be boxed for the map lookup and compared in the
            // switch below against the same constants.
            byte generalResult = dataDescriptionItem.value()[0];
            String generalResultValue = generalResults.get(generalResult);
            if (generalResultValue != null) {
                dataDescriptionItem.addValueDescription(generalResultValue);
            }
            parent.addChild(dataDescriptionItem);

            // This child spans every byte after the first, but only its first byte selects the
            // cause text.
            if (size > 1) {
                dataDescriptionItem = new DataValueDescriptable("Additional information",
                        "For the general result \"Command performed successfully\", some proactive commands require additional information in the command result");

                dataDescriptionItem.setValue(data, first + 1, last);
                // Signed, so cause bytes 0x80 to 0xFF become negative, fail the index >= 0 checks
                // and are shown as entry 0.
                byte index = dataDescriptionItem.value()[0];

                // Example: general result 0x3A with cause 0x10 gives index 16 in the 19-entry
                // table, "Port not available..."; general result 0x20 with cause 0x01 gives
                // "Screen is busy". A general result with no case here, such as 0x00, adds the
                // child with no value description.
                switch (generalResult) {
                    case 0x20: {
                        // A cause byte of 0x0B or higher shows the no-specific-cause text instead
                        // of throwing.
                        dataDescriptionItem.addValueDescription(index >= 0 && index < ADDITIONAL_INFORMATION_TERMINAL_PROBLEM.length ?
                                ADDITIONAL_INFORMATION_TERMINAL_PROBLEM[index] : ADDITIONAL_INFORMATION_TERMINAL_PROBLEM[0]);
                        break;
                    }
                    // 0x21, like 0x3D below, always shows the no-specific-cause text, whatever the
                    // cause byte.
                    case 0x21: {
                        dataDescriptionItem.addValueDescription(ADDITIONAL_INFORMATION_NO_SPECIFIC_CAUSE);
                        break;
                    }
                    case 0x26: {
                        dataDescriptionItem.addValueDescription(index >= 0 && index < ADDITIONAL_INFORMATION_LAUNCH_BROWSER_PROBLEM.length ?
                                ADDITIONAL_INFORMATION_LAUNCH_BROWSER_PROBLEM[index] : ADDITIONAL_INFORMATION_LAUNCH_BROWSER_PROBLEM[0]);
                        break;
                    }
                    case 0x38: {
                        dataDescriptionItem.addValueDescription(index >= 0 && index < ADDITIONAL_INFORMATION_MULTIPLECARD_COMMANDS_ERROR.length ?
                                ADDITIONAL_INFORMATION_MULTIPLECARD_COMMANDS_ERROR[index] : ADDITIONAL_INFORMATION_MULTIPLECARD_COMMANDS_ERROR[0]);
                        break;
                    }
                    case 0x39: {
                        // This result has no table: only causes 0x01 and 0x02 have their own text,
                        // and every other byte maps to no specific cause.
                        switch (index) {
                            case 0x01: {
                                dataDescriptionItem.addValueDescription("Action not allowed");
                                break;
                            }
                            case 0x02: {
                                dataDescriptionItem.addValueDescription("The type of request has changed");
                                break;
                            }
                            default: {
                                dataDescriptionItem.addValueDescription(ADDITIONAL_INFORMATION_NO_SPECIFIC_CAUSE);
                                break;
                            }
                        }
                        break;
                    }
                    case 0x3A: {
                        dataDescriptionItem.addValueDescription(index >= 0 && index < ADDITIONAL_INFORMATION_BEARER_INDEPENDENT_PROTOCOL_ERROR.length ?
                                ADDITIONAL_INFORMATION_BEARER_INDEPENDENT_PROTOCOL_ERROR[index] : ADDITIONAL_INFORMATION_BEARER_INDEPENDENT_PROTOCOL_ERROR[0]);
                        break;
                    }
                    case 0x3C: {
                        dataDescriptionItem.addValueDescription(index >= 0 && index < ADDITIONAL_INFORMATION_FRAMES_ERROR.length ?
                                ADDITIONAL_INFORMATION_FRAMES_ERROR[index] : ADDITIONAL_INFORMATION_FRAMES_ERROR[0]);
                        break;
                    }
                    case 0x3D: {
                        dataDescriptionItem.addValueDescription(ADDITIONAL_INFORMATION_NO_SPECIFIC_CAUSE);
                        break;
                    }
                }
                // Added even when no case matched, so the raw additional bytes are still visible.
                parent.addChild(dataDescriptionItem);
            }
        }
    }
}
