/*
 * Builds a tree of DataValueDescriptable nodes from BER-TLV bytes by matching each tag against the
 * fields of a description class through reflection. A field's @Tag, or the @Tag of its type,
 * selects the field. @Description supplies the node text, and @Constructed, or else the tag's own
 * constructed bit, decides whether to recurse. When it recurses, the field's type becomes the
 * parent type for the nested bytes. Otherwise a static method named like the field can describe
 * the value. mUtilizedFieldsMap is shared across this recursion, so repeated tags map to
 * successive fields.
 */
package com.pelvatix.apduparser.descriptable.data;

import com.pelvatix.apduparser.annotations.Constructed;
import com.pelvatix.apduparser.annotations.Description;
import com.pelvatix.apduparser.annotations.Position;
import com.pelvatix.apduparser.annotations.Tag;
import com.pelvatix.apduparser.tlv.BerTlv;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class BerTlvParser implements IDataParsable {
    /**
     * Description class for the top level; when it is null, parse adds nothing.
     */
    private Class mClazz;
    /**
     * For each parent type, the fields already used by items at the current level; an entry is
     * dropped once that level finishes.
     */
    private Map<Class, Set<Field>> mUtilizedFieldsMap;

    public BerTlvParser(Class clazz) {
        mClazz = clazz;
        mUtilizedFieldsMap = new HashMap<>();
    }

    public void parse(byte[] data, int start, int end, DataValueDescriptable root) {
        if (mClazz != null && data != null) {
            root.setDescription((Description) mClazz.getAnnotation(Description.class));
            parseBerTlv(root, mClazz, data, start, end);
        }
    }

    private void parseBerTlv(DataValueDescriptable root, Class parentType, byte[] data, int start, int end) {
        parseBerTlvData(root, parentType, data, start, end);
        // Clearing the entry lets a later sibling item of the same type match its fields again
        // from the first one.
        mUtilizedFieldsMap.remove(parentType);
    }

    /**
     * Overridden by BerTlvChainParser. At the first item that fails to decode, every remaining
     * byte up to end becomes a single Invalid node and the loop ends.
     */
    protected void parseBerTlvData(DataValueDescriptable root, Class parentType, byte[] data, int start, int end) {
        AtomicInteger childOffset = new AtomicInteger(start);
        while (childOffset.get() < end) {
            BerTlv berTlv = BerTlv.decode(data, childOffset);
            if (berTlv != null) {
                root.addChild(parseBerTlvItem(parentType, berTlv));
            } else {
                DataValueDescriptable dataTail = new DataValueDescriptable();
                dataTail.setInvalid(data, childOffset.get(), end);
                root.addChild(dataTail);
                childOffset.set(end);
            }
        }
    }

    DataValueDescriptable parseBerTlvItem(Class parentType, BerTlv berTlv) {
        DataValueDescriptable descriptable = new DataValueDescriptable();
        int tag = berTlv.getTagInt();
        descriptable.setTag(berTlv.getTag());

        Field itemField = null;
        if (parentType != null) {
            List<Field> appropriateFields = getAppropriateFields(parentType, tag);
            if (appropriateFields.size() == 1) {
                itemField = appropriateFields.get(0);
            } else if (appropriateFields.size() > 1) {
                // Two fields share tag 0x5A with @Position 1 and 2: the first 0x5A item gets
                // position 1 and the second gets position 2. A third finds both used and goes to
                // the 0xFF fallback.
                sortFieldsByPosition(appropriateFields);
                Set<Field> utilizedFields;
                if (mUtilizedFieldsMap.containsKey(parentType)) {
                    utilizedFields = mUtilizedFieldsMap.get(parentType);
                } else {
                    utilizedFields = new HashSet<>();
                    mUtilizedFieldsMap.put(parentType, utilizedFields);
                }
                for (Field field : appropriateFields) {
                    if (!utilizedFields.contains(field)) {
                        utilizedFields.add(field);
                        itemField = field;
                        break;
                    }
                }
            }
        }

        if (itemField == null) {
            // fall back to a field tagged 0xFF, which accepts any tag
            List<Field> anyFields = getAppropriateFields(parentType, 255);
            if (anyFields.size() > 0) {
                itemField = anyFields.get(0);
            }
        }

        Description description = resolveDescription(itemField);
        if (description != null) {
            descriptable.setDescription(description);
        } else {
            descriptable.setDescription(DataValueDescriptable.UNKNOWN);
        }

        Constructed constructed = null;
        if (itemField != null) {
            // A @Constructed on the field takes precedence over one on the field's type.
            constructed = itemField.isAnnotationPresent(Constructed.class)
                    ? itemField.getAnnotation(Constructed.class)
                    : itemField.getType().getAnnotation(Constructed.class);
        }
        boolean isConstructed = (constructed != null) ? constructed.value() : berTlv.constructed();

        if (berTlv.getData() != null) {
            // Clamped to the buffer length so that a declared length running past the buffer
            // yields only the bytes that are present.
            int valueEnd = Math.min(berTlv.getValueEnd(), berTlv.getData().length);
            // Recursion needs a field, because the nested parent type comes from it; a constructed
            // item with no field keeps its raw value.
            if (isConstructed && itemField != null) {
                Class itemType = itemField.getType();
                parseBerTlv(descriptable, itemType, berTlv.getData(), berTlv.getValueStart(), valueEnd);
            } else {
                resolveValueDescription(descriptable, itemField, berTlv.getData(), berTlv.getValueStart(), valueEnd);
            }
        }

        return descriptable;
    }

    private List<Field> getAppropriateFields(Class parentType, int tag) {
        List<Field> fields = getFields(parentType);
        List<Field> appropriateFields = new ArrayList<>();
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            if (field.isAnnotationPresent(Tag.class) && field.getAnnotation(Tag.class).value() == tag
                    || !field.isAnnotationPresent(Tag.class) && field.getType().isAnnotationPresent(Tag.class)
                    && field.getType().getAnnotation(Tag.class).value() == tag) {
                appropriateFields.add(field);
            }
        }
        return appropriateFields;
    }

    private void sortFieldsByPosition(List<Field> fields) {
        // Positions sort in ascending order, and fields without @Position sort after those that
        // have one.
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field field1, Field field2) {
                int result;
                if (field1.isAnnotationPresent(Position.class) && field2.isAnnotationPresent(Position.class)) {
                    int position1 = field1.getAnnotation(Position.class).value();
                    int position2 = field2.getAnnotation(Position.class).value();
                    result = position1 - position2;
                } else if (!field1.isAnnotationPresent(Position.class) && field2.isAnnotationPresent(Position.class)) {
                    result = 1;
                } else if (field1.isAnnotationPresent(Position.class) && !field2.isAnnotationPresent(Position.class)) {
                    result = -1;
                } else {
                    result = 0;
                }
                return result;
            }
        });
    }

    /**
     * Looks up a method in the field's declaring class with the same name as the field. The first
     * name match is taken whatever its parameters, and it is invoked with a null receiver. Its
     * exact return type picks the handling: IDataParsable delegates parsing, String adds one
     * description line, List sets all lines, and anything else stores the raw bytes.
     */
    private void resolveValueDescription(DataValueDescriptable root, Field field, byte[] data, int start, int end) {
        if (field == null) {
            root.setValue(data, start, end);
            return;
        }
        Class<?> parentClass = field.getDeclaringClass();
        try {
            Method method = null;
            for (Method m : parentClass.getDeclaredMethods()) {
                if (m.getName().equals(field.getName())) {
                    method = m;
                    break;
                }
            }
            if (method != null) {
                method.setAccessible(true);
                // The return type must equal exactly; a subtype or a parameterized declaration is
                // compared only as the raw class.
                if (method.getReturnType() == IDataParsable.class) {
                    IDataParsable valueDescription = (IDataParsable) method.invoke(null);
                    valueDescription.parse(data, start, end, root);
                } else if (method.getReturnType() == String.class) {
                    byte[] value = Arrays.copyOfRange(data, start, end);
                    String valueDescription = (String) method.invoke(null, value);
                    root.setValue(value);
                    root.addValueDescription(valueDescription);
                } else if (method.getReturnType() == List.class) {
                    byte[] value = Arrays.copyOfRange(data, start, end);
                    List<String> valueDescription = (List<String>) method.invoke(null, value);
                    root.setValue(value);
                    root.setValueDescription(valueDescription);
                } else {
                    root.setValue(data, start, end);
                }
            } else {
                root.setValue(data, start, end);
            }
        } catch (Exception e) {
            root.setValue(data, start, end);
        }
    }

    /**
     * Walks from parentType up through its superclasses and stops before Object, so Object's
     * fields are never included.
     */
    private List<Field> getFields(Class parentType) {
        List<Field> fields = new ArrayList<>();
        Class<?> clazz = parentType;
        Class<?> superClass = Object.class;
        while (!clazz.equals(superClass)) {
            fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
            clazz = clazz.getSuperclass();
        }
        return fields;
    }

    private Description resolveDescription(Field field) {
        return (field != null) ? field.isAnnotationPresent(Description.class)
                ? field.getAnnotation(Description.class)
                : field.getType().getAnnotation(Description.class) : null;
    }
}
