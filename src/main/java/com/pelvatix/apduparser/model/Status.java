/*
 * Holds a status category with a list of description lines and reports whether the category is one
 * of three error types.
 */
package com.pelvatix.apduparser.model;

import com.pelvatix.apduparser.api.IStatusValueDescriptable;

import java.util.ArrayList;
import java.util.List;

public class Status {

    private IStatusValueDescriptable.Type mType;
    private List<String> mDescription;


    public Status(final IStatusValueDescriptable.Type pType, final String pDescription) {
        mType = pType;
        mDescription = new ArrayList<>();
        // Wraps the single text in a new mutable list.
        mDescription.add(pDescription);
    }

    public Status(final IStatusValueDescriptable.Type pType, final List<String> pDescription) {
        mType = pType;
        // Stores the caller's list itself, so later changes to it show through getDescription.
        mDescription = pDescription;
    }

    public IStatusValueDescriptable.Type getType() {
        return mType;
    }

    public List<String> getDescription() {
        return mDescription;
    }

    /**
     * Any other type, including null, yields false.
     */
    public boolean isError() {
        return mType == IStatusValueDescriptable.Type.APPLICATION_ERRORS ||
                mType == IStatusValueDescriptable.Type.EXECUTION_ERROR ||
                mType == IStatusValueDescriptable.Type.CHECKING_ERROR;
    }
}
