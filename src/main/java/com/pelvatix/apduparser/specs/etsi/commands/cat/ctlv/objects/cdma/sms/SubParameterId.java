/*
 * Maps a one-byte subparameter tag to one of twenty-four named constants, and then maps that
 * constant to a new decoder object for the subparameter's value. The path is parse on the raw tag
 * byte, then a null check, then getDataParsable on the constant. getDataParsable builds a fresh
 * IDataParsable per call, so decoders never share state. Each constant has its own decoder class
 * and a fixed label returned by getDescription.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms;

import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters.AlertOnMessageDelivery;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters.CallBackNumber;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters.DeferredDeliveryTimeAbsolute;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters.DeferredDeliveryTimeRelative;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters.EnhancedVmn;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters.EnhancedVmnAck;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters.LanguageIndicator;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters.MessageCenterTimeStamp;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters.MessageDepositIndex;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters.MessageDisplayMode;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters.MessageIdentifier;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters.MessageStatus;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters.MultipleEncodingUserData;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters.NumberOfMessages;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters.PriorityIndicator;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters.PrivacyIndicator;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters.ReplyOption;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters.ServiceCategoryProgramData;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters.ServiceCategoryProgramResults;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters.TpFailureCause;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters.UserData;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters.UserResponseCode;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters.ValidityPeriodAbsolute;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.cdma.sms.subparameters.ValidityPeriodRelative;

public enum SubParameterId {
    /**
     * The constants are declared in tag order, so for every recognised tag parse returns the
     * constant whose ordinal() equals that tag. Inserting a constant anywhere but the end would
     * break that match, even though parse itself would still work.
     */
    MESSAGE_IDENTIFIER("Message Identifier"),
    USER_DATA("User Data"),
    USER_RESPONSE_CODE("User Response Code"),
    MESSAGE_CENTER_TIMESTAMP("Message Center Time Stamp"),
    VALIDITY_PERIOD_ABSOLUTE("Validity Period \u00e2\u20ac\u201c Absolute"),
    VALIDITY_PERIOD_RELATIVE("Validity Period \u00e2\u20ac\u201c Relative"),
    DEFERRED_DELIVERY_TIME_ABSOLUTE("Deferred Delivery Time \u00e2\u20ac\u201c Absolute"),
    DEFERRED_DELIVERY_TIME_RELATIVE("Deferred Delivery Time \u00e2\u20ac\u201c Relative"),
    PRIORITY_INDICATOR("Priority Indicator"),
    PRIVACY_INDICATOR("Privacy Indicator"),
    REPLY_OPTION("Reply Option"),
    NUMBER_OF_MESSAGES("Number of Messages"),
    ALERT_ON_MESSAGE_DELIVERY("Alert on Message Delivery"),
    LANGUAGE_INDICATOR("Language Indicator"),
    CALL_BACK_NUMBER("Call-Back Number"),
    MESSAGE_DISPLAY_MODE("Message Display Mode"),
    MULTIPLE_ENCODING_USER_DATA("Multiple Encoding User Data"),
    MESSAGE_DEPOSIT_INDEX("Message Deposit Index"),
    SERVICE_CATEGORY_PROGRAM_DATA("Service Category Program Data"),
    SERVICE_CATEGORY_PROGRAM_RESULTS("Service Category Program Results"),
    MESSAGE_STATUS("Message Status"),
    TP_FAILURE_STATUS("TP-Failure Cause"),
    ENHANCED_VMN("Enhanced VMN"),
    ENHANCED_VMN_ACK("Enhanced VMN Ack");

    /**
     * Display label for the subparameter. Only the constructor assigns it, and nothing writes it
     * afterwards.
     */
    private String mDescription;

    /**
     * Enum constructors are implicitly private, so the twenty-four constants above are the only
     * instances that can exist.
     */
    SubParameterId(String description) {
        this.mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Tests the byte against 0 through 23 one at a time, with the tags written in decimal rather
     * than hex. For example, (byte) 14 returns CALL_BACK_NUMBER after fourteen failed comparisons.
     * (byte) 24 matches nothing, and neither does (byte) 0xFF, which is -1 as a Java byte.
     */
    public static SubParameterId parse(byte tagValue) {
        if (tagValue == 0) {
            return MESSAGE_IDENTIFIER;
        } else if (tagValue == 1) {
            return USER_DATA;
        } else if (tagValue == 2) {
            return USER_RESPONSE_CODE;
        } else if (tagValue == 3) {
            return MESSAGE_CENTER_TIMESTAMP;
        } else if (tagValue == 4) {
            return VALIDITY_PERIOD_ABSOLUTE;
        } else if (tagValue == 5) {
            return VALIDITY_PERIOD_RELATIVE;
        } else if (tagValue == 6) {
            return DEFERRED_DELIVERY_TIME_ABSOLUTE;
        } else if (tagValue == 7) {
            return DEFERRED_DELIVERY_TIME_RELATIVE;
        } else if (tagValue == 8) {
            return PRIORITY_INDICATOR;
        } else if (tagValue == 9) {
            return PRIVACY_INDICATOR;
        } else if (tagValue == 10) {
            return REPLY_OPTION;
        } else if (tagValue == 11) {
            return NUMBER_OF_MESSAGES;
        } else if (tagValue == 12) {
            return ALERT_ON_MESSAGE_DELIVERY;
        } else if (tagValue == 13) {
            return LANGUAGE_INDICATOR;
        } else if (tagValue == 14) {
            return CALL_BACK_NUMBER;
        } else if (tagValue == 15) {
            return MESSAGE_DISPLAY_MODE;
        } else if (tagValue == 16) {
            return MULTIPLE_ENCODING_USER_DATA;
        } else if (tagValue == 17) {
            return MESSAGE_DEPOSIT_INDEX;
        } else if (tagValue == 18) {
            return SERVICE_CATEGORY_PROGRAM_DATA;
        } else if (tagValue == 19) {
            return SERVICE_CATEGORY_PROGRAM_RESULTS;
        } else if (tagValue == 20) {
            return MESSAGE_STATUS;
        } else if (tagValue == 21) {
            return TP_FAILURE_STATUS;
        } else if (tagValue == 22) {
            return ENHANCED_VMN;
        } else if (tagValue == 23) {
            return ENHANCED_VMN_ACK;
        }
        // Null is the only signal for an unrecognised tag, since no exception is thrown, so
        // callers must check the result before passing it to getDataParsable.
        return null;
    }

    /**
     * Builds a new decoder for the given constant. A null argument makes the switch throw
     * NullPointerException, so the null that parse returns must be handled first. For example,
     * MESSAGE_STATUS returns a new MessageStatus, and two calls with the same constant return two
     * separate objects.
     */
    public static IDataParsable getDataParsable(SubParameterId ieiObj) {
        switch (ieiObj) {
            case MESSAGE_IDENTIFIER:
                return new MessageIdentifier();
            case USER_DATA:
                return new UserData();
            case USER_RESPONSE_CODE:
                return new UserResponseCode();
            case MESSAGE_CENTER_TIMESTAMP:
                return new MessageCenterTimeStamp();
            case VALIDITY_PERIOD_ABSOLUTE:
                return new ValidityPeriodAbsolute();
            case VALIDITY_PERIOD_RELATIVE:
                return new ValidityPeriodRelative();
            case DEFERRED_DELIVERY_TIME_ABSOLUTE:
                return new DeferredDeliveryTimeAbsolute();
            case DEFERRED_DELIVERY_TIME_RELATIVE:
                return new DeferredDeliveryTimeRelative();
            case PRIORITY_INDICATOR:
                return new PriorityIndicator();
            case PRIVACY_INDICATOR:
                return new PrivacyIndicator();
            case REPLY_OPTION:
                return new ReplyOption();
            case NUMBER_OF_MESSAGES:
                return new NumberOfMessages();
            case ALERT_ON_MESSAGE_DELIVERY:
                return new AlertOnMessageDelivery();
            case LANGUAGE_INDICATOR:
                return new LanguageIndicator();
            case CALL_BACK_NUMBER:
                return new CallBackNumber();
            case MESSAGE_DISPLAY_MODE:
                return new MessageDisplayMode();
            case MULTIPLE_ENCODING_USER_DATA:
                return new MultipleEncodingUserData();
            case MESSAGE_DEPOSIT_INDEX:
                return new MessageDepositIndex();
            case SERVICE_CATEGORY_PROGRAM_DATA:
                return new ServiceCategoryProgramData();
            case SERVICE_CATEGORY_PROGRAM_RESULTS:
                return new ServiceCategoryProgramResults();
            case MESSAGE_STATUS:
                return new MessageStatus();
            case TP_FAILURE_STATUS:
                return new TpFailureCause();
            case ENHANCED_VMN:
                return new EnhancedVmn();
            case ENHANCED_VMN_ACK:
                return new EnhancedVmnAck();
            // Every current constant has a case above, so this branch runs only if a constant is
            // added without a matching case. The method then returns null instead of failing, and
            // callers would see the same result as for an unknown tag.
            default:
                break;
        }
        return null;
    }

}
