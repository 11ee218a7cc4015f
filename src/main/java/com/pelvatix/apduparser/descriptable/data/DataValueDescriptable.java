/*
 * One node of a parsed data tree, holding a tag, a length, the raw value bytes, text lines that
 * describe the value, child nodes and an Inclusion against a data block. The createFromBerTlv
 * factories fill a fresh root by running BerTlvParser, or BerTlvChainParser when a block offset is
 * given. The setInvalid, setUnknown and setError families set a fixed description string and, in
 * their overloads, also the raw value.
 */
package com.pelvatix.apduparser.descriptable.data;

import com.pelvatix.apduparser.api.IDataValueDescriptable;
import com.pelvatix.apduparser.descriptable.Descriptable;
import com.pelvatix.apduparser.tlv.ITlv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataValueDescriptable extends Descriptable implements IDataValueDescriptable {
    /**
     * Fixed descriptions used by the setUnknown, setInvalid and setError families and by
     * BerTlvParser for fields it cannot find.
     */
    public static final String UNKNOWN = "Unknown";
    public final static String INVALID = "Invalid";
    public final static String ERROR = "Error";

    private byte[] mTag;
    private int mLen;
    /**
     * Stays null until addChild or setChildren is called.
     */
    private List<IDataValueDescriptable> mChildren;
    private byte[] mValue;
    private List<String> mValueDescription;
    /**
     * Defaults to FULL with offset 0, for nodes that are never given an inclusion.
     */
    private Inclusion mInclusion = new Inclusion(IInclusion.Type.FULL);

    public DataValueDescriptable() {
    }

    public DataValueDescriptable(String description) {
        super(description);
    }

    public DataValueDescriptable(String description, String detailInfo) {
        super(description, detailInfo);
    }

    /**
     * Takes only the tag and length from the TLV; the value is left unset.
     */
    public DataValueDescriptable(ITlv iTlv) {
        mTag = iTlv.getTag();
        mLen = iTlv.getLenInt();
    }

    public static DataValueDescriptable createFromBerTlv(Class clazz, byte[] data) {
        // data must be non-null here, because data.length is read before the parser's own null
        // check.
        return createFromBerTlv(clazz, data, 0, data.length);
    }

    public static DataValueDescriptable createFromBerTlv(Class clazz, byte[] data, int start, int end) {
        DataValueDescriptable item = new DataValueDescriptable();
        new BerTlvParser(clazz).parse(data, start, end, item);
        return item;
    }

    public static DataValueDescriptable createFromBerTlv(Class clazz, byte[] data, int dataBlockOffset) {
        DataValueDescriptable item = new DataValueDescriptable();
        // The whole array is parsed, so dataBlockOffset is an index into data itself.
        new BerTlvChainParser(clazz, dataBlockOffset).parse(data, 0, data.length, item);
        return item;
    }

    @Override
    public byte[] tag() {
        return mTag;
    }

    @Override
    public int length() {
        return mLen;
    }

    @Override
    public byte[] value() {
        return mValue;
    }

    @Override
    public List<IDataValueDescriptable> children() {
        return mChildren;
    }

    @Override
    public Inclusion inclusion() {
        return mInclusion;
    }

    @Override
    public List<String> valueDescription() {
        return mValueDescription;
    }

    public void setTag(byte[] tag) {
        this.mTag = tag;
    }

    public void setLen(int len) {
        this.mLen = len;
    }

    public void setChildren(List<IDataValueDescriptable> children) {
        this.mChildren = children;
    }

    public void setValue(byte value) {
        this.mValue = new byte[]{value};
    }

    public void setValue(byte[] value) {
        // Stores the given array reference.
        this.mValue = value;
    }

    public void setValue(byte[] data, int start, int end) {
        // start greater than end throws IllegalArgumentException, and an end past data.length pads
        // the copy with zero bytes.
        this.mValue = Arrays.copyOfRange(data, start, end);
    }

    public void setValue(ITlv tlv) {
        setValue(tlv.getData(), tlv.getValueStart(), tlv.getValueEnd());
    }

    public void setInvalid() {
        setDescription(INVALID);
    }

    public void setInvalid(ITlv tlv) {
        setInvalid();
        setValue(tlv);
    }

    public void setInvalid(byte[] data, int start, int end) {
        setInvalid();
        setValue(data, start, end);
    }

    public void setUnknown() {
        setDescription(UNKNOWN);
    }

    public void setUnknown(ITlv tlv) {
        setUnknown();
        setValue(tlv);
    }

    public void setUnknown(byte[] data, int start, int end) {
        setUnknown();
        setValue(data, start, end);
    }

    public void setError() {
        setDescription(ERROR);
    }

    public void setError(ITlv tlv) {
        setError();
        setValue(tlv);
    }

    public void setError(byte[] data, int start, int end) {
        setError();
        setValue(data, start, end);
    }

    public void setValueDescription(List<String> valueDescription) {
        this.mValueDescription = valueDescription;
    }

    /**
     * Null strings are ignored, and the list is created on the first non-null string.
     */
    public void addValueDescription(String valueDescription) {
        if (valueDescription != null) {
            if (mValueDescription == null) {
                mValueDescription = new ArrayList<>();
            }
            mValueDescription.add(valueDescription);
        }
    }

    public void addChild(IDataValueDescriptable dataValueDescriptable) {
        // The list is created even when the argument is null, so children() then returns an empty
        // list rather than null.
        if (mChildren == null) {
            mChildren = new ArrayList<>();
        }
        if (dataValueDescriptable != null) {
            mChildren.add(dataValueDescriptable);
        }
    }

    public void setInclusion(Inclusion inclusion) {
        this.mInclusion = inclusion;
    }
}
