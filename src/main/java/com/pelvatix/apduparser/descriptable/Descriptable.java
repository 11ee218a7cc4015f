/*
 * Base holder for a short description and a longer detail text that transactions and APDUs expose.
 * It can be filled from strings or from a Description annotation, which supplies both values at
 * once.
 */
package com.pelvatix.apduparser.descriptable;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.api.IDescriptable;

public class Descriptable implements IDescriptable
{
    private String mDescription;
    private String mDetailInfo;

    /**
     * Both texts start as null.
     */
    public Descriptable()
    {
        this(null);
    }

    public Descriptable(String description)
    {
        mDescription = description;
    }

    public Descriptable(String description, String detailInfo)
    {
        mDescription = description;
        mDetailInfo = detailInfo;
    }

    /**
     * A null annotation changes nothing, while a non-null one overwrites both texts together.
     */
    public void setDescription(Description description)
    {
        if (description != null)
        {
            mDescription = description.value();
            mDetailInfo = description.detailInfo();
        }
    }

    public void setDescription(String description, String detailInfo)
    {
        mDescription = description;
        mDetailInfo = detailInfo;
    }

    /**
     * Replaces only the short text and leaves any detail text in place, unlike the two-argument
     * form, which overwrites both.
     */
    public void setDescription(String description)
    {
        mDescription = description;
    }

    public void setDetailInfo(String detailInfo)
    {
        mDetailInfo = detailInfo;
    }

    @Override
    public String description()
    {
        return mDescription;
    }

    @Override
    public String detailInfo()
    {
        return mDetailInfo;
    }
}
