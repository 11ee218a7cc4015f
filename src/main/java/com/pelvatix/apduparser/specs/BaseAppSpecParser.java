/*
 * Abstract base for application parsers: parsing comes from BaseSpecParser, and subclasses supply
 * getAid.
 */
package com.pelvatix.apduparser.specs;

public abstract class BaseAppSpecParser extends BaseSpecParser implements IAppSpecParser {
    public BaseAppSpecParser(OnStateChangedListener onStateChangedListener) {
        super(onStateChangedListener);
    }
}
