/*
 * Decodes up to three optional bytes: supply voltage class, maximum terminal power supply and
 * actual clock frequency. Each is added as a child only if the range is long enough to hold it.
 * Bytes past the third are ignored, and no description is set on the root. Each child's single
 * value byte goes to a helper that turns it into readable text.
 */
package com.pelvatix.apduparser.specs.etsi.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PowerSupplyData implements IDataParsable {

    @Override
    public void parse(final byte[] data, final int start, final int end, final DataValueDescriptable root) {
        int valueLen = end - start;

        // Each check is on length alone, so a two-byte value yields the voltage and power children
        // but no clock child.
        if (valueLen > 0) {
            DataValueDescriptable supplyVoltageClass = new DataValueDescriptable("Actual used Supply voltage class",
                    "It is possible to support one class or a range of classes. In the latter case, the support shall be consecutive e.g. AB, BC");
            supplyVoltageClass.setValue(data, start, start + 1);
            // The voltage helper returns a list because one byte can name several classes; the
            // list is set as a whole, unlike the single strings added below.
            supplyVoltageClass.setValueDescription(voltageClassDescription(supplyVoltageClass.value()));
            root.addChild(supplyVoltageClass);
        }

        if (valueLen > 1) {
            DataValueDescriptable maxAvailablePowerSupply = new DataValueDescriptable(
                    "Maximum available power supply of the terminal",
                    "It is advised that terminal only uses values corresponding to 10 mA, 30 mA and 60 mA");
            maxAvailablePowerSupply.setValue(data, start + 1, start + 2);
            maxAvailablePowerSupply.addValueDescription(availablePowerSupplyDescription(maxAvailablePowerSupply.value()));
            root.addChild(maxAvailablePowerSupply);
        }

        if (valueLen > 2) {
            DataValueDescriptable actualClockFrequency = new DataValueDescriptable("Actual used clock frequency");
            actualClockFrequency.setValue(data, start + 2, start + 3);
            actualClockFrequency.addValueDescription(clockFrequencyDescription(actualClockFrequency.value()));
            root.addChild(actualClockFrequency);
        }
    }

    /**
     * Collects the description of every class entry whose check accepts the first byte, in the
     * order A to E; the list is empty when none match.
     */
    List<String> voltageClassDescription(final byte[] value) {
        List<Utils.BitMaskValue> voltageClasses = new ArrayList<>();
        voltageClasses.add(new Utils.BitMaskValue(0x01, 0x01, "4,5 - 5,5 V (Class A)"));
        voltageClasses.add(new Utils.BitMaskValue(0x02, 0x02, "2,7 - 3,3 V (Class B)"));
        voltageClasses.add(new Utils.BitMaskValue(0x04, 0x04, "1,62 - 1,98 V (Class C)"));
        voltageClasses.add(new Utils.BitMaskValue(0x08, 0x08, "Class D"));
        voltageClasses.add(new Utils.BitMaskValue(0x10, 0x10, "Class E"));

        List<String> classDescriptions = new ArrayList<>();

        byte indicator = value[0];
        for (Utils.BitMaskValue voltageClass: voltageClasses) {
            if(voltageClass.check(indicator)) {
                classDescriptions.add(voltageClass.getDescription());
            }
        }

        return classDescriptions;
    }

    /**
     * Returns the byte read as an integer with an mA suffix when Utils.inRangeIncludeEnd accepts
     * it for 10 to 60, so 30 gives "30 mA"; otherwise returns null.
     */
    String availablePowerSupplyDescription(final byte[] value) {
        int uValue = Utils.bytesToInt(value);

        return Utils.inRangeIncludeEnd(uValue, 10, 60) ? uValue + " mA" : null;
    }

    /**
     * The byte counts tenths of a megahertz, so 50 becomes "5.0 MHz"; values that fail the 10 to
     * 255 range check return null.
     */
    String clockFrequencyDescription(final byte[] value) {
        int uValue = Utils.bytesToInt(value);

        return Utils.inRangeIncludeEnd(uValue, 10, 255) ? uValue/10.0 + " MHz" : null;
    }
}
