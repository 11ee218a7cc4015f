/*
 * Parses an SMS TPDU by reading its first byte as the message type indicator and handing the whole
 * range to the matching SMS type parser, which adds its children to the same node. How the
 * indicator is read depends on direction, so setDirection must be called before parse when the
 * TPDU is not going to the mobile station. After parse, getEmbeddedProcedure returns what an
 * SMS-DELIVER or SMS-SUBMIT parser found.
 */
package com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects;

import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.BaseCTlv;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.tpdu.TpMti;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.type.SmsCommand;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.type.SmsDeliver;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.type.SmsDeliverReport;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.type.SmsStatusReport;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.type.SmsSubmit;
import com.pelvatix.apduparser.specs.etsi.commands.cat.ctlv.objects.gsm.sms.type.SmsSubmitReport;
import com.pelvatix.apduparser.specs.etsi.commands.cat.objects.EmbeddedProcedure;

/**
 * Short Message Transfer Protocol Data Unit (SM-TPDU)
 */
public class ThreeGppSmsTpdu extends BaseCTlv {

    /**
     * Defaults to true, so without setDirection the TPDU is read as sent to the mobile station.
     */
    private boolean mToMobileStation = true;
    /**
     * Assigned only for SMS-DELIVER and SMS-SUBMIT; other types leave it as it was, which is null
     * on a new instance.
     */
    protected EmbeddedProcedure mEmbeddedProcedure;

    public ThreeGppSmsTpdu() {
        // do nothing
    }

    // direction of the TPDU, used to interpret the message type indicator
    public void setDirection(final boolean toMobileStation) {
        mToMobileStation = toMobileStation;
    }

    @Override
    public void parse(final byte[] bytes, final int begin, final int end, final DataValueDescriptable node) {
        node.setDescription("3GPP-SMS TPDU");
        if (begin < end) {
            int pos = begin;
            TpMti tpMti = new TpMti(mToMobileStation);
            DataValueDescriptable tpMtiNode = new DataValueDescriptable();
            // Only the first byte goes to TpMti; getType is read after this call to choose the
            // parser.
            tpMti.parse(bytes, pos, pos + 1, tpMtiNode);

            node.addChild(tpMtiNode);

            TpMti.Type type = tpMti.getType();

            if(type != null) {
                switch (type) {
                    case SMS_DELIVER:
                        SmsDeliver smsDeliver = new SmsDeliver();
                        // The type parsers get the range from begin, so they read the first byte
                        // again rather than skipping it.
                        smsDeliver.parse(bytes, pos, end, node);
                        mEmbeddedProcedure = smsDeliver.getEmbeddedProcedure();
                        break;
                    case SMS_DELIVER_REPORT:
                        (new SmsDeliverReport()).parse(bytes, pos, end, node);
                        break;
                    case SMS_STATUS_REPORT:
                        (new SmsStatusReport()).parse(bytes, pos, end, node);
                        break;
                    case SMS_COMMAND:
                        (new SmsCommand()).parse(bytes, pos, end, node);
                        break;
                    case SMS_SUBMIT:
                        SmsSubmit smsSubmit = new SmsSubmit();
                        smsSubmit.parse(bytes, pos, end, node);
                        mEmbeddedProcedure = smsSubmit.getEmbeddedProcedure();
                        break;
                    case SMS_SUBMIT_REPORT:
                        (new SmsSubmitReport()).parse(bytes, pos, end, node);
                        break;
                }
            }else {
                // An unrecognised indicator leaves the whole range, first byte included, as one
                // unknown child after the indicator node.
                tpMtiNode = new DataValueDescriptable();
                tpMtiNode.setUnknown(bytes, pos, end);
                node.addChild(tpMtiNode);
            }
        }
    }

    public EmbeddedProcedure getEmbeddedProcedure() {
        return mEmbeddedProcedure;
    }
}
