package com.telteto.camaraexperience.model;

/**
 * Names a property that has changed on a T.
 */
public class PropertyChange<T> {

    private final String _propertyName;

    public PropertyChange(String propertyName) {
        _propertyName = propertyName;
    }

    public String getPropertyName() {
        return _propertyName;
    }
}
