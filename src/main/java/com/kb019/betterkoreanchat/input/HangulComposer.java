package com.kb019.betterkoreanchat.input;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiTextField;

/**
 * Composes Hangul syllables from typed jamo. The core (pendingText, add, removeLast, finish) keeps
 * no field; type and backspace use it to keep the syllable being composed written in a text field.
 */
final class HangulComposer {
    private static final String INITIALS = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
    private static final String MEDIALS = "ㅏㅐㅑㅒㅓㅔㅕㅖㅗㅘㅙㅚㅛㅜㅝㅞㅟㅠㅡㅢㅣ";
    /** Index 0 stands for no final. */
    private static final String FINALS = " ㄱㄲㄳㄴㄵㄶㄷㄹㄺㄻㄼㄽㄾㄿㅀㅁㅂㅄㅅㅆㅇㅈㅊㅋㅌㅍㅎ";
    /** Triples of first, second and the compound they make. */
    private static final String COMPOUND_MEDIALS = "ㅗㅏㅘㅗㅐㅙㅗㅣㅚㅜㅓㅝㅜㅔㅞㅜㅣㅟㅡㅣㅢ";
    private static final String COMPOUND_FINALS = "ㄱㅅㄳㄴㅈㄵㄴㅎㄶㄹㄱㄺㄹㅁㄻㄹㅂㄼㄹㅅㄽㄹㅌㄾㄹㅍㄿㄹㅎㅀㅂㅅㅄ";
    /** 3-set only: the same initial or final key pressed twice gives the tense consonant. */
    private static final String DOUBLED = "ㄱㄱㄲㄷㄷㄸㅂㅂㅃㅅㅅㅆㅈㅈㅉ";

    /** Shift gives the tense consonants and ㅒ ㅖ; other capitals type the same jamo as lowercase. */
    private static final String DUBEOLSIK_KEYS = "qwertyuiopasdfghjklzxcvbnmQWERTOP";
    private static final String DUBEOLSIK_JAMO = "ㅂㅈㄷㄱㅅㅛㅕㅑㅐㅔㅁㄴㅇㄹㅎㅗㅓㅏㅣㅋㅌㅊㅍㅠㅜㅡㅃㅉㄸㄲㅆㅒㅖ";
    private static final String SEBEOLSIK_INITIAL_KEYS = "0yuiophjkl;'nm";
    private static final String SEBEOLSIK_INITIALS = "ㅋㄹㄷㅁㅊㅍㄴㅇㄱㅈㅂㅌㅅㅎ";
    private static final String SEBEOLSIK_MEDIAL_KEYS = "456789ertdfgcvb/R";
    private static final String SEBEOLSIK_MEDIALS = "ㅛㅠㅑㅖㅢㅜㅕㅐㅓㅣㅏㅡㅔㅗㅜㅗㅒ";
    private static final String SEBEOLSIK_FINAL_KEYS = "123qwaszx!QWEASDFZXCV";
    private static final String SEBEOLSIK_FINALS = "ㅎㅆㅂㅅㄹㅇㄴㅁㄱㅈㅍㅌㅋㄷㄶㄺㄲㅊㅄㄻㅀ";
    /** The 390 Shift layer types digits and symbols on some keys; other keys keep their own. */
    private static final String SEBEOLSIK_SYMBOL_KEYS = "TYUIOPGHJKLBNM<>";
    private static final String SEBEOLSIK_SYMBOLS = ";<789>/'456!0123";
    /** US characters of the LWJGL key codes 2 to 53, for keys that arrive without a character. */
    private static final String KEY_CODE_CHARS = "1234567890-=\0\0qwertyuiop[]\0\0asdfghjkl;'`\0\\zxcvbnm,./";
    private static final String SHIFTED_KEY_CODE_CHARS = "!@#$%^&*()_+\0\0QWERTYUIOP{}\0\0ASDFGHJKL:\"~\0|ZXCVBNM<>?";

    /** The composer that last wrote its syllable into a text field. */
    private static HangulComposer writing;

    /** The jamo of the syllable being composed, in the order they were typed. */
    private final List<Jamo> jamos = new ArrayList<>();
    private GuiTextField field;
    /** The field's text and cursor as the last rewrite left them. */
    private String fieldText;
    private int fieldCursor;

    /** A key's compatibility jamo and the places it may take in a syllable. */
    static final class Jamo {
        /** 2-set consonant: an initial, or a final after a vowel. */
        static final int CONSONANT = 0;
        static final int INITIAL = 1;
        static final int MEDIAL = 2;
        static final int FINAL = 3;
        /** Not a jamo: a character that ends the syllable and is written after it. */
        static final int SYMBOL = 4;

        final char letter;
        final int role;

        Jamo(char letter, int role) {
            this.letter = letter;
            this.role = role;
        }

        boolean canBeInitial() {
            return role == CONSONANT || role == INITIAL;
        }

        boolean canBeFinal() {
            return role == FINAL || (role == CONSONANT && FINALS.indexOf(letter) > 0);
        }
    }

    /**
     * The jamo the key types in the layout, or null. Keys replayed from the Windows capture carry
     * the character with key code 0, so a printable ASCII character decides and the key code (with
     * Shift) is the fallback for keys without one.
     */
    static Jamo fromInput(int keyCode, char typedCharacter, boolean shiftDown, KeyboardLayout layout) {
        char key = typedCharacter;
        if (key == 0 && keyCode >= 2 && keyCode < 2 + KEY_CODE_CHARS.length()) {
            key = (shiftDown ? SHIFTED_KEY_CODE_CHARS : KEY_CODE_CHARS).charAt(keyCode - 2);
        }
        if (key <= ' ' || key > '~') {
            return null;
        }
        if (layout == KeyboardLayout.DUBEOLSIK) {
            int index = DUBEOLSIK_KEYS.indexOf(key);
            if (index < 0) {
                index = DUBEOLSIK_KEYS.indexOf(Character.toLowerCase(key));
            }
            if (index < 0) {
                return null;
            }
            char letter = DUBEOLSIK_JAMO.charAt(index);
            return new Jamo(letter, INITIALS.indexOf(letter) >= 0 ? Jamo.CONSONANT : Jamo.MEDIAL);
        }
        Jamo jamo = lookUp(key, SEBEOLSIK_INITIAL_KEYS, SEBEOLSIK_INITIALS, Jamo.INITIAL);
        if (jamo == null) {
            jamo = lookUp(key, SEBEOLSIK_MEDIAL_KEYS, SEBEOLSIK_MEDIALS, Jamo.MEDIAL);
        }
        if (jamo == null) {
            jamo = lookUp(key, SEBEOLSIK_FINAL_KEYS, SEBEOLSIK_FINALS, Jamo.FINAL);
        }
        return jamo != null ? jamo : lookUp(key, SEBEOLSIK_SYMBOL_KEYS, SEBEOLSIK_SYMBOLS, Jamo.SYMBOL);
    }

    private static Jamo lookUp(char key, String keys, String letters, int role) {
        int index = keys.indexOf(key);
        return index < 0 ? null : new Jamo(letters.charAt(index), role);
    }

    /** The text of the syllable being composed; "" when nothing is pending. */
    String pendingText() {
        return render(compose(jamos));
    }

    /**
     * Adds a jamo and returns the text that replaces the previous pendingText(). A jamo that does
     * not fit ends the syllable, so the result can hold the finished syllable before the new
     * pending one: in 2-set a final moves on when a vowel follows (각 + ㅏ gives "가가"). A symbol
     * ends the syllable and follows it, leaving nothing pending.
     */
    String add(Jamo jamo) {
        char[] syllable = compose(jamos);
        if (jamo.role == Jamo.SYMBOL) {
            jamos.clear();
            return render(syllable) + jamo.letter;
        }
        if (attach(syllable, jamo) != null) {
            jamos.add(jamo);
            return pendingText();
        }
        List<Jamo> next = new ArrayList<>();
        Jamo last = jamos.isEmpty() ? null : jamos.get(jamos.size() - 1);
        if (jamo.role == Jamo.MEDIAL && syllable[2] != 0 && last.role == Jamo.CONSONANT) {
            jamos.remove(jamos.size() - 1);
            next.add(last);
        }
        String finished = pendingText();
        next.add(jamo);
        jamos.clear();
        jamos.addAll(next);
        return finished + pendingText();
    }

    /** Takes the last jamo off the syllable being composed; false when nothing is pending. */
    boolean removeLast() {
        if (jamos.isEmpty()) {
            return false;
        }
        jamos.remove(jamos.size() - 1);
        return true;
    }

    /** Ends the composition; the text already written stays as it is. */
    void finish() {
        jamos.clear();
        field = null;
    }

    /** The syllable being composed in the text field, "" when none is (for the composition preview). */
    static String pendingTextIn(GuiTextField target) {
        HangulComposer composer = writing;
        return composer != null && composer.isWhereLeft(target) ? composer.pendingText() : "";
    }

    /** Adds the jamo and rewrites the pending syllable before the field's cursor. */
    void type(GuiTextField field, Jamo jamo) {
        followField(field);
        int replaced = pendingText().length();
        rewrite(field, replaced, add(jamo));
    }

    /** Takes one jamo off the pending syllable in the field; false when nothing is pending. */
    boolean backspace(GuiTextField field) {
        followField(field);
        int replaced = pendingText().length();
        if (!removeLast()) {
            return false;
        }
        rewrite(field, replaced, pendingText());
        return true;
    }

    /** A composition carries on only in the field, text and cursor its last rewrite left. */
    private void followField(GuiTextField target) {
        if (!isWhereLeft(target)) {
            finish();
        }
    }

    private boolean isWhereLeft(GuiTextField target) {
        return target == field
                && target.func_146179_b().equals(fieldText)
                && target.func_146198_h() == fieldCursor
                && target.func_146186_n() == fieldCursor;
    }

    private void rewrite(GuiTextField target, int replacedLength, String text) {
        target.func_146175_b(-replacedLength);
        int start = target.func_146198_h();
        target.func_146191_b(text);
        field = target;
        writing = this;
        fieldText = target.func_146179_b();
        fieldCursor = target.func_146198_h();
        // A full field takes only part of the text, and then the pending syllable is not in it.
        if (fieldCursor - start != text.length()) {
            jamos.clear();
        }
    }

    private static char[] compose(List<Jamo> typed) {
        char[] syllable = new char[3];
        for (Jamo jamo : typed) {
            syllable = attach(syllable, jamo);
        }
        return syllable;
    }

    /** The initial, medial and final letters (0 where absent) with the jamo added; null when it does not fit. */
    private static char[] attach(char[] syllable, Jamo jamo) {
        char initial = syllable[0];
        char medial = syllable[1];
        char last = syllable[2];
        boolean empty = initial == 0 && medial == 0 && last == 0;
        if (jamo.role == Jamo.MEDIAL) {
            if (last != 0) {
                return null;
            }
            char vowel = medial == 0 ? jamo.letter : combine(COMPOUND_MEDIALS, medial, jamo.letter);
            return vowel == 0 ? null : new char[] {initial, vowel, 0};
        }
        if (jamo.canBeInitial() && medial == 0 && last == 0) {
            char consonant = initial == 0 ? jamo.letter
                    : jamo.role == Jamo.INITIAL ? combine(DOUBLED, initial, jamo.letter) : 0;
            return consonant == 0 ? null : new char[] {consonant, 0, 0};
        }
        if (jamo.canBeFinal() && (empty || (initial != 0 && medial != 0))) {
            char consonant = last == 0 ? jamo.letter : combine(COMPOUND_FINALS, last, jamo.letter);
            if (consonant == 0 && jamo.role == Jamo.FINAL) {
                consonant = combine(DOUBLED, last, jamo.letter);
            }
            return FINALS.indexOf(consonant) <= 0 ? null : new char[] {initial, medial, consonant};
        }
        return null;
    }

    private static char combine(String triples, char first, char second) {
        for (int i = 0; i < triples.length(); i += 3) {
            if (triples.charAt(i) == first && triples.charAt(i + 1) == second) {
                return triples.charAt(i + 2);
            }
        }
        return 0;
    }

    private static String render(char[] syllable) {
        if (syllable[0] != 0 && syllable[1] != 0) {
            int index = (INITIALS.indexOf(syllable[0]) * 21 + MEDIALS.indexOf(syllable[1])) * 28
                    + (syllable[2] == 0 ? 0 : FINALS.indexOf(syllable[2]));
            return String.valueOf((char) (0xAC00 + index));
        }
        StringBuilder text = new StringBuilder();
        for (char letter : syllable) {
            if (letter != 0) {
                text.append(letter);
            }
        }
        return text.toString();
    }
}
