/*
 * Decodes a service record as a bearer technology byte, a service identifier byte and the
 * remaining record bytes. Each part is delegated to its own parser and added as a child only when
 * the data reaches it.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.service.LocalBearerTechnologyIdentifier;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.service.ServiceIdentifier;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.service.ServiceRecordItem;

public class ServiceRecord extends BaseCTlv {
    @Override
    public void parse(byte[] data, int first, int last, DataValueDescriptable parent) {
        parent.setDescription("Service record");
        DataValueDescriptable descItem;
        int size = last - first;

        // An empty value adds no children, and a shorter value stops after the last field it
        // covers.
        if (size > 0) {
            descItem = new DataValueDescriptable();
            LocalBearerTechnologyIdentifier identifier = new LocalBearerTechnologyIdentifier();
            // Must run before getTechnology below, which reads the technology this parse found.
            identifier.parse(data, first, first + 1, descItem);
            parent.addChild(descItem);

            if (size > 1) {
                descItem = new DataValueDescriptable();
                IDataParsable serviceIdentifier = new ServiceIdentifier();
                serviceIdentifier.parse(data, first + 1, first + 2, descItem);
                parent.addChild(descItem);

                if (size > 2) {
                    descItem = new DataValueDescriptable();
                    // The record layout depends on the bearer technology from byte 0, so the same
                    // bytes decode differently for each technology.
                    IDataParsable serviceRecordItem = new ServiceRecordItem(identifier.getTechnology());
                    serviceRecordItem.parse(data, first + 2, last, descItem);
                    parent.addChild(descItem);
                }
            }

        }
    }

}
