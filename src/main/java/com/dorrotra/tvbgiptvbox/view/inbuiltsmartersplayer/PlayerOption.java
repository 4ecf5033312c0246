/*
 * An immutable option that IjkPlayer passes to the engine's setOption. Both factories store the
 * value as text, so create(4, "mediacodec", 1) and create(4, "mediacodec", "1") produce equal
 * content.
 */
package com.dorrotra.tvbgiptvbox.view.inbuiltsmartersplayer;

/**
 * One ijkplayer option: its category (1 format, 4 player), name and value.
 */
public class PlayerOption {
    private final int category;
    private final String name;
    private final String value;

    /**
     * Private so that options are made only through the create factories.
     */
    private PlayerOption(int category, String name, String value) {
        this.category = category;
        this.name = name;
        this.value = value;
    }

    /**
     * The number becomes decimal text through String.valueOf, so 5000L becomes "5000".
     */
    public static PlayerOption create(int category, String name, long value) {
        return new PlayerOption(category, name, String.valueOf(value));
    }

    public static PlayerOption create(int category, String name, String value) {
        return new PlayerOption(category, name, value);
    }

    public int getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
