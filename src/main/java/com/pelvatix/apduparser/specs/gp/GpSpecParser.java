/*
 * Describes GlobalPlatform commands: it maps a command's CLA and INS bytes to a command descriptor
 * and maps status words to status descriptions. The INS byte is looked up through
 * CommandType.find. A descriptor is built only when the CLA byte fits the class family accepted
 * for that command, and null is returned otherwise. Each successful lookup creates a new
 * descriptor instance, so the state a descriptor keeps from its own init call is not shared
 * between commands. Status word lookups are passed straight to StatusGp.
 */
package com.pelvatix.apduparser.specs.gp;

import com.pelvatix.apduparser.model.CommandType;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.BaseSpecParser;
import com.pelvatix.apduparser.specs.ICommandDescriptor;
import com.pelvatix.apduparser.specs.OnStateChangedListener;
import com.pelvatix.apduparser.specs.gp.commands.Delete;
import com.pelvatix.apduparser.specs.gp.commands.GetData;
import com.pelvatix.apduparser.specs.gp.commands.GetStatus;
import com.pelvatix.apduparser.specs.gp.commands.Install;
import com.pelvatix.apduparser.specs.gp.commands.Load;
import com.pelvatix.apduparser.specs.gp.commands.ManageChannel;
import com.pelvatix.apduparser.specs.gp.commands.PutKey;
import com.pelvatix.apduparser.specs.gp.commands.Select;
import com.pelvatix.apduparser.specs.gp.commands.SetStatus;
import com.pelvatix.apduparser.specs.gp.commands.StoreData;
import com.pelvatix.apduparser.specs.gp.status.StatusGp;
import com.pelvatix.apduparser.utils.Utils;

public class GpSpecParser extends BaseSpecParser {

    public GpSpecParser(OnStateChangedListener onStateChangedListener) {
        super(onStateChangedListener);
    }

    @Override
    public ICommandDescriptor getCommandDescriptor(byte cla, byte ins) {
        // high nibble of CLA: xxxx0000
        int claStart = (cla >> 4) & 0xf;
        ICommandDescriptor command = null;
        CommandType ct = CommandType.find(ins);
        switch (ct) {
            case SELECT:
                // SELECT and MANAGE CHANNEL accept CLA values for which
                // Utils.inRangeIncludeEnd(cla, 0, 3) holds, or any CLA whose high nibble is 4,
                // such as 0x41.
                if (Utils.inRangeIncludeEnd(cla, 0, 3) || claStart == 0x4) {
                    command = new Select();
                }
                break;
            case DELETE:
                // The other commands need a high nibble of 8, C or E. For example, CLA 0x84 gives
                // 8 and matches, while CLA 0x04 gives 0, so the result stays null.
                if (claStart == 0x8 || claStart == 0xC || claStart == 0xE) {
                    command = new Delete();
                }
                break;
            case GET_DATA:
                if (claStart == 0x8 || claStart == 0xC || claStart == 0xE) {
                    command = new GetData();
                }
                break;
            case GET_STATUS:
                if (claStart == 0x8 || claStart == 0xC || claStart == 0xE) {
                    command = new GetStatus();
                }
                break;
            case INSTALL:
                if (claStart == 0x8 || claStart == 0xC || claStart == 0xE) {
                    command = new Install();
                }
                break;
            case LOAD:
                if (claStart == 0x8 || claStart == 0xC || claStart == 0xE) {
                    command = new Load();
                }
                break;
            case MANAGE_CHANNEL:
                if (Utils.inRangeIncludeEnd(cla, 0, 3) || claStart == 0x4) {
                    command = new ManageChannel();
                }
                break;
            case PUT_KEY:
                if (claStart == 0x8 || claStart == 0xC || claStart == 0xE) {
                    command = new PutKey();
                }
                break;
            case SET_STATUS:
                if (claStart == 0x8 || claStart == 0xC || claStart == 0xE) {
                    command = new SetStatus();
                }
                break;
            case STORE_DATA:
                if (claStart == 0x8 || claStart == 0xC || claStart == 0xE) {
                    command = new StoreData();
                }
                break;
            default:
                break;
        }
        // The result is null when INS falls to the default branch or when the CLA check fails, so
        // callers must handle a missing descriptor.
        return command;
    }

    @Override
    public Status getStatusDescription(byte sw1, byte sw2) {
        return StatusGp.find(sw1, sw2);
    }
}
