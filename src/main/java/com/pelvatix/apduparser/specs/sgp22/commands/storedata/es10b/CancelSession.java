/*
 * Describes the CancelSession ES10b function: the request under tag 0xBF41 carries a transaction
 * ID and a numeric reason, and the response under the same tag has a result branch with signed
 * cancel-session data and its signature, and an error branch with an error code. Reason codes in
 * both the request and the signed response are turned into text by the shared
 * getReasonDescription, so a new reason code needs adding only there. Error codes use their own
 * mapping in cancelSessionResponseError.
 */
package com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10b;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.Es10Function;
import com.pelvatix.apduparser.specs.sgp22.objects.TransactionId;

public class CancelSession extends Es10Function {
	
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

		@Tag(0xBF41)
		@Description(value = "CancelSession request")
		CancelSessionRequest cancelSessionRequest;

		static class CancelSessionRequest {

			@Tag(0x80)
			Object transactionId;

			static IDataParsable transactionId() {
				return new TransactionId(TransactionId.Provenance.RSP_SERVER);
			}

			@Tag(0x81)
			@Description(value = "Reason")
			Object cancelSessionReason;

			/**
			 * The request reason sits under tag 0x81, while the signed response carries it under
			 * 0x82; both go through getReasonDescription.
			 */
			static String cancelSessionReason(byte[] value) {
				return getReasonDescription(value);
			}
		}
	}

	private static class OutputData {

		@Tag(0xBF41)
		@Description(value = "CancelSession response")
		CancelSessionResponse cancelSessionResponse;

		static class CancelSessionResponse {

			@Tag(0xA0)
			@Description(value = "Result")
			CancelSessionResponseOk cancelSessionResponseOk;

			static class CancelSessionResponseOk {

				@Tag(0x30)
				@Description(value = "eUICC cancel session signed information")
				EuiccCancelSessionSigned euiccCancelSessionSigned;

				static class EuiccCancelSessionSigned {

					@Tag(0x80)
					Object transactionId;

					static IDataParsable transactionId() {
						return new TransactionId(TransactionId.Provenance.RSP_SERVER);
					}

					@Tag(0x81)
					@Description(value = "SM-DP+ OID", detailInfo = "SM-DP+ OID as contained in CERT.DPauth.ECDSA")
					Object smdpOid;

					@Tag(0x82)
					@Description(value = "Reason")
					Object cancelSessionReason;

					static String cancelSessionReason(byte[] value) {
						return getReasonDescription(value);
					}
				}

				@Tag(0x5F37)
				@Description(value = "eUICC cancel session signature")
				Object euiccCancelSessionSignature;
			}

			@Tag(0x81)
			@Description(value = "Error")
			Object cancelSessionResponseError;

			/**
			 * Code 5 maps to "Invalid transaction ID" and 127 to "Undefined error"; any other code
			 * passes through the empty default and returns null.
			 */
			static String cancelSessionResponseError(byte[] value) {
				String errorCode = null;
				int code;

				code = new com.pelvatix.apduparser.asn1.Integer(value).getValue();
				
				switch (code)
				{
				case 5:
					errorCode = "Invalid transaction ID";
					break;
	
				case 127:
					errorCode = "Undefined error";
					break;

				default:
					
				}

				return errorCode;
			}
		}
	}

	/**
	 * Maps reason codes 0 to 3 to text; for example the byte 0x02 decodes to 2 and yields
	 * "Timeout". Any other code, 127 included, returns null because the default branch leaves
	 * reason unset.
	 */
	private static String getReasonDescription(byte[] value) {
		String reason = null;
		int code;

		code = new com.pelvatix.apduparser.asn1.Integer(value).getValue();
		
		switch (code)
		{
		case 0:
			reason = "End user rejection";
			break;
			
		case 1:
			reason = "Postponed";
			break;

		case 2:
			reason = "Timeout";
			break;

		case 3:
			reason = "PPR not allowed";
			break;

		default:
		}

		return reason;
	}
}
