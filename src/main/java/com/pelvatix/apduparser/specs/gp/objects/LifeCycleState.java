/*
 * Maps one life cycle byte to a state for Executable Load Files, Applications, Security Domains
 * and the card. Each parse returns null when nothing matches. Exact values are tested before
 * masks, so they take priority.
 */
package com.pelvatix.apduparser.specs.gp.objects;

public class LifeCycleState {
    public enum ExecutableLoadFileState {
        LOADED;

        public static ExecutableLoadFileState parse(byte b) {
            if (b == (byte) 0x01) { return LOADED; }
            return null;
        }
    }

    public enum ApplicationState {
        INSTALLED, SELECTABLE, SPECIFIC, LOCKED, PREVIOUS;

        public static ApplicationState parse(byte b) {
            if (b == (byte) 0x03) { return INSTALLED; }
            if (b == (byte) 0x07) { return SELECTABLE; }
            // 0x07 has already matched, so this catches other bytes with the low three bits set
            // and the top bit clear. For example, 0x0F & 0x87 = 0x07 gives SPECIFIC.
            if ((b & 0b10000111) == 0x07) { return SPECIFIC; }
            // For example 0x83, 0x87 and 0xFF all give 0x83 after masking, so they are LOCKED.
            if ((b & 0b10000011) == 0x83) { return LOCKED; }
            return null;
        }
    }

    public enum SecurityDomainState {
        INSTALLED, SELECTABLE, PERSONALIZED, LOCKED, PREVIOUS;

        public static SecurityDomainState parse(byte b) {
            if (b == (byte) 0x03) { return INSTALLED; }
            if (b == (byte) 0x07) { return SELECTABLE; }
            if (b == (byte) 0x0F) { return PERSONALIZED; }
            // The mask ignores bits 3 and 2, so 0x83, 0x87, 0x8B and 0x8F are LOCKED. 0xFF masks
            // to 0xF3 and returns null.
            if ((b & 0b11110011) == 0x83) { return LOCKED; }
            return null;
        }
    }

    public enum CardState {
        OP_READY, INITIALIZED, SECURED, CARD_LOCKED, TERMINATED;

        public static CardState parse(byte b) {
            if (b == (byte) 0x01) { return OP_READY; }
            if (b == (byte) 0x07) { return INITIALIZED; }
            if (b == (byte) 0x0F) { return SECURED; }
            if (b == (byte) 0x7F) { return CARD_LOCKED; }
            if (b == (byte) 0xFF) { return TERMINATED; }
            return null;
        }
    }
}
