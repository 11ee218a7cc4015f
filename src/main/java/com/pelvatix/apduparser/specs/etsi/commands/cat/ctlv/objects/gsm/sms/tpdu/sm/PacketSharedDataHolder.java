/*
 * Keeps parsing state in static fields so that separate parser objects can share it: the SPI of
 * the last command packet, a FIFO queue of command descriptors, the function type of the last
 * secured data, and concatenated-message state keyed by reference. Because all of it is static,
 * every parse in the process sees the same values, and stale entries stay until the matching reset
 * or remove method is called. SecuredCommandPacket saves the SPI, clears the descriptor queue
 * before parsing secured data, then reads the last queued descriptor and stores the function type.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm;

import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.sm.primitives.Spi;
import com.pelvatix.apduparser.specs.sgp02.ISgp02CommandDescriptor;
import com.pelvatix.apduparser.specs.sgp02.Sgp02FunctionType;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class PacketSharedDataHolder {

    private static Spi sSpi;
    // A LinkedList, since the queue holds null for a C-APDU without a descriptor.
    private static Deque<ISgp02CommandDescriptor> sCommandDescriptorList = new LinkedList<>();
    private static Map<Integer, CsmData> sCsmDataMap = new HashMap<>();
    private static Sgp02FunctionType sFunctionType;

    // SPI of the last parsed command packet
    public static void saveCommandPacketSpi(Spi spi) {
        sSpi = spi;
    }

    public static Spi retrieveCommandPacketSpi() {
        return sSpi;
    }

    public static void resetCommandPacketSpi() {
        sSpi = null;
    }

    // Command descriptors of the parsed command packet (can be multiple commands)
    public static void saveCommandDescriptor(ISgp02CommandDescriptor commandDescriptor) {
        // Descriptors are added at the tail and retrieveCommandDescriptor takes from the head, so
        // they come out in the order they were saved; getLastCommandDescriptor only peeks at the
        // tail without removing it.
        sCommandDescriptorList.offerLast(commandDescriptor);
    }

    public static ISgp02CommandDescriptor retrieveCommandDescriptor() {
        return sCommandDescriptorList.pollFirst();
    }

    public static ISgp02CommandDescriptor getLastCommandDescriptor() {
        return sCommandDescriptorList.peekLast();
    }

    public static void resetCommandDescriptors() {
        sCommandDescriptorList.clear();
    }

    public static void saveFunctionType(Sgp02FunctionType functionType) {
        sFunctionType = functionType;
    }

    public static Sgp02FunctionType retrieveFunctionType() {
        return sFunctionType;
    }

    public static void resetFunctionType() {
        sFunctionType = null;
    }

    public static void saveCsm(int reference, CsmData csmData) {
        sCsmDataMap.put(reference, csmData);
    }

    public static CsmData retrieveCsm(int reference) {
        return sCsmDataMap.get(reference);
    }

    public static void removeCsm(int reference) {
        sCsmDataMap.remove(reference);
    }
}
