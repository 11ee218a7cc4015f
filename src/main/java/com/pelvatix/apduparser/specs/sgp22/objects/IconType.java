/*
 * Names an icon's image format from its integer value.
 */
package com.pelvatix.apduparser.specs.sgp22.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;

public class IconType implements IDataParsable {
    @Override
    public void parse(byte[] data, int posStart, int posEnd, DataValueDescriptable parent) {
        int len = posEnd - posStart;
        if(len>0) {
            parent.setValue(data, posStart, posEnd);
            int iconType = new com.pelvatix.apduparser.asn1.Integer(parent.value()).getValue();
            // 0 shows as JPG and 1 as PNG; any other value, such as 2, keeps the raw value with no
            // text added.
            if(iconType==0){
                parent.addValueDescription("JPG");
            }else if(iconType==1){
                parent.addValueDescription("PNG");
            }
        }
    }
}
