package model;

public final class StringPair {
    public final String first;
    public final String second;

    // The middle argument is not kept.
    public StringPair(String first, String unused, String second) {
        this.first = first;
        this.second = second;
    }
}
