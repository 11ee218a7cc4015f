/*
 * Describes the GetEuiccInfo2 ES10b function: the request is the bare 0xBF22 tag, and the whole
 * response under that tag is parsed as an EuiccInfo2. Both description methods pass the nested
 * class to DataValueDescriptable.createFromBerTlv. AuthenticateServer places the same EuiccInfo2
 * type under 0xBF22 inside its eUICC signed data, so changes to that type affect both commands.
 */
package com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10b;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.Es10Function;
import com.pelvatix.apduparser.specs.sgp22.objects.EuiccInfo2;

public class GetEuiccInfo2 extends Es10Function {

	@Override
	public IDataValueDescriptable getCommandDataDescription(byte[] apduData,
			int dataIndex) {
		return DataValueDescriptable.createFromBerTlv(InputData.class, apduData, dataIndex);
	}

	@Override
	public IDataValueDescriptable getResponseDataDescription(byte[] responseData) {
		return DataValueDescriptable.createFromBerTlv(OutputData.class, responseData);
	}
	
	/**
	 *  @return Always null
	 */
	@Override
	public Status getStatusDescription(byte sw1, byte sw2) {
		return null;
	}
	
	private static class InputData {

		@Tag(0xBF22)
		@Description(value = "GetEuiccInfo2 request")
		Object request;
	}

	private static class OutputData {

		/**
		 * No wrapper class sits between the 0xBF22 tag and EuiccInfo2 here, unlike the other
		 * responses in this package.
		 */
		@Tag(0xBF22)
		@Description(value = "GetEuiccInfo2 response")
		EuiccInfo2 euiccInfo2;
	}
}
