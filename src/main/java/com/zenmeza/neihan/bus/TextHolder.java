/*
 * Holds a single string value, set once in the constructor and read back unchanged.
 */
package com.zenmeza.neihan.bus;

public class TextHolder {
    private String value;

    public TextHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
