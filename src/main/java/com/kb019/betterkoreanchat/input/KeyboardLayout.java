package com.kb019.betterkoreanchat.input;

/** The Korean keyboard layouts HangulComposer.fromInput can map keys with. */
public enum KeyboardLayout {
    /** The standard 2-set layout (KS X 5002). */
    DUBEOLSIK("두벌식"),
    /** The 3-set 390 layout: initials on the right hand, medials in the centre, finals on the left. */
    SEBEOLSIK_390("세벌식 390");

    private final String displayName;

    KeyboardLayout(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Cycles through the layouts and comes back round to the first. */
    public KeyboardLayout next() {
        KeyboardLayout[] layouts = values();
        return layouts[(ordinal() + 1) % layouts.length];
    }
}
