/*
 * Describes an operator identifier: an MCC/MNC value split by the MccMnc parser and two group
 * identifier fields with no parser method.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class OperatorId {
    /**
     * Returns a new MccMnc parser for the 0x80 field.
     */
    static IDataParsable mccMnc(){
        return new MccMnc();
    }
    @Tag(0x80)
    @Description("MCC / MNC")
    Object mccMnc;
    @Tag(0x81)
    @Description(value = "Group Identifier Level 1", detailInfo = "Contains USIM group identifier(s)")
    Object gid1;
    @Tag(0x82)
    @Description(value = "Group Identifier Level 2", detailInfo = "Contains USIM group identifier(s)")
    Object gid2;
}
