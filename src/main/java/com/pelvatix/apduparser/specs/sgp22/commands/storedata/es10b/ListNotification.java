/*
 * Describes the ListNotification ES10b function: the request under 0xBF28 carries a profile
 * management operation, and the response under the same tag has a notification metadata list
 * branch and an error branch. Both description methods pass the nested class with the raw bytes to
 * DataValueDescriptable.createFromBerTlv. The operation is decoded by NotificationEvent, each
 * metadata entry under 0xBF2F by NotificationMetadata, and the error code by resultError.
 */
package com.pelvatix.apduparser.specs.sgp22.commands.storedata.es10b;

import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.model.Status;
import com.pelvatix.apduparser.specs.sgp22.commands.storedata.Es10Function;
import com.pelvatix.apduparser.specs.sgp22.objects.NotificationEvent;
import com.pelvatix.apduparser.specs.sgp22.objects.NotificationMetadata;

public class ListNotification extends Es10Function {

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

		@Tag(0xBF28)
		@Description(value = "ListNotification request")
		ListNotificationRequest listNotificationRequest;

		static class ListNotificationRequest {

			@Tag(0x81)
			@Description(value = "Profile management operation")
			Object profileManagementOperation;

			/**
			 * The request's operation under tag 0x81 is decoded by NotificationEvent rather than
			 * mapped to text in this file.
			 */
			static IDataParsable profileManagementOperation() {
				return new NotificationEvent();
			}
		}
	}

	private static class OutputData {

		@Tag(0xBF28)
		@Description(value = "ListNotification response")
		ListNotificationResponse listNotificationRequest;

		static class ListNotificationResponse {

			@Tag(0xA0)
			@Description(value = "Notification metadata list")
			NotificationMetadataList notificationMetadataList;

			static class NotificationMetadataList {

				@Tag(0xBF2F)
				@Description(value = "Notification metadata")
				NotificationMetadata notificationMetadata;
			}

			@Tag(0x81)
			@Description(value = "Error")
			Object resultError;

			/**
			 * An empty value returns null without decoding; otherwise the bytes go through
			 * asn1.Integer, and only code 127 has a text, so for example 0x7F gives "Undefined
			 * error" while 0x01 gives null.
			 */
			static String resultError(byte[] value) {
				String description = null;
				int code;

				if (value.length > 0) {
					code = new com.pelvatix.apduparser.asn1.Integer(value).getValue();
					
					switch (code)
					{
					case 127:
						description = "Undefined error";
						break;
		
					default:
						break;
					}
				}

				return description;
			}
		}
	}
}
