/*
 * Decodes an application identifier byte range into a DataValueDescriptable tree. The whole value
 * is stored as hex first. Unless the object is built for short format, a category is then read
 * from the first byte's high nibble, and non-proprietary known categories get a fixed split into
 * RID and PIX sub-fields. Every node's inclusion is computed against a data-block offset given at
 * construction, and inner classes decode the provider code and field according to the RID and
 * application code found. getApplicationName maps raw AID bytes to a name from the same RID tables
 * without building a tree.
 */
package com.pelvatix.apduparser.objects;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.DataValueDescriptable;
import com.pelvatix.apduparser.descriptable.data.IDataParsable;
import com.pelvatix.apduparser.descriptable.data.Inclusion;
import com.pelvatix.apduparser.utils.Utils;

public class Aid implements IDataParsable {

    /**
     * Boundary used by resolveInclusion: bytes at or after this index count as inside the data
     * block.
     */
    private int mDataBlockOffset;
    /**
     * When true, parse stops right after recording the hex value.
     */
    private boolean mShortFormat;

    /**
     * Default offset: since no start index of zero or more is below -1, every range resolves to
     * FULL inclusion.
     */
    private static final int IDENTIFIED = -1;

    public Aid() {
        this(IDENTIFIED, false);
    }

    public Aid(boolean shortFormat) {
        this(IDENTIFIED, shortFormat);
    }

    public Aid(int dataBlockOffset) {
        this(dataBlockOffset, false);
    }

    public Aid(int dataBlockOffset, boolean shortFormat) {
        mDataBlockOffset = dataBlockOffset;
        mShortFormat = shortFormat;
    }

    @Override
    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        // Every call, short format or not, first stores the range as the root value along with its
        // hex text.
        root.setValue(data, start, end);
        root.addValueDescription(Utils.bytesToHex(root.value()));

        if (mShortFormat) {
            return;
        }

        // An empty range keeps only the hex value, with no inclusion and no children.
        int valueLen = end - start;
        if (valueLen > 0) {
            // A nibble other than A, D, E or F gives null, which is treated like proprietary: the
            // root still gets its inclusion but no children.
            Category category = Category.parse(root.value()[0]);
            boolean valid = true;
            if (category == null || category == Category.PROPRIETARY) {
                valid = false;
            }

            root.setInclusion(resolveInclusion(start, end));
            if (!valid) {
                return;
            }

            // Field layout from start is RID 5 bytes, application code 2, country code 2, provider
            // code 3 and provider field 4, so a 16-byte AID fills every field; each field is added
            // only if it ends at or before end.
            int itemStart = start;
            int itemEnd = start + 5;
            Rid rid = null;
            if (itemEnd <= end) {
                DataValueDescriptable ridItem = new DataValueDescriptable("RID", "Registered application provider IDentifier");
                ridItem.setValue(data, itemStart, itemEnd);
                ridItem.setInclusion(resolveInclusion(itemStart, itemEnd));
                // Rid.parse yields null for an unrecognised RID; the RID node is still added, only
                // without a name, and the provider decoders then fall back to raw values.
                rid = Rid.parse(ridItem.value());
                if (rid != null) {
                    ridItem.addValueDescription(rid.getDescription());
                }
                root.addChild(ridItem);
            }

            // The cursor advances even when the RID did not fit, but in that case the range is
            // under 5 bytes and every later bounds check fails too.
            itemStart = itemEnd;
            itemEnd += 2;
            // Stays 0 when the application code does not fit, in which case the whole PIX block
            // below is skipped and the value is never read.
            int appCodeValue = 0;
            if (itemEnd <= end) {
                DataValueDescriptable pix = new DataValueDescriptable("PIX", "Proprietary application Identifier eXtension");
                // PIX itself carries no value, and its inclusion is resolved over the
                // application-code bytes only.
                pix.setInclusion(resolveInclusion(itemStart, itemEnd));

                DataValueDescriptable appCode = new DataValueDescriptable("Application code", "Used for identification of the standardized ETSI or 3G card application");
                appCode.setValue(data, itemStart, itemEnd);
                appCode.setInclusion(resolveInclusion(itemStart, itemEnd));

                // This number drives the switches in both provider decoders, where decimal cases
                // such as 4098 equal table codes such as 0x1002.
                appCodeValue = Utils.bytesToInt(appCode.value());
                if (rid != null) {
                    appCode.addValueDescription(rid.getApplicationCodeDescription(appCode.value()));
                }
                pix.addChild(appCode);

                itemStart = itemEnd;
                itemEnd += 2;
                if (itemEnd <= end) {
                    DataValueDescriptable cc = new DataValueDescriptable("Country code", "Indicates the country of the application provider of the ETSI or 3G standardized application");
                    cc.setValue(data, itemStart, itemEnd);
                    cc.setInclusion(resolveInclusion(itemStart, itemEnd));
                    // Leading uppercase F characters are stripped from the hex text, so a hex
                    // string FF49 is shown as 49.
                    cc.addValueDescription(Utils.bytesToHex(cc.value()).replaceAll("^F+", ""));
                    pix.addChild(cc);
                }

                itemStart = itemEnd;
                itemEnd += 3;
                if (itemEnd <= end) {
                    DataValueDescriptable apc = new DataValueDescriptable("Application provider code", "Individual code for the application provider of the ETSI or 3G standardized  application");
                    // Decoded by RID and application code; an unknown combination keeps the three
                    // bytes as a raw value.
                    new ApplicationProviderCode(rid, appCodeValue).parse(data, itemStart, itemEnd, apc);
                    pix.addChild(apc);
                }

                itemStart = itemEnd;
                itemEnd += 4;
                if (itemEnd <= end) {
                    DataValueDescriptable apf = new DataValueDescriptable("Application provider field", "The use of this field is entirely up to the application provider");
                    // Same approach for the four-byte field: known combinations split it into a
                    // three-byte reference or version plus the remaining byte.
                    new ApplicationProviderField(rid, appCodeValue).parse(data, itemStart, itemEnd, apf);
                    pix.addChild(apf);
                }

                root.addChild(pix);
            }
        }
    }

    /**
     * Returns null when the array has fewer than 7 bytes, when the first 5 bytes match no RID, or
     * when that RID has no entry for the code in bytes 5 and 6; the OMA and WIMAX RIDs always give
     * null.
     */
    public String getApplicationName(byte[] aid) {
        String applicationName = null;

        if (aid.length > 6) {
            Rid rid = Rid.parse(Utils.range(aid, 0, 5));
            if (rid != null) {
                applicationName = rid.getApplicationCodeDescription(Utils.range(aid, 5, 7));
            }
        }

        return applicationName;
    }

    /**
     * Classifies [start, end) against mDataBlockOffset: FULL when the range starts at or after it,
     * PARTIAL with the distance into the range when it falls strictly inside, else NONE. With
     * offset 7, range 7..9 is FULL, 5..9 is PARTIAL with offset 2, and 5..7 is NONE because the
     * end is exclusive.
     */
    private Inclusion resolveInclusion(int start, int end) {
        Inclusion inclusion;
        if (mDataBlockOffset <= start) {
            inclusion = new Inclusion(IDataValueDescriptable.IInclusion.Type.FULL);
        } else if (start < mDataBlockOffset && mDataBlockOffset < end) {
            int offset = mDataBlockOffset - start;
            inclusion = new Inclusion(IDataValueDescriptable.IInclusion.Type.PARTIAL, offset);
        } else {
            inclusion = new Inclusion(IDataValueDescriptable.IInclusion.Type.NONE);
        }
        return inclusion;
    }

    /**
     * Declared as an inner class rather than static, so it and its nested decoders share the outer
     * resolveInclusion and data-block offset.
     */
    private class ApplicationProviderCode implements IDataParsable {

        private Rid mRid;
        private int mAppCodeValue;

        ApplicationProviderCode(Rid rid, int appCodeValue) {
            mRid = rid;
            mAppCodeValue = appCodeValue;
        }

        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
            // Set to true only when the RID and code pair has a known layout; otherwise the whole
            // range is stored raw on the root.
            boolean parsable = false;

            // ETSI codes 1, 2 and 4 get a two-byte card issuer code and then the industry code,
            // while codes 3 and 5 get only the industry code; in both cases the industry code
            // begins at start + 2.
            if (mRid == Rid.ETSI) {
                switch (mAppCodeValue) {
                    case 1:
                    case 2:
                    case 4:
                        DataValueDescriptable cic = new DataValueDescriptable();
                        new CardIssuerCode().parse(data, start, start + 2, cic);
                        root.addChild(cic);
                        // falls through: industry code follows the card issuer code
                    case 3:
                    case 5:
                        parsable = true;
                        DataValueDescriptable ic = new DataValueDescriptable();
                        new IndustryCode().parse(data, start + 2, end, ic);
                        root.addChild(ic);
                        break;
                }

            } else if (mRid == Rid._3GPP) {
                // The decimal cases equal 3GPP codes 0x1001 to 0x1009: issuer code first for
                // 0x1001 to 0x1004, 0x1008 and 0x1009, and industry code only for 0x1005 to
                // 0x1007.
                switch (mAppCodeValue) {
                    case 4097:
                    case 4098:
                    case 4099:
                    case 4100:
                    case 4104:
                    case 4105:
                        DataValueDescriptable cic = new DataValueDescriptable();
                        new CardIssuerCode().parse(data, start, start + 2, cic);
                        root.addChild(cic);
                        // falls through: industry code follows the card issuer code
                    case 4101:
                    case 4102:
                    case 4103:
                        parsable = true;
                        DataValueDescriptable ic = new DataValueDescriptable();
                        new IndustryCode().parse(data, start + 2, end, ic);
                        root.addChild(ic);
                        break;
                }

            } else if (mRid == Rid._3GPP2) {
                // 3GPP2 has one known code, 4098 (0x1002), which is decoded as issuer code plus
                // industry code.
                switch (mAppCodeValue) {
                    case 4098:
                        parsable = true;
                        DataValueDescriptable cic = new DataValueDescriptable();
                        new CardIssuerCode().parse(data, start, start + 2, cic);
                        root.addChild(cic);

                        DataValueDescriptable ir = new DataValueDescriptable();
                        new IndustryCode().parse(data, start + 2, end, ir);
                        root.addChild(ir);
                        break;
                }
            }

            // When the range is decoded, the root holds no value itself; the bytes live only in
            // its children.
            if (!parsable) {
                root.setValue(data, start, end);
            }
            // Inclusion is resolved over three bytes from start, the provider code length as
            // sliced by the caller.
            root.setInclusion(resolveInclusion(start, start + 3));
        }

        /**
         * Two-byte issuer code, shown as hex with leading F characters removed.
         */
        private class CardIssuerCode implements IDataParsable {

            @Override
            public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
                root.setDescription("Card issuer code");
                root.setValue(data, start, end);
                root.setInclusion(resolveInclusion(start, end));
                root.addValueDescription(Utils.bytesToHex(root.value()).replaceAll("^F+", ""));
            }

        }

        /**
         * Takes whatever bytes remain after the issuer code position, which is one byte for a
         * three-byte provider code.
         */
        private class IndustryCode implements IDataParsable {

            @Override
            public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
                root.setDescription("Industry Code");
                root.setValue(data, start, end);
                root.setInclusion(resolveInclusion(start, end));
            }

        }

    }

    /**
     * Mirrors ApplicationProviderCode for the four-byte provider field, choosing between a toolkit
     * reference and a specification version for the first three bytes.
     */
    private class ApplicationProviderField implements IDataParsable {

        private Rid mRid;
        private int mAppCodeValue;

        ApplicationProviderField(Rid rid, int appCodeValue) {
            mRid = rid;
            mAppCodeValue = appCodeValue;
        }

        @Override
        public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
            boolean parsable = false;

            // ETSI codes 1, 2 and 4 give a three-byte TAR followed by the remaining byte as
            // provider-specific data.
            if (mRid == Rid.ETSI) {
                switch (mAppCodeValue) {
                    case 1:
                    case 2:
                    case 4:
                        parsable = true;
                        DataValueDescriptable tar = new DataValueDescriptable();
                        new ToolkitApplicationReference().parse(data, start, start + 3, tar);
                        root.addChild(tar);

                        DataValueDescriptable apsd = new DataValueDescriptable();
                        new ApplicationProviderSpecificData().parse(data, start + 3, end, apsd);
                        root.addChild(apsd);
                        break;
                }

            } else if (mRid == Rid._3GPP) {
                // 3GPP codes 0x1001, 0x1002, 0x1008 and 0x1009 start with a specification version,
                // while 0x1003 (4099) starts with a TAR instead.
                switch (mAppCodeValue) {
                    case 4097:
                    case 4098:
                    case 4104:
                    case 4105:
                        parsable = true;
                        DataValueDescriptable sv = new DataValueDescriptable();
                        new SpecificationVersion().parse(data, start, start + 3, sv);
                        root.addChild(sv);

                        DataValueDescriptable apsd = new DataValueDescriptable();
                        new ApplicationProviderSpecificData().parse(data, start + 3, end, apsd);
                        root.addChild(apsd);
                        break;

                    case 4099:
                        parsable = true;
                        DataValueDescriptable tar = new DataValueDescriptable();
                        new ToolkitApplicationReference().parse(data, start, start + 3, tar);
                        root.addChild(tar);

                        // This assigns rather than redeclares: a variable declared in one case is
                        // in scope for the whole switch block, so a second declaration would not
                        // compile.
                        apsd = new DataValueDescriptable();
                        new ApplicationProviderSpecificData().parse(data, start + 3, end, apsd);
                        root.addChild(apsd);
                        break;
                }

            } else if (mRid == Rid._3GPP2) {
                switch (mAppCodeValue) {
                    case 4098:
                        parsable = true;
                        DataValueDescriptable sv = new DataValueDescriptable();
                        new SpecificationVersion().parse(data, start, start + 3, sv);
                        root.addChild(sv);

                        DataValueDescriptable apsd = new DataValueDescriptable();
                        new ApplicationProviderSpecificData().parse(data, start + 3, end, apsd);
                        root.addChild(apsd);

                        break;
                }
            }

            if (!parsable) {
                root.setValue(data, start, end);
            }
            // Inclusion covers only the first three of the field's four bytes.
            root.setInclusion(resolveInclusion(start, start + 3));
        }

        private class ToolkitApplicationReference implements IDataParsable {

            @Override
            public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
                root.setDescription("TAR", "Toolkit Application Reference");
                root.setValue(data, start, end);
                root.setInclusion(resolveInclusion(start, end));
            }

        }

        private class ApplicationProviderSpecificData implements IDataParsable {

            @Override
            public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
                root.setDescription("Application Provider specific data");
                root.setValue(data, start, end);
                root.setInclusion(resolveInclusion(start, end));
            }

        }

        private class SpecificationVersion implements IDataParsable {

            @Override
            public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
                root.setDescription("Specification version");
                root.setValue(data, start, end);
                root.setInclusion(resolveInclusion(start, end));
            }

        }

    }

    private enum Category {

        INTERNATIONAL, NATIONAL, STANDARD, PROPRIETARY;

        static Category parse(byte firstByte) {
            // The shift sign-extends a negative byte, so the mask keeps only the high nibble: 0xA0
            // is -96, shifts to -6 and masks to 0xA.
            int category = (firstByte >> 4) & 0x0F;

            if (category == 0xA) {
                return INTERNATIONAL;

            } else if (category == 0xD) {
                return NATIONAL;

            } else if (category == 0xE) {
                return STANDARD;

            } else if (category == 0xF) {
                return PROPRIETARY;
            }

            // Any other nibble, such as 0x0, gives null, which parse treats as not valid.
            return null;
        }
    }

    private enum Rid {

        ETSI("ETSI"), _3GPP("3GPP"), _3GPP2("3GPP2"), OMA("OMA"),WIMAX("WiMAX"), GP("GP");

        String mDescription;

        Rid(String description) {
            mDescription = description;
        }
        
        static Rid parse(byte[] value) {
            // The five RID bytes are read as one long and compared with fixed constants; no match
            // returns null.
            long rid = Utils.bytesToLong(value);
            
            if (rid == 687194767369l) {
                return Rid.ETSI;
            } else if (rid == 687194767495l) {
                return Rid._3GPP;
            } else if (rid == 687194768195l) {
                return Rid._3GPP2;
            } else if (rid == 687194768402l) {
                return Rid.OMA;
            } else if (rid == 687194768420l) {
                return Rid.WIMAX;
            } else if (rid == 687194767697l) {
                return Rid.GP;
            }
            
            return null;
        }

        String getDescription() {
            return mDescription;
        }
        
        /**
         * Dispatches to the table for this RID. OMA and WIMAX have no table, so they return null,
         * as do codes missing from a table.
         */
        String getApplicationCodeDescription(byte[] value) {
            String description = null;
            int code = Utils.bytesToInt(value);
            
            if (this == ETSI) {
                description = getEtsiAppCodeDescription(code);
                
            } else if (this == _3GPP) {
                description = get3gppAppCodeDescription(code);
            
            } else if (this == _3GPP2) {
                description = get3gpp2AppCodeDescription(code);
            
            } else if (this == GP) {
                description = getGpAppCodeDescription(code);
            }
            
            return description;
        }

        private String getEtsiAppCodeDescription(int code) {
            String description;
            // Codes 0x101 and 0x201 have names here but no layout in the provider decoders, so
            // their provider fields stay raw.
            switch (code) {
                case 0x1:
                    description = "GSM";
                    break;

                case 0x2:
                    description = "GSM SIM toolkit";
                    break;

                case 0x3:
                    description = "GSM SIM API for Java Card";
                    break;

                case 0x4:
                    description = "TETRA";
                    break;

                case 0x5:
                    description = "UICC API for Java Card";
                    break;

                case 0x101:
                    description = "DVB CBMS KMS";
                    break;

                case 0x201:
                    description = "M2MSM";
                    break;

                default:
                    description = null;
            }

            return description;
        }

        private String get3gppAppCodeDescription(int code) {
            String description;
            switch (code) {
                case 0x1001:
                    description = "UICC";
                    break;

                case 0x1002:
                    description = "USIM";
                    break;

                case 0x1003:
                    description = "USIM toolkit";
                    break;

                case 0x1004:
                    description = "ISIM";
                    break;

                case 0x1005:
                    description = "(U)SIM API for Java Card";
                    break;

                case 0x1006:
                    description = "ISIM API for Java Card";
                    break;

                case 0x1007:
                    description = "Contact Manager API for Java Card";
                    break;

                case 0x1008:
                    description = "USIM-INI";
                    break;

                case 0x1009:
                    description = "USIM-RN";
                    break;

                default:
                    description = null;
            }

            return description;
        }

        private String get3gpp2AppCodeDescription(int code) {
            String description;
            switch (code) {
                case 0x1002:
                    description = "CSIM";
                    break;

                default:
                    description = null;
            }

            return description;
        }

        private String getGpAppCodeDescription(int code) {
            String description;
            switch (code) {
                case 0x00:
                    description = "Issuer Security Domain";
                    break;

                default:
                    description = null;
            }

            return description;
        }
    }

}
