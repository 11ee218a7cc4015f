/*
 * Describes the GetRat ES10b function, whose request is the bare 0xBF43 tag and whose response
 * holds a rules authorisation table. The nested classes follow the response down from 0xBF43
 * through the table (0xA0) and the rule (0x30) to that rule's PPR IDs, allowed operators and
 * flags, and they go with the raw bytes to DataValueDescriptable.createFromBerTlv. PPR IDs and
 * operator IDs are decoded by PprIds and OperatorId; only the flags are turned into text in this
 * file.
 */
package com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10b;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.asn1.BitString;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.Es10Function;
import com.pelvatix.apduparser.specs.sgp22.objects.OperatorId;
import com.pelvatix.apduparser.specs.sgp22.objects.PprIds;

public class GetRat extends Es10Function {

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

		@Tag(0xBF43)
		@Description(value = "GetRat request")
		Object request;
	}

	private static class OutputData {

		@Tag(0xBF43)
		@Description(value = "GetRat response")
		Response response;

		private static class Response {

			@Tag(0xA0)
			@Description(value = "Rules authorisation table")
			ProfilePolicyAuthorisationTable rulesAuthorisationTable;

			private static class ProfilePolicyAuthorisationTable {

				@Tag(0x30)
				@Description(value = "Profile policy authorisation rule")
				ProfilePolicyAuthorisationRule rule;

				private static class ProfilePolicyAuthorisationRule {

					@Tag(0x80)
					@Description(value = "Profile policy rules")
					Object pprIds;

					static IDataParsable pprIds() {
						return new PprIds();
					}


					@Tag(0xA1)
					@Description(value = "Allowed operators")
					AllowedOperators allowedOperatorsList;

					private static class AllowedOperators {

						@Tag(0x30)
						@Description(value = "Operator Id")
						OperatorId operatorId;
					}


					@Tag(0x82)
					@Description(value = "Profile policy rule flags")
					Object pprFlags;

					/**
					 * Returns null for an empty value, for a BitString that reports itself
					 * invalid, or when bit 0 is clear; only a valid string with bit 0 set yields
					 * "Consent required". BitString decides which bit of the bytes counts as bit
					 * 0.
					 */
					static String pprFlags(byte [] value) {
						BitString bitString;
						String result = null;

						if (value.length > 0) {
							bitString = new BitString(value);
							if (bitString.isValid() && bitString.bitIsSet(0)) {
								result = "Consent required";
							}
						}
						return result;
					}
				}
			}
		}
	}
}
