/*
 * Describes the data of the AuthenticateServer ES10b function as nested classes whose annotated
 * fields give each BER-TLV element's tag and label. getCommandDataDescription and
 * getResponseDataDescription hand InputData or OutputData, with the raw bytes, to
 * DataValueDescriptable.createFromBerTlv, so the nesting of classes mirrors the nesting of
 * constructed tags, with 0xBF38 at the top in both directions. Each field declared as Object has a
 * same-named static method that either returns an IDataParsable for the value or maps the raw
 * bytes to a text. CtxParamsForCommonAuthentication is shared by the request and by the signed
 * part of the response.
 */
package com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10b;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Position;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.asn1.Utf8String;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.Es10Function;
import com.pelvatix.apduparser.specs.sgp22.objects.Certificate;
import com.pelvatix.apduparser.specs.sgp22.objects.Challenge;
import com.pelvatix.apduparser.specs.sgp22.objects.EuiccInfo2;
import com.pelvatix.apduparser.specs.sgp22.objects.ServerAdress;
import com.pelvatix.apduparser.specs.sgp22.objects.SubjectKeyIdentifier;
import com.pelvatix.apduparser.specs.sgp22.objects.TransactionId;
import com.pelvatix.apduparser.specs.sgp22.objects.VersionType;

public class AuthenticateServer extends Es10Function {

	@Override
	public IDataValueDescriptable getCommandDataDescription(byte[] apduData,
			int dataIndex) {
		// dataIndex is passed on unchanged, so the command data is read starting at that offset of
		// apduData; the response call below takes no offset.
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
	
	//Command APDU data
	private static class InputData {

		/**
		 * OutputData opens with the same tag 0xBF38, so request and response are told apart only
		 * by which description method is called, not by the tag.
		 */
		@Tag(0xBF38)
		@Description("AuthenticateServer request")
		AuthenticateServerRequest authenticateServerRequest;

		static class AuthenticateServerRequest {

			@Tag(0x30)
			@Position(1)
			@Description("Server signed information")
			ServerSigned1 serverSigned1;

			static class ServerSigned1 {

				@Tag(0x80)
				Object transactionId;

				/**
				 * Every transaction ID in this file is built with Provenance.RSP_SERVER, in the
				 * request and in both response branches alike.
				 */
				static IDataParsable transactionId() {
					return new TransactionId(TransactionId.Provenance.RSP_SERVER);
				}

				@Tag(0x81)
				Object euiccChallenge;

				/**
				 * Both challenges use the Challenge class, told apart only by Type: EUICC here
				 * under tag 0x81, RSP_SERVER for serverChallenge under tag 0x84.
				 */
				static IDataParsable euiccChallenge() {
					return new Challenge(Challenge.Type.EUICC);
				}

				@Tag(0x83)
				Object serverAddress;

				static IDataParsable serverAddress() {
					return new ServerAdress();
				}

				@Tag(0x84)
				Object serverChallenge;

				static IDataParsable serverChallenge() {
					return new Challenge(Challenge.Type.RSP_SERVER);
				}
			}

			@Tag(0x5F37)
			@Description(value = "Server signature")
			Object serverSignature1;

			@Tag(0x04)
			@Description(value = "eUICC CI Public Key Identifier to be used")
			Object euiccCiPKIdToBeUsed;

			static IDataParsable euiccCiPKIdToBeUsed() {
				return new SubjectKeyIdentifier();
			}

			@Tag(0x30)
			@Position(2)
			@Description(value = "Server certificate", 
					detailInfo = "RSP Server Certificate CERT.XXauth.ECDSA")
			Certificate serverCertificate;

			/**
			 * The same CtxParamsForCommonAuthentication type appears again under tag 0xA0 inside
			 * EuiccSigned1, so a change to it alters both the request and the response
			 * description.
			 */
			@Tag(0xA0)
			CtxParamsForCommonAuthentication ctxParamsForCommonAuthentication;
		}
	}
	

	//Response APDU data
	private static class OutputData {
		@Tag(0xBF38)
		@Description("AuthenticateServer response")
		AuthenticateServerResponse authenticateServerResponse;

		static class AuthenticateServerResponse {

			/**
			 * The result branch sits under 0xA0 and the error branch under 0xA1, each as its own
			 * nested class with its own fields.
			 */
			@Tag(0xA0)
			@Description("Result")
			AuthenticateResponseOk authenticateResponseOk;

			@Tag(0xA1)
			@Description("Error")
			AuthenticateResponseError authenticateResponseError;

			static class AuthenticateResponseOk {

				/**
				 * Three children here share tag 0x30; Position 1 to 3 orders them as signed data,
				 * eUICC certificate and EUM certificate.
				 */
				@Tag(0x30)
				@Position(1)
				@Description("eUICC signed information")
				EuiccSigned1 euiccSigned1;

				@Tag(0x5F37)
				@Description("eUICC signature")
				Object euiccSignature1;

				@Tag(0x30)
				@Position(2)
				@Description(value = "CERT.EUICC.ECDSA", detailInfo = "eUICC Certificate signed by the EUM")
				Certificate euiccCertificate;

				@Tag(0x30)
				@Position(3)
				@Description(value = "CERT.EUM.ECDSA", detailInfo = "EUM Certificate signed by the requested CI")
				Certificate eumCertificate;

				/**
				 * Repeats the transaction ID, server address and server challenge of ServerSigned1
				 * with the same decoders, but has no euiccChallenge field and adds EuiccInfo2
				 * under 0xBF22.
				 */
				static class EuiccSigned1 {

					@Tag(0x80)
					Object transactionId;

					static IDataParsable transactionId() {
						return new TransactionId(TransactionId.Provenance.RSP_SERVER);
					}

					@Tag(0x83)
					Object serverAddress;

					static IDataParsable serverAddress() {
						return new ServerAdress();
					}

					@Tag(0x84)
					Object serverChallenge;

					static IDataParsable serverChallenge() {
						return new Challenge(Challenge.Type.RSP_SERVER);
					}

					@Tag(0xBF22)
					@Description("eUICC info")
					EuiccInfo2 euiccInfo2;

					@Tag(0xA0)
					CtxParamsForCommonAuthentication ctxParamsForCommonAuthentication;
				}
			}

			static class AuthenticateResponseError {

				@Tag(0x80)
				Object transactionId;

				static IDataParsable transactionId() {
					return new TransactionId(TransactionId.Provenance.RSP_SERVER);
				}

				@Tag(0x81)
				@Description("Authenticate error code")
				Object authenticateErrorCode;

				/**
				 * Returns null when value is empty, in which case no integer is decoded, and also
				 * for any code other than 1 to 7 or 127. The bytes go through asn1.Integer; for
				 * example the single byte 0x06 gives 6 and the text "eUICC challenge mismatch",
				 * while 0x08 falls to default and leaves result null.
				 */
				static String authenticateErrorCode(byte [] value) {
					String result = null;
					int code;

					if (value.length > 0) {
						code = new com.pelvatix.apduparser.asn1.Integer(value).getValue();
						
						switch (code)
						{
						case 1:
							result = "Invalid certificate";
							break;
							
						case 2:
							result = "Invalid signature";
							break;

						case 3:
							result = "Unsupported curvee";
							break;

						case 4:
							result = "No session context";
							break;

						case 5:
							result = "Invalid OID";
							break;

						case 6:
							result = "eUICC challenge mismatch";
							break;

						case 7:
							result = "CI-PK unknown";
							break;

						case 127:
							result = "Undefined error";
							break;

						default:
							break;
						}
					}
					return result;
				}

			}
		}
	}


	//Contextual parameters for common authentication
	@Description(value = "Contextual parameters for common authentication")
	private static class CtxParamsForCommonAuthentication {

		@Tag(0x80)
		@Description(value = "Matching ID",
				detailInfo = "MatchingId could be the Activation code token or EventID or empty")
		Object matchingId;

		/**
		 * The Matching ID bytes are read as UTF-8 text through Utf8String.
		 */
		static String matchingId(byte[] value) {
			return new Utf8String(value).getValue();
		}


		@Tag(0xA1)
		@Description(value = "Device info")
		DeviceInfo deviceInfo;

		static class DeviceInfo {

			@Tag(0x80)
			@Description(value = "TAC")
			Object tac;


			@Tag(0xA1)
			@Description(value = "Device capabilities")
			DeviceCapabilities deviceCapabilities;

			/**
			 * Each release field pairs with a same-named method returning a VersionType, so all
			 * nine releases are decoded the same way.
			 */
			static class DeviceCapabilities {

				/**
				 * The tags run from 0x80 to 0x88 in field order, one per release.
				 */
				@Tag(0x80)
				@Description("GSM supported release")
				Object gsmSupportedRelease;


				static IDataParsable gsmSupportedRelease() {
					return new VersionType();
				}

				@Tag(0x81)
				@Description("UTRAN supported release")
				Object utranSupportedRelease;

				static IDataParsable utranSupportedRelease() {
					return new VersionType();
				}

				@Tag(0x82)
				@Description("CDMA 2000 ONEX supported release")
				Object cdma2000onexSupportedRelease;

				static IDataParsable cdma2000onexSupportedRelease() {
					return new VersionType();
				}

				@Tag(0x83)
				@Description("CDMA 2000 HRPD supported release")
				Object cdma2000hrpdSupportedRelease;

				static IDataParsable cdma2000hrpdSupportedRelease() {
					return new VersionType();
				}

				@Tag(0x84)
				@Description("CDMA 2000 eHRPD supported release")
				Object cdma2000ehrpdSupportedRelease;

				static IDataParsable cdma2000ehrpdSupportedRelease() {
					return new VersionType();
				}

				@Tag(0x85)
				@Description("E-UTRAN supported release")
				Object eutranSupportedRelease;

				static IDataParsable eutranSupportedRelease() {
					return new VersionType();
				}

				@Tag(0x86)
				@Description("Contactless supported release")
				Object contactlessSupportedRelease;

				static IDataParsable contactlessSupportedRelease() {
					return new VersionType();
				}

				@Tag(0x87)
				@Description("RSP CLR supported release")
				Object rspCrlSupportedRelease;

				static IDataParsable rspCrlSupportedRelease() {
					return new VersionType();
				}

				@Tag(0x88)
				@Description("RSP RPM supported release")
				Object rspRpmSupportedRelease;

				static IDataParsable rspRpmSupportedRelease() {
					return new VersionType();
				}
			}

			@Tag(0x82)
			@Description(value = "IMEI")
			Object imei;
		}
	}
}
