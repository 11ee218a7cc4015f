/*
 * Tag schema for the registry update parameters chain: tag EF nests SystemSpecificParameters and
 * tag B6 is a ControlReferenceTemplate. Inside EF, tag D9 gets its own value parser through the
 * same-named static method parameter3. That method returns a RestrictParameter, which sets the
 * value and then adds one label for each set bit of the first byte.
 */
package com.pelvatix.apduparser.specs.gp.commands.install;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.gp.objects.ControlReferenceTemplate;
import com.pelvatix.apduparser.utils.Utils;

@Description("Registry Update Parameters field")
public class RegistryUpdateCommandParameters {
    @Tag(0xEF)
    @Description("System Specific Parameters")
    SystemSpecificParameters parameter1;

    @Tag(0xB6)
    @Description("Control Reference Template for Digital Signature")
    ControlReferenceTemplate parameter2;

    static class SystemSpecificParameters {
        @Tag(0xCF)
        @Description("Implicit selection parameter")
        Object parameter1;

        @Tag(0xCB)
        @Description("Global Service Parameters")
        Object parameter2;

        @Tag(0xD9)
        @Description(
                value = "Restrict Parameter",
                detailInfo = "List of the functionalities that shall be disabled")
        Object parameter3;

        // value parser, matched to the field of the same name
        static IDataParsable parameter3() {
            // Returns a fresh RestrictParameter on each call.
            return new RestrictParameter();
        }

        private static class RestrictParameter implements IDataParsable {
            @Override
            public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
                // An empty value, with start equal to end, sets nothing on root and adds no
                // description.
                int valueLen = end - start;

                if (valueLen > 0) {
                    root.setValue(data, start, end);
                    // Only the first byte is decoded; bytes after it are passed to setValue but
                    // add no labels.
                    byte flags = root.value()[0];

                    // Each bit from 6 down is checked on its own, so bits 6 and 2 together yield
                    // both "Registry Update" and "Install". Bit 7 is never checked.
                    if (Utils.bitIsSet(flags, 6))
                        root.addValueDescription("Registry Update");
                    // Labels are added in order from bit 6 down, so a byte with bits 5 and 0 set
                    // yields "Personalization" and then "Delete".
                    if (Utils.bitIsSet(flags, 5))
                        root.addValueDescription("Personalization");
                    if (Utils.bitIsSet(flags, 4))
                        root.addValueDescription("Extradition");
                    if (Utils.bitIsSet(flags, 3))
                        root.addValueDescription("Make selectable");
                    if (Utils.bitIsSet(flags, 2))
                        root.addValueDescription("Install");
                    if (Utils.bitIsSet(flags, 1))
                        root.addValueDescription("Load");
                    if (Utils.bitIsSet(flags, 0))
                        root.addValueDescription("Delete");
                }
            }
        }
    }
}
