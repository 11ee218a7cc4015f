/*
 * Describes the GetEuiccInfo1 ES10b function: the request is the bare 0xBF20 tag, and the response
 * under the same tag gives the supported SVN and the CI public key identifier lists for
 * verification and for signing. The description methods pass InputData or OutputData to
 * DataValueDescriptable.createFromBerTlv. The SVN is decoded through VersionType, while the two
 * lists, under context tags 0xA9 and 0xAA, are handled by their own classes.
 */
package com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10b;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.Es10Function;
import com.pelvatix.apduparser.specs.sgp22.objects.EuiccCiPKIdListForSigning;
import com.pelvatix.apduparser.specs.sgp22.objects.EuiccCiPKIdListForVerification;
import com.pelvatix.apduparser.specs.sgp22.objects.VersionType;

public class GetEuiccInfo1 extends Es10Function {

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

		@Tag(0xBF20)
		@Description(value = "GetEuiccInfo1 request")
		Object request;
	}

	private static class OutputData {

		@Tag(0xBF20)
		@Description(value = "GetEuiccInfo1 response")
		Response response;

		private static class Response {

			@Tag(0x82)
			@Description(value = "SVN", detailInfo = "GSMA SGP.22 version supported")
			Object svn;

			/**
			 * Uses the same VersionType decoder as each release in the DeviceCapabilities of
			 * AuthenticateServer.
			 */
			static IDataParsable svn() {
				return new VersionType();
			}

			@Tag(0xA9)
			EuiccCiPKIdListForVerification euiccCiPKIdListForVerification;

			@Tag(0xAA)
			EuiccCiPKIdListForSigning euiccCiPKIdListForSigning;
		}
	}
}
