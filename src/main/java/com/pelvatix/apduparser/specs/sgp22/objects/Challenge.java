/*
 * Labels a challenge value as coming from the eUICC or the RSP server and shows its bytes as hex.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

public class Challenge implements IDataParsable {
    public enum Type {
        EUICC("eUICC challenge"), RSP_SERVER("RSP server challenge");

        private String mDescription;

        Type(String description){
            mDescription = description;
        }

        String getDescription(){
            return mDescription;
        }
    }
    /**
     * Set once at construction; null is allowed and handled in parse.
     */
    private Type mType;

    public Challenge(Type type){
        mType = type;
    }
    @Override
    public void parse(byte[] data, int posStart, int posEnd, DataValueDescriptable parent) {
        // The label is set even when the span is empty; a null type falls back to the generic
        // label.
        parent.setDescription(mType!=null?mType.getDescription():"Challenge");
        int len = posEnd - posStart;
        if(len>0) {
            parent.setValue(data, posStart, posEnd);
            parent.addValueDescription(Utils.bytesToHex(parent.value()));
        }
    }
}
