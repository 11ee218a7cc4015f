/*
 * Keeps an ordered list of description lines for a value. Adding a line appends it, while setting
 * lines replaces the whole list, and null input is ignored in both cases.
 */
package com.pelvatix.apduparser.descriptable;

import com.pelvatix.apduparser.api.IValueDescriptable;

import java.util.ArrayList;
import java.util.List;

class ValueDescriptable implements IValueDescriptable
{
    /**
     * Never null, because every constructor chains to the no-argument constructor that creates it.
     */
    private List<String> mValueDescription;

    ValueDescriptable()
    {
        mValueDescription = new ArrayList<>();
    }

    /**
     * A null description leaves the list empty.
     */
    ValueDescriptable(String description)
    {
        this();

        addDescription(description);
    }

    ValueDescriptable(List<String> description)
    {
        this();

        setDescription(description);
    }

    void addDescription(String description)
    {
        if (description != null)
        {
            mValueDescription.add(description);
        }
    }

    /**
     * Unlike addDescription, this method first clears the list, so exactly one line remains
     * afterwards.
     */
    void setDescription(String description)
    {
        if (description != null)
        {
            mValueDescription.clear();
            mValueDescription.add(description);
        }
    }

    void setDescription(List<String> description)
    {
        if (description != null)
        {
            mValueDescription.clear();
            mValueDescription.addAll(description);
        }
    }

    /**
     * Returns the live list rather than a copy, so changes a caller makes to it alter this
     * object's descriptions.
     */
    @Override
    public List<String> valueDescription()
    {
        return mValueDescription;
    }
}
