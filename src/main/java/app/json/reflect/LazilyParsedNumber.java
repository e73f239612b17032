/*
 * Number backed by its original decimal text, which is parsed again on every value call; equality
 * and hashing use the text, so "1" and "1.0" are different.
 */
package app.json.reflect;

import java.math.BigDecimal;

/**
 * Gson 延时数字
 */
public final class LazilyParsedNumber extends Number {
    public final String value;

    public LazilyParsedNumber(String value) {
        this.value = value;
    }

    @Override
    public double doubleValue() {
        return Double.parseDouble(value);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object instanceof LazilyParsedNumber) {
            String other = ((LazilyParsedNumber) object).value;
            return value == other || value.equals(other);
        }

        return false;
    }

    public float floatValue() {
        return Float.parseFloat(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    /**
     * "3000000000" overflows int, parses as long, and the cast keeps its low 32 bits, giving
     * -1294967296; "1.5" fails both parses and BigDecimal truncates it to 1. Text that BigDecimal
     * cannot read still throws NumberFormatException.
     */
    public int intValue() {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            try {
                return (int)Long.parseLong(value);
            } catch (NumberFormatException ignore) {
                // ignore and return most accurate parsed value
                return new BigDecimal(value).intValue();
            }
        }
    }

    /**
     * "2.9" falls through to BigDecimal and becomes 2.
     */
    public long longValue() {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException ignored) {
            // ignore and parse as a BigDecimal
            return new BigDecimal(value).longValue();
        }
    }

    @Override
    public String toString() {
        return value;
    }
}
