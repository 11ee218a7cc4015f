package com.pelvatix.apduparser.extensions;

public interface ILocationExtension extends ICommandExtension {
    /**
     * How a file is selected.
     */
    enum Type{
        /** Selection by path, absolute or relative to the current DF */
        PATH,

        /** Selection by file ID */
        FID,

        /** Selection of the parent of the current DF */
        PARENT
    }

    /**
     * Returned by getSfi when no SFI was given; CurrentLocation then ignores the SFI.
     */
    int INDEFINITE = -1;

    byte[] getFile();

    Type getType();

    int getSfi();

    /**
     * A non-null AID makes CurrentLocation.update reset the DF and EF.
     */
    byte[] getAid();

    boolean isError();
}
