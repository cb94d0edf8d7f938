/*
 * Finds the speaking player's name in a chat line using only text heuristics, after removing '§'
 * formatting codes. With known names, findPlayerName searches the first 96 plain characters for a
 * case-insensitive, word-bounded occurrence that is followed by a speaker separator (':', '»',
 * '›', '➜', '▸' or '>') and preceded only by bracket tags, rank-like words or listed channel
 * words. Without a name list, findLikelyPlayerName reads backwards from each separator to guess a
 * name. Results are Match objects whose offsets index the stripped text, and
 * rawIndexAfterVisibleCharacters turns a visible-character count back into an index in the
 * formatted text.
 */
package com.kb019.betterkoreanchat.chat;

import java.util.Collection;
import java.util.Locale;
import java.util.regex.Pattern;

public final class ChatHeadLayout {

    public static final int ICON_SIZE = 8;
    public static final int RESERVED_WIDTH = 10;

    /**
     * Splits metadata into tokens on runs of whitespace.
     */
    private static final Pattern WHITESPACE = Pattern.compile("\\s+");

    private ChatHeadLayout() {
    }

    /**
     * Runs the single-name search for every roster entry and keeps one result. When the line has a
     * separator, a later-starting match replaces an earlier one, so the name nearest the separator
     * wins. Returns null for empty input or when no roster name qualifies.
     */
    public static Match findPlayerName(String plainText, Collection<String> playerNames) {
        plainText = stripFormattingCodes(plainText);
        if (plainText == null || plainText.isEmpty() || playerNames == null || playerNames.isEmpty()) {
            return null;
        }

        int separator = findSpeakerSeparator(plainText);
        Match best = null;
        for (String playerName : playerNames) {
            Match candidate = findPlayerName(plainText, playerName);
            if (candidate != null
                    && (best == null
                    || (separator >= 0 && candidate.start > best.start)
                    || (separator < 0 && candidate.start < best.start))) {
                best = candidate;
            }
        }
        return best;
    }

    /**
     * For each occurrence, the name must have non-name characters on both sides, an accepted
     * prefix before it, and a separator after it with only an allowed suffix in between. Example:
     * "[MVP+] Steve: hi" with name "steve" starts at 7 and ends at 12, the prefix "[MVP+] "
     * passes, and ':' sits at 12, so the result has score 2 and carries the name as passed,
     * "steve", with offsets 7 to 12.
     */
    public static Match findPlayerName(String plainText, String playerName) {
        plainText = stripFormattingCodes(plainText);
        if (plainText == null || plainText.isEmpty() || playerName == null || playerName.isEmpty()) {
            return null;
        }
        // Only names ending within the first 96 plain characters are considered; the separator
        // itself may lie further on.
        int searchEnd = Math.min(96, plainText.length());

        String lowerMessage = plainText.toLowerCase(Locale.ENGLISH);
        String lowerName = playerName.toLowerCase(Locale.ENGLISH);
        Match best = null;
        int bestScore = -1;
        for (int from = 0; from < searchEnd; ) {
            int start = lowerMessage.indexOf(lowerName, from);
            // Later occurrences start later still, so once one ends past the limit the scan can
            // stop.
            if (start < 0 || start + playerName.length() > searchEnd) {
                break;
            }

            int end = start + playerName.length();
            if (hasNameBoundaries(plainText, start, end)) {
                if (isLikelyKnownSpeakerPrefix(plainText, start)) {
                    int separator = findSpeakerSeparatorAfter(plainText, end);
                    if (separator >= 0) {
                        String suffix = plainText.substring(end, separator);
                        if (isAllowedSpeakerSuffix(suffix)) {
                            Match candidate = new Match(playerName, start, end);
                            // A name directly followed by the separator ranks higher.
                            int score = separator == end ? 2 : 1;
                            if (best == null
                                    || score > bestScore
                                    || (score == bestScore && candidate.start > best.start)) {
                                best = candidate;
                                bestScore = score;
                            }
                        }
                    }
                }
            }
            // Advancing by one instead of by the name length also tries overlapping occurrences,
            // such as "aa" at 0 and 1 in "aaa".
            from = start + 1;
        }
        return best;
    }

    /**
     * Tries separators from left to right and returns the first name-shaped word before one whose
     * prefix passes isLikelySpeakerPrefix. Example: in "Guild > Steve: hi", '>' at 6 gives
     * "Guild", which is a reserved name and is rejected, and ':' at 13 then gives "Steve" at 8 to
     * 13 with the accepted prefix "Guild > ".
     */
    public static Match findLikelyPlayerName(String plainText) {
        plainText = stripFormattingCodes(plainText);
        if (plainText == null || plainText.isEmpty()) {
            return null;
        }

        int searchEnd = Math.min(96, plainText.length());
        // Index 0 is skipped because a separator there has no name before it.
        for (int separator = 1; separator < searchEnd; separator++) {
            if (!isSpeakerSeparatorCharacter(plainText.charAt(separator))) {
                continue;
            }

            Match candidate = nameBeforeSeparator(plainText, separator);
            if (candidate != null && isLikelySpeakerPrefix(plainText, candidate.start)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * If the first token starts with "/", returns the first valid name among its arguments, so
     * "/msg Steve hi" yields "Steve". Otherwise returns the last token that is a valid name,
     * scanning from the end.
     */
    static String findPlayerNameInMetadata(String metadata) {
        if (metadata == null || metadata.isEmpty()) {
            return null;
        }

        String value = stripFormattingCodes(metadata).trim();
        if (value.isEmpty()) {
            return null;
        }

        String[] tokens = WHITESPACE.split(value);
        if (tokens[0].startsWith("/")) {
            for (int i = 1; i < tokens.length; i++) {
                if (isValidPlayerName(tokens[i])) {
                    return tokens[i];
                }
            }
            return null;
        }

        for (int i = tokens.length - 1; i >= 0; i--) {
            if (isValidPlayerName(tokens[i])) {
                return tokens[i];
            }
        }
        return null;
    }

    /**
     * Steps back over whitespace and trailing tags, then over name characters. Example: in "[VIP]
     * Alex [Lv5]: hello" the tag "[Lv5]" and the space are skipped, giving "Alex" at 6 to 10. An
     * empty run or a reserved word gives null.
     */
    private static Match nameBeforeSeparator(String plainText, int separator) {
        int end = separator;
        end = skipWhitespaceBackward(plainText, end);
        end = skipTrailingSpeakerDecorations(plainText, end);

        int start = end;
        while (start > 0 && isPlayerNameCharacter(plainText.charAt(start - 1))) {
            start--;
        }

        String name = plainText.substring(start, end);
        if (!isValidPlayerName(name) || isReservedSpeakerName(name)) {
            return null;
        }
        return new Match(name, start, end);
    }

    /**
     * Walks backwards past complete "[...]" tags, runs of suffix decorations and whitespace,
     * repeating until a pass moves nothing. A ']' with no '[' before it leaves the cursor in place
     * and ends the loop.
     */
    private static int skipTrailingSpeakerDecorations(String plainText, int end) {
        int cursor = skipWhitespaceBackward(plainText, end);
        while (cursor > 0) {
            int previous = cursor;
            if (plainText.charAt(cursor - 1) == ']') {
                int opening = plainText.lastIndexOf('[', cursor - 2);
                if (opening >= 0) {
                    cursor = opening;
                }
            }
            else {
                while (cursor > 0 && isSpeakerSuffixDecoration(plainText.charAt(cursor - 1))) {
                    cursor--;
                }
            }

            cursor = skipWhitespaceBackward(plainText, cursor);
            // A pass that moved nothing ends the loop, so it always terminates.
            if (cursor == previous) {
                break;
            }
        }
        return cursor;
    }

    private static int skipWhitespaceBackward(String text, int end) {
        int cursor = end;
        while (cursor > 0 && Character.isWhitespace(text.charAt(cursor - 1))) {
            cursor--;
        }
        return cursor;
    }

    /**
     * Applies the separator, known-prefix and suffix tests of findPlayerName to a match found
     * elsewhere, against the stripped text.
     */
    static boolean isLikelySpeakerMatch(String plainText, Match match) {
        plainText = stripFormattingCodes(plainText);
        if (plainText == null || match == null) {
            return false;
        }

        int separator = findSpeakerSeparatorAfter(plainText, match.end);
        return separator >= match.end
                && isLikelyKnownSpeakerPrefix(plainText, match.start)
                && isAllowedSpeakerSuffix(plainText.substring(match.end, separator));
    }

    /**
     * Checks the text between the name and the separator. It accepts blank text, the phrases
     * "says", "tells you", "whispers" and "whispers to you", or any mix of whitespace, decoration
     * characters and closed "[...]" tags. So " [Lv5] ★" passes, while " said", an unclosed "[Lv5"
     * or a stray ']' fails.
     */
    private static boolean isAllowedSpeakerSuffix(String suffix) {
        String normalized = suffix.trim().toLowerCase(Locale.ENGLISH);
        if (normalized.isEmpty()
                || "says".equals(normalized)
                || "tells you".equals(normalized)
                || "whispers".equals(normalized)
                || "whispers to you".equals(normalized)) {
            return true;
        }

        int cursor = 0;
        while (cursor < suffix.length()) {
            while (cursor < suffix.length() && Character.isWhitespace(suffix.charAt(cursor))) {
                cursor++;
            }
            if (cursor >= suffix.length()) {
                return true;
            }

            char character = suffix.charAt(cursor);
            if (isSpeakerSuffixDecoration(character)) {
                cursor++;
                continue;
            }

            if (suffix.charAt(cursor) != '[') {
                return false;
            }

            int closing = suffix.indexOf(']', cursor + 1);
            if (closing < 0) {
                return false;
            }
            cursor = closing + 1;
        }

        return true;
    }

    /**
     * Brackets are excluded so that isAllowedSpeakerSuffix handles them as tag delimiters.
     */
    private static boolean isSpeakerSuffixDecoration(char character) {
        return character != '[' && character != ']' && isVisualDecoration(character);
    }

    /**
     * Scans the text before the name, skipping whitespace, closed bracket tags that are not system
     * labels, and decoration characters. Each bare word must be a listed channel word or
     * rank-like, so "MVP " passes and "hello " fails. A tag that closes at or past the name is
     * rejected.
     */
    private static boolean isLikelyKnownSpeakerPrefix(String text, int end) {
        boolean tokenSeen = false;
        boolean tokensAllowed = true;
        int cursor = 0;

        while (cursor < end) {
            char character = text.charAt(cursor);
            if (Character.isWhitespace(character)) {
                cursor++;
                continue;
            }

            if (character == '[') {
                int closing = text.indexOf(']', cursor + 1);
                if (closing < 0 || closing >= end) {
                    return false;
                }
                if (isSystemBracketLabel(text.substring(cursor + 1, closing).trim())) {
                    return false;
                }
                cursor = closing + 1;
                continue;
            }

            if (isPrefixDecoration(character)) {
                cursor++;
                continue;
            }

            // Checked before isVisualDecoration, which would otherwise skip ':'. A colon before
            // the name means the name sits inside a message body, as with "Alex" in "Steve: Alex:
            // hi".
            if (character == ':') {
                return false;
            }

            if (isVisualDecoration(character)) {
                cursor++;
                continue;
            }

            int tokenStart = cursor;
            while (cursor < end) {
                character = text.charAt(cursor);
                if (Character.isWhitespace(character)
                        || character == '['
                        || isPrefixDecoration(character)
                        || isVisualDecoration(character)) {
                    break;
                }
                cursor++;
            }
            if (cursor == tokenStart) {
                return false;
            }

            tokenSeen = true;
            String token = text.substring(tokenStart, cursor);
            if (!isAllowedSpeakerPrefixToken(token) && !isRankLikeToken(token)) {
                tokensAllowed = false;
            }
        }

        // True when every word was accepted, including when there were no words at all.
        return !tokenSeen || tokensAllowed;
    }

    /**
     * Used by the list-free guess. It also skips Unicode space characters and icon-like symbols,
     * and it rejects at the first bad word. A rank-like word that is a reserved name, such as
     * "WINNER", fails. A ':' is not skipped here, so it becomes part of a word, and that word can
     * then pass neither test.
     */
    private static boolean isLikelySpeakerPrefix(String text, int end) {
        for (int cursor = 0; cursor < end; ) {
            char character = text.charAt(cursor);
            if (Character.isWhitespace(character)
                    || Character.isSpaceChar(character)
                    || isPrefixDecoration(character)
                    || isPrefixIcon(character)) {
                cursor++;
                continue;
            }

            if (character == '[') {
                int closing = text.indexOf(']', cursor + 1);
                if (closing < 0 || closing >= end) {
                    return false;
                }
                if (isSystemBracketLabel(text.substring(cursor + 1, closing).trim())) {
                    return false;
                }
                cursor = closing + 1;
                continue;
            }

            int tokenStart = cursor;
            while (cursor < end) {
                character = text.charAt(cursor);
                if (Character.isWhitespace(character)
                        || Character.isSpaceChar(character)
                        || character == '['
                        || isPrefixDecoration(character)
                        || isPrefixIcon(character)) {
                    break;
                }
                cursor++;
            }

            String token = text.substring(tokenStart, cursor);
            if (cursor == tokenStart
                    || (!isAllowedSpeakerPrefixToken(token)
                    && (!isRankLikeToken(token) || isReservedSpeakerName(token)))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Covers every separator character except ':', plus '<', '|' and '~'.
     */
    private static boolean isPrefixDecoration(char character) {
        return character == '<'
                || character == '>'
                || character == '|'
                || character == '~'
                || character == '\u00bb'
                || character == '\u203a'
                || character == '\u279c'
                || character == '\u25b8';
    }

    /**
     * SURROGATE catches both halves of characters outside the basic plane, such as emoji, because
     * scanning is done one char at a time.
     */
    private static boolean isPrefixIcon(char character) {
        int type = Character.getType(character);
        return type == Character.OTHER_SYMBOL
                || type == Character.MATH_SYMBOL
                || type == Character.NON_SPACING_MARK
                || type == Character.SURROGATE;
    }

    /**
     * Treats anything other than a letter or digit as decoration, except '+', '-' and '_', which
     * appear in ranks and names. Whitespace and brackets also match, so callers test for those
     * first.
     */
    private static boolean isVisualDecoration(char character) {
        return !Character.isLetterOrDigit(character)
                && character != '+'
                && character != '-'
                && character != '_';
    }

    /**
     * Accepts 1 to 16 characters drawn only from uppercase ASCII letters, digits, '+', '-' and
     * '_'. So "MVP++" and "LV100" pass, while "Mvp" fails.
     */
    private static boolean isRankLikeToken(String token) {
        if (token.isEmpty() || token.length() > 16) {
            return false;
        }

        for (int i = 0; i < token.length(); i++) {
            char character = token.charAt(i);
            if ((character < 'A' || character > 'Z')
                    && (character < '0' || character > '9')
                    && character != '+'
                    && character != '-'
                    && character != '_') {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first separator of any kind at or after from, or -1. A negative from starts at
     * 0.
     */
    private static int findSpeakerSeparatorAfter(String text, int from) {
        for (int i = Math.max(0, from); i < text.length(); i++) {
            if (isSpeakerSeparatorCharacter(text.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Case-insensitive list of channel and rank words, in English and Korean, that may stand
     * before a speaker name.
     */
    private static boolean isAllowedSpeakerPrefixToken(String token) {
        String normalized = token.toLowerCase(Locale.ENGLISH);
        return "admin".equals(normalized)
                || "all".equals(normalized)
                || "co-op".equals(normalized)
                || "coop".equals(normalized)
                || "from".equals(normalized)
                || "game".equals(normalized)
                || "global".equals(normalized)
                || "guild".equals(normalized)
                || "helper".equals(normalized)
                || "local".equals(normalized)
                || "mod".equals(normalized)
                || "moderator".equals(normalized)
                || "msg".equals(normalized)
                || "mvp".equals(normalized)
                || "mvp+".equals(normalized)
                || "mvp++".equals(normalized)
                || "officer".equals(normalized)
                || "owner".equals(normalized)
                || "party".equals(normalized)
                || "reply".equals(normalized)
                || "shout".equals(normalized)
                || "spectator".equals(normalized)
                || "staff".equals(normalized)
                || "team".equals(normalized)
                || "to".equals(normalized)
                || "vip".equals(normalized)
                || "vip+".equals(normalized)
                || "youtube".equals(normalized)
                || "길드".equals(normalized)
                || "파티".equals(normalized)
                || "팀".equals(normalized)
                || "전체".equals(normalized);
    }

    /**
     * A bracket tag with one of these labels in the prefix makes the line count as not spoken by a
     * player.
     */
    private static boolean isSystemBracketLabel(String label) {
        String normalized = label.toLowerCase(Locale.ENGLISH);
        return "alert".equals(normalized)
                || "betterkoreanchat".equals(normalized)
                || "bkc".equals(normalized)
                || "friend".equals(normalized)
                || "info".equals(normalized)
                || "notice".equals(normalized)
                || "server".equals(normalized)
                || "system".equals(normalized)
                || "warning".equals(normalized)
                || "watchdog".equals(normalized);
    }

    /**
     * Uses a fixed priority rather than position: the first ':' anywhere, then the first '»', '›',
     * '➜' or '▸' in that order, and otherwise the last '>'. So "<Steve> hi: there" gives the ':'
     * at 13, while "<Steve> hi" gives the '>' at 6.
     */
    static int findSpeakerSeparator(String plainText) {
        if (plainText == null || plainText.isEmpty()) {
            return -1;
        }

        int separator = plainText.indexOf(':');
        if (separator >= 0) {
            return separator;
        }

        separator = plainText.indexOf('\u00bb');
        if (separator >= 0) {
            return separator;
        }

        separator = plainText.indexOf('\u203a');
        if (separator >= 0) {
            return separator;
        }

        separator = plainText.indexOf('\u279c');
        if (separator >= 0) {
            return separator;
        }

        separator = plainText.indexOf('\u25b8');
        if (separator >= 0) {
            return separator;
        }

        return plainText.lastIndexOf('>');
    }

    private static boolean isSpeakerSeparatorCharacter(char character) {
        return character == ':'
                || character == '\u00bb'
                || character == '\u203a'
                || character == '\u279c'
                || character == '\u25b8'
                || character == '>';
    }

    /**
     * Counts each '§' together with the character after it as invisible. So "§aSteve: hi" with 5
     * visible characters returns 7. It returns 0 for null or a non-positive count, and the full
     * length when the count exceeds the visible characters.
     */
    public static int rawIndexAfterVisibleCharacters(String formattedText, int visibleCharacters) {
        if (formattedText == null || visibleCharacters <= 0) {
            return 0;
        }

        int visible = 0;
        int index = 0;
        while (index < formattedText.length() && visible < visibleCharacters) {
            char character = formattedText.charAt(index++);
            if (character == '\u00a7' && index < formattedText.length()) {
                index++;
                continue;
            }

            visible++;
        }
        return index;
    }

    /**
     * True if the name occurs anywhere, ignoring case, with a non-name character or a text edge on
     * each side. "hi steve!" contains "Steve", but "steven" does not.
     */
    public static boolean containsPlayerNameToken(String text, String playerName) {
        text = stripFormattingCodes(text);
        if (text == null || playerName == null || playerName.isEmpty()) {
            return false;
        }

        String lowerText = text.toLowerCase(Locale.ENGLISH);
        String lowerName = playerName.toLowerCase(Locale.ENGLISH);
        for (int from = 0; from < lowerText.length(); ) {
            int start = lowerText.indexOf(lowerName, from);
            if (start < 0) {
                return false;
            }

            int end = start + lowerName.length();
            if (hasNameBoundaries(lowerText, start, end)) {
                return true;
            }
            from = start + 1;
        }
        return false;
    }

    /**
     * Returns the same instance when there is no '§'. Otherwise it drops each '§' that is followed
     * by a valid code character, so "§6[MVP]§r Steve" becomes "[MVP] Steve". A '§' before any
     * other character, or at the end, is kept.
     */
    static String stripFormattingCodes(String text) {
        if (text == null || text.indexOf('\u00a7') < 0) {
            return text;
        }

        StringBuilder plain = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char character = text.charAt(i);
            if (character == '\u00a7' && i + 1 < text.length() && isFormattingCode(text.charAt(i + 1))) {
                i++;
                continue;
            }
            plain.append(character);
        }
        return plain.toString();
    }

    private static boolean isFormattingCode(char character) {
        character = Character.toLowerCase(character);
        return (character >= '0' && character <= '9')
                || (character >= 'a' && character <= 'f')
                || (character >= 'k' && character <= 'o')
                || character == 'r';
    }

    /**
     * Rejects a hit that is part of a longer name, such as "Al" inside "Alex".
     */
    private static boolean hasNameBoundaries(String text, int start, int end) {
        return (start == 0 || !isPlayerNameCharacter(text.charAt(start - 1)))
                && (end >= text.length() || !isPlayerNameCharacter(text.charAt(end)));
    }

    private static boolean isPlayerNameCharacter(char character) {
        return (character >= 'a' && character <= 'z')
                || (character >= 'A' && character <= 'Z')
                || (character >= '0' && character <= '9')
                || character == '_';
    }

    /**
     * Valid names are 1 to 16 characters, all ASCII letters, digits or underscores.
     */
    private static boolean isValidPlayerName(String name) {
        if (name == null || name.isEmpty() || name.length() > 16) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (!isPlayerNameCharacter(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Words that can head system lines in the name position, such as "Party" or "Winner". These
     * are never returned as speakers.
     */
    private static boolean isReservedSpeakerName(String name) {
        String normalized = name.toLowerCase(Locale.ENGLISH);
        return "alert".equals(normalized)
                || "achievement".equals(normalized)
                || "announcement".equals(normalized)
                || "betterkoreanchat".equals(normalized)
                || "bkc".equals(normalized)
                || "challenge".equals(normalized)
                || "coins".equals(normalized)
                || "error".equals(normalized)
                || "event".equals(normalized)
                || "experience".equals(normalized)
                || "friend".equals(normalized)
                || "friends".equals(normalized)
                || "game".equals(normalized)
                || "guild".equals(normalized)
                || "help".equals(normalized)
                || "info".equals(normalized)
                || "kills".equals(normalized)
                || "level".equals(normalized)
                || "lobby".equals(normalized)
                || "map".equals(normalized)
                || "mode".equals(normalized)
                || "notice".equals(normalized)
                || "objective".equals(normalized)
                || "party".equals(normalized)
                || "players".equals(normalized)
                || "quest".equals(normalized)
                || "rank".equals(normalized)
                || "reward".equals(normalized)
                || "rewards".equals(normalized)
                || "score".equals(normalized)
                || "server".equals(normalized)
                || "staff".equals(normalized)
                || "status".equals(normalized)
                || "system".equals(normalized)
                || "team".equals(normalized)
                || "time".equals(normalized)
                || "timer".equals(normalized)
                || "tip".equals(normalized)
                || "warning".equals(normalized)
                || "watchdog".equals(normalized)
                || "winner".equals(normalized)
                || "winners".equals(normalized)
                || "wins".equals(normalized);
    }

    /**
     * Immutable result holding the name and its start (inclusive) and end (exclusive) offsets in
     * the formatting-stripped text. Only this class can create one.
     */
    public static final class Match {

        private final String playerName;
        private final int start;
        private final int end;

        private Match(String playerName, int start, int end) {
            this.playerName = playerName;
            this.start = start;
            this.end = end;
        }

        public String getPlayerName() {
            return playerName;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }
}
