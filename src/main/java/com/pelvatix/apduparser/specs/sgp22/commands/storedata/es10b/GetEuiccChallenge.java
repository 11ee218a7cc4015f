/*
 * Describes the GetEuiccChallenge ES10b function: the request is only the 0xBF2E tag, with no
 * children modelled, and the response under the same tag holds one eUICC challenge. Both
 * description methods pass the matching nested class to DataValueDescriptable.createFromBerTlv.
 * The challenge under tag 0x80 is decoded by a Challenge of type EUICC, the same decoder
 * AuthenticateServer uses for its euiccChallenge field.
 */
package com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10b;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.Es10Function;
import com.pelvatix.apduparser.specs.sgp22.objects.Challenge;

public class GetEuiccChallenge extends Es10Function {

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

		/**
		 * Declared as Object with no nested class and no same-named method, so only the tag and
		 * its label describe the request.
		 */
		@Tag(0xBF2E)
		@Description(value = "GetEuiccChallenge request")
		Object request;
	}

	private static class OutputData {

		@Tag(0xBF2E)
		@Description(value = "GetEuiccChallenge response")
		Response response;

		private static class Response {

			@Tag(0x80)
			Object euiccChallenge;

			static IDataParsable euiccChallenge() {
				return new Challenge(Challenge.Type.EUICC);
			}
		}
	}
}
