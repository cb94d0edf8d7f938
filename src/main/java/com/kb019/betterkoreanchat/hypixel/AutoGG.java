/*
 * Watches client chat on Hypixel for a match-result line and, after a configured delay, sends
 * CHAT_COMMAND at most once per game. onChatReceived normalizes each message, resets per-game
 * state on start lines, and tests end patterns and, optionally, reward-summary patterns. A hit
 * calls schedule, which records a send time, and onClientTick sends the command once that time has
 * passed. World load and unload, connect and disconnect, and settings changes clear the shared
 * fields pendingSendAt, lastResultAt and handledCurrentGame. The package-visible static matchers
 * normalize raw text first and then run the same checks.
 */
package com.kb019.betterkoreanchat.hypixel;

import com.kb019.betterkoreanchat.config.BkcConfig;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.event.ClickEvent;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.StringUtils;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Sends {@code /ac gg} on Hypixel once a game's result is detected.
 */
public final class AutoGG {

    /**
     * Shared instance; the scheduling fields belong to the object, so the handlers, schedule and
     * onSettingChanged only cooperate when they are all called on this same object.
     */
    public static final AutoGG INSTANCE = new AutoGG();

    static final String CHAT_COMMAND = "/ac gg";

    private static final Logger LOGGER = LogManager.getLogger("BetterKoreanChat");
    /**
     * Once a result is scheduled, further results within 15,000 ms are refused even after
     * resetGameState clears handledCurrentGame; only resetSession clears lastResultAt and so the
     * cooldown.
     */
    private static final long RESULT_COOLDOWN_MS = 15_000L;
    private static final Pattern WHITESPACE = Pattern.compile("\\s+");
    /**
     * Runs after whitespace has been collapsed and deletes the space before ! ? : or ., so
     * "VICTORY !" becomes "VICTORY!" and "AGAIN ?" becomes "AGAIN?".
     */
    private static final Pattern WHITESPACE_BEFORE_PUNCTUATION = Pattern.compile("\\s+([!?:.])");
    /** Any number of {@code [...]} rank prefixes, then a 1-16 character player name. */
    private static final String RESULT_PLAYER = "(?:\\[[^\\]]{1,32}\\]\\s*)*[A-Z0-9_]{1,16}";
    /** Bed Wars team colors in English, Korean, Japanese and Chinese. */
    private static final String BED_WARS_TEAM_NAME =
            "(?:RED|BLUE|GREEN|YELLOW|AQUA|WHITE|PINK|GR(?:A|E)Y|"
            + "\\uBE68\\uAC15|\\uD30C\\uB791|\\uCD08\\uB85D|\\uB178\\uB791|\\uCCAD\\uB85D|"
            + "\\uD558\\uC591|\\uD558\\uB298\\uC0C9|\\uBD84\\uD64D|\\uD68C\\uC0C9|"
            + "\\uD558\\uC580\\uC0C9|\\uC544\\uCFE0\\uC544|"
            + "\\u8D64|\\u9752|\\u7DD1|\\u9EC4|\\u6C34\\u8272|\\u30A2\\u30AF\\u30A2|"
            + "\\u767D|\\u30D4\\u30F3\\u30AF|\\u7070\\u8272|"
            + "\\u7EA2|\\u7D05|\\u84DD|\\u85CD|\\u7EFF|\\u7DA0|\\u9EC4|\\u9EC3|"
            + "\\u6C34\\u84DD|\\u6C34\\u85CD|\\u7C89\\u7EA2|\\u7C89\\u7D05|\\u7070)";
    /** Localized winner marker followed by "!". */
    private static final String DUEL_WINNER_MARKER =
            "(?:WINNER|"
            + "\\uC2B9\\uB9AC|\\uC2B9\\uC790|"
            + "\\u52DD\\u5229|\\u52DD\\u8005|\\u80DC\\u5229|\\u80DC\\u8005|"
            + "\\u7372\\u52DD|\\u7372\\u52DD\\u8005|\\u83B7\\u80DC|\\u83B7\\u80DC\\u8005"
            + ")!";

    /**
     * Whole-line phrases stored uppercase and without end punctuation, because lines are looked up
     * through terminalPhraseKey; "Victory!" normalizes to "VICTORY!" and keys to "VICTORY".
     * Entries must stay uppercase since normalizeLine uppercases every line, while non-Latin
     * entries pass through uppercasing unchanged.
     */
    private static final Set<String> EXACT_GAME_END_MESSAGES = new HashSet<>(Arrays.asList(
            "VICTORY", "WIN", "WINS", "DEFEAT", "GAME OVER", "YOU WIN", "YOU WON",
            "YOU LOST", "DRAW", "ROUND OVER", "GAME ENDED", "THE GAME HAS ENDED",
            "\uC2B9\uB9AC", "\uD328\uBC30", "\uAC8C\uC784 \uC885\uB8CC", "\uAC8C\uC784 \uC624\uBC84",
            "\uAC8C\uC784\uC774 \uC885\uB8CC\uB418\uC5C8\uC2B5\uB2C8\uB2E4",
            "\uAC8C\uC784\uC774 \uB05D\uB0AC\uC2B5\uB2C8\uB2E4",
            "\uC774\uAE40", "\uC774\uACBC\uC2B5\uB2C8\uB2E4", "\uC774\uACBC\uB2E4",
            "\uC2B9\uB9AC\uD588\uC2B5\uB2C8\uB2E4", "\uC2B9\uB9AC\uD558\uC600\uC2B5\uB2C8\uB2E4", "\uC2B9\uB9AC\uD568",
            "\uC84C\uC2B5\uB2C8\uB2E4", "\uD328\uBC30\uD588\uC2B5\uB2C8\uB2E4",
            "\uBB34\uC2B9\uBD80", "\uB2F9\uC2E0\uC774 \uC774\uACBC\uC2B5\uB2C8\uB2E4", "\uB2F9\uC2E0\uC774 \uC2B9\uB9AC\uD588\uC2B5\uB2C8\uB2E4",
            "\uB2F9\uC2E0\uC758 \uC2B9\uB9AC", "\uB2F9\uC2E0\uC774 \uC84C\uC2B5\uB2C8\uB2E4",
            "\uC6B0\uC2B9", "\u52DD\u5229", "\u6557\u5317",
            // Japanese.
            "\u30B2\u30FC\u30E0\u30AA\u30FC\u30D0\u30FC", "\u30B2\u30FC\u30E0\u7D42\u4E86",
            "\u30B2\u30FC\u30E0\u304C\u7D42\u4E86\u3057\u307E\u3057\u305F", "\u8A66\u5408\u7D42\u4E86",
            "\u52DD\u3061", "\u8CA0\u3051",
            "\u3042\u306A\u305F\u306E\u52DD\u3061\u3067\u3059", "\u3042\u306A\u305F\u306E\u52DD\u5229\u3067\u3059",
            "\u3042\u306A\u305F\u306E\u8CA0\u3051\u3067\u3059",
            "\u5F15\u304D\u5206\u3051",
            // Chinese.
            "\u80DC\u5229", "\u5931\u8D25",
            "\u6E38\u620F\u7ED3\u675F", "\u6E38\u620F\u5DF2\u7ED3\u675F", "\u6BD4\u8D5B\u7ED3\u675F",
            "\u4F60\u8D62\u4E86", "\u4F60\u8F93\u4E86", "\u4F60\u83B7\u80DC\u4E86",
            "\u5E73\u5C40", "\u83B7\u80DC", "\u80DC\u51FA", "\u5931\u6557",
            "\u904A\u6232\u7D50\u675F", "\u904A\u6232\u5DF2\u7D50\u675F", "\u6BD4\u8CFD\u7D50\u675F",
            "\u4F60\u8D0F\u4E86", "\u4F60\u8F38\u4E86", "\u4F60\u7372\u52DD\u4E86",
            "\u7372\u52DD", "\u52DD\u51FA",
            // French, German, Spanish, Portuguese, Italian, Dutch, Polish,
            // Turkish, and Russian.
            "VICTOIRE", "D\u00C9FAITE", "FIN DE LA PARTIE", "PARTIE TERMIN\u00C9E", "MATCH NUL",
            "SIEG", "NIEDERLAGE", "SPIEL VORBEI", "SPIEL BEENDET", "UNENTSCHIEDEN",
            "VICTORIA", "DERROTA", "FIN DEL JUEGO", "JUEGO TERMINADO", "EMPATE",
            "HAS GANADO", "HAS PERDIDO", "VIT\u00D3RIA", "FIM DE JOGO",
            "JOGO TERMINADO", "VOC\u00CA VENCEU", "VOC\u00CA PERDEU", "VITTORIA",
            "SCONFITTA", "FINE PARTITA", "PARTITA TERMINATA", "PAREGGIO", "OVERWINNING",
            "NEDERLAAG", "SPEL VOORBIJ", "SPEL AFGELOPEN", "GELIJKSPEL", "ZWYCI\u0118STWO",
            "PORA\u017BKA", "KONIEC GRY", "REMIS", "ZAFER", "YEN\u0130LG\u0130",
            "OYUN B\u0130TT\u0130", "BERABERE", "\u041F\u041E\u0411\u0415\u0414\u0410",
            "\u041F\u041E\u0420\u0410\u0416\u0415\u041D\u0418\u0415",
            "\u0418\u0413\u0420\u0410 \u041E\u041A\u041E\u041D\u0427\u0415\u041D\u0410",
            "\u041A\u041E\u041D\u0415\u0426 \u0418\u0413\u0420\u042B", "\u041D\u0418\u0427\u042C\u042F",
            "\u0412\u042B \u041F\u041E\u0411\u0415\u0414\u0418\u041B\u0418",
            "\u0412\u042B \u041F\u0420\u041E\u0418\u0413\u0420\u0410\u041B\u0418"));

    /**
     * Looked up the same way as the end phrases; a match resets per-game state instead of
     * scheduling anything.
     */
    private static final Set<String> GAME_START_MESSAGES = new HashSet<>(Arrays.asList(
            "THE GAME HAS STARTED", "CAGES OPENED! FIGHT", "PREPARE TO FIGHT",
            "PROTECT YOUR BED AND DESTROY THE ENEMY BEDS", "THE WALLS HAVE FALLEN",
            "\uAC8C\uC784\uC774 \uC2DC\uC791\uB418\uC5C8\uC2B5\uB2C8\uB2E4",
            "\uC804\uD22C\uB97C \uC900\uBE44\uD558\uC138\uC694",
            // Japanese and Chinese.
            "\u30B2\u30FC\u30E0\u304C\u59CB\u307E\u308A\u307E\u3057\u305F",
            "\u6226\u95D8\u306E\u6E96\u5099\u3092",
            "\u6E38\u620F\u5F00\u59CB\u4E86", "\u51C6\u5907\u6218\u6597",
            "\u904A\u6232\u958B\u59CB\u4E86", "\u6E96\u5099\u6230\u9B25"));

    /**
     * Matches lines such as "MURDERERS WIN!" or "RED TEAM WINS!"; the "!" is required because the
     * pattern sees the line with its punctuation intact.
     */
    private static final Pattern FACTION_WIN =
            Pattern.compile("^(?:INNOCENTS?|MURDERERS?|DETECTIVES?|SURVIVORS?|VAMPIRES?|HUMANS?|"
                    + "ZOMBIES?|ANIMALS?|MONSTERS?|RED TEAM|BLUE TEAM|GREEN TEAM|YELLOW TEAM|"
                    + "AQUA TEAM|WHITE TEAM|PINK TEAM|GRAY TEAM) WINS?!$");
    /**
     * Matches "WINNER: STEVE" or "THE WINNERS - A, B". Such a line also fits PREFIXED_PLAYER_CHAT,
     * with "WINNER" as the name, which is why isNamedWinnerMessage uses this pattern to let it
     * through the chat filter.
     */
    private static final Pattern NAMED_WINNER =
            Pattern.compile("^(?:THE )?WINNERS?\\s*[-:]\\s*.+$");
    /**
     * Broad: any line that starts with "TEAM " or ends with " TEAM" before WIN!/WINS! counts, for
     * example "TEAM ALPHA WINS!".
     */
    private static final Pattern TEAM_WIN =
            Pattern.compile("^(?:TEAM .+|.+ TEAM) WINS?!$");
    // "NAME WINS!" where NAME is a single player name with optional rank
    // prefixes, so ordinary multi-word sentences do not match.
    private static final Pattern PLAYER_WIN =
            Pattern.compile("^" + RESULT_PLAYER + " WINS?!$");
    /**
     * Winner line: a player, then either the winner marker and another
     * player, or another player and the winner marker.
     */
    private static final Pattern DUEL_WINNER_LINE = Pattern.compile("^"
            + RESULT_PLAYER + "\\s+(?:" + DUEL_WINNER_MARKER + "\\s+" + RESULT_PLAYER
            + "|" + RESULT_PLAYER + "\\s+" + DUEL_WINNER_MARKER
            + ")$");
    /**
     * Bed Wars winners line: a team color, an optional localized "team" word,
     * a dash, then up to 40 comma-separated players.
     */
    private static final Pattern BED_WARS_WINNERS_LINE = Pattern.compile("^"
            + BED_WARS_TEAM_NAME + "(?:\\s+TEAM|\\s*(?:\\uD300|\\u30C1\\u30FC\\u30E0|\\u961F|\\u968A))?"
            + "\\s+-\\s+" + RESULT_PLAYER
            + "(?:\\s*,\\s*" + RESULT_PLAYER + "){0,39}$");
    /**
     * Header of the reward summary, with an optional trailing ! or :; it is only consulted when
     * the fallback setting is on.
     */
    private static final Pattern RESULT_SUMMARY_HEADER =
            Pattern.compile("^(?:REWARD SUMMARY|\\uBCF4\\uC0C1 \\uC694\\uC57D|"
                    + "\\u5831\\u916C\\u6982\\u8981|\\u5831\\u916C\\u306E\\u6982\\u8981|"
                    + "\\u5956\\u52B1\\u6C47\\u603B|\\u734E\\u52F5\\u7E3D\\u7D50)[!:]?$");
    /**
     * Matches, for example, "1ST KILLER - [MVP+] STEVE - 12": the label, a dash, an optionally
     * ranked name, a dash and a count.
     */
    private static final Pattern TOP_KILLER_RESULT =
            Pattern.compile("^(?:1ST KILLER|\\uCC98\\uCE58 \\uD69F\\uC218 1\\uC704)"
                    + "\\s*-\\s*" + RESULT_PLAYER + "\\s*-\\s*\\d+$");
    /** A decimal value, optionally followed by a symbol. */
    private static final String DAMAGE_RESULT_VALUE =
            "\\d+(?:\\.\\d+)?\\s*(?:\\p{S})?";
    /**
     * Reward-summary damage line: a value, a localized "damage dealt" label,
     * and another value, separated by dashes.
     */
    private static final Pattern DAMAGE_DEALT_RESULT = Pattern.compile("^"
            + DAMAGE_RESULT_VALUE + "\\s*-\\s*(?:DAMAGE DEALT|"
            + "\\uAC00\\uD55C \\uD53C\\uD574\\uB7C9|"
            + "\\u4E0E\\u3048\\u305F\\u30C0\\u30E1\\u30FC\\u30B8|"
            + "\\u9020\\u6210\\u4F24\\u5BB3|\\u9020\\u6210\\u50B7\\u5BB3)\\s*-\\s*" + DAMAGE_RESULT_VALUE
            + "$");
    /**
     * Matches the whole clickable prompt line, such as "YOU WON! WANT TO PLAY AGAIN? CLICK HERE!",
     * after spaces before punctuation have been removed.
     */
    private static final Pattern PLAY_AGAIN_RESULT = Pattern.compile(
            "^(?:YOU WON|YOU LOST)! WANT TO PLAY AGAIN\\? CLICK HERE!$");
    /**
     * Localized counterpart: an optional leading word, one of two result words followed by "!",
     * whitespace, then any text ending in a fixed phrase and "!".
     */
    private static final Pattern LOCALIZED_PLAY_AGAIN_RESULT = Pattern.compile(
            "^(?:\\uAC8C\\uC784\\s*)?(?:\\uC2B9\\uB9AC|\\uD328\\uBC30)!\\s+"
                    + ".*\\uD074\\uB9AD\\uD558\\uC138\\uC694!$");
    /**
     * Accepts any text before "WON THE GAME!", with or without HAS or HAVE, so the winner part is
     * not checked as a name.
     */
    private static final Pattern WON_GAME =
            Pattern.compile("^.+ (?:HAS |HAVE )?WON THE GAME!$");
    private static final Pattern FIRST_PLACE =
            Pattern.compile("^1ST PLACE\\s*[-:]\\s*.+$");
    /**
     * Both phrases sit on one line here, which the exact-phrase set cannot match because it keys
     * the whole line.
     */
    private static final Pattern COMBINED_GAME_OVER =
            Pattern.compile("^GAME OVER! (?:YOU WON|YOU LOST)!$");
    /**
     * A localized winner label, a dash or colon, then any text; isNamedWinnerMessage also uses it
     * to exempt chat-shaped lines.
     */
    private static final Pattern LOCALIZED_NAMED_WINNER =
            Pattern.compile("^(?:\uC2B9\uC790|\uC6B0\uC2B9\uC790|\uC2B9\uB9AC\uC790|"
                    + "\u52DD\u8005|\u512A\u52DD\u8005|\u83B7\u80DC\u8005|\u80DC\u8005|\u7372\u52DD\u8005"
                    + ")\\s*[-:]\\s*.+$");
    /**
     * Localized win sentences: any leading text followed by one of several fixed endings, with an
     * optional final ! or .; because the prefix is .+, only the ending is checked.
     */
    private static final Pattern LOCALIZED_WIN_SENTENCE =
            Pattern.compile("^(?:"
                    + ".+(?:\uB2D8)?(?:\uC774|\uAC00)\\s*(?:\uC2B9\uB9AC\uD588\uC2B5\uB2C8\uB2E4|\uC774\uACBC\uC2B5\uB2C8\uB2E4)|"
                    + ".+\\s\uD300(?:\uC774)?\\s*(?:\uC2B9\uB9AC|\uC6B0\uC2B9)|"
                    + ".+(?:\u306E\u52DD\u5229|\u304C\u52DD\u5229\u3057\u307E\u3057\u305F|\u304C\u52DD\u3061\u307E\u3057\u305F)"
                    + "|.+(?:\u961F|\u968A)(?:\u83B7\u80DC|\u7372\u52DD|\u80DC\u5229|\u52DD\u5229|\u80DC\u51FA|\u52DD\u51FA)(?:\u4E86)?"
                    + ")[!.]?$");
    /**
     * Localized first-place labels followed by a dash or colon and any text, like FIRST_PLACE.
     */
    private static final Pattern LOCALIZED_FIRST_PLACE =
            Pattern.compile("^(?:"
                    + "1\uC704|\uC81C1\uC704|"
                    + "1\u4F4D|\u7B2C1\u4F4D|\u7B2C\u4E00\u540D"
                    + ")\\s*[-:]\\s*.+$");
    // Pre-game countdown ticks ("the game starts in N seconds") in each locale.
    private static final Pattern GAME_START_COUNTDOWN = Pattern.compile(
            "^(?:"
                    + "THE GAME STARTS IN \\d+ SECONDS?|"
                    + "\uAC8C\uC784\uC774 \\d+\uCD08 \uD6C4 \uC2DC\uC791\uB429\uB2C8\uB2E4|"
                    + "\u30B2\u30FC\u30E0\u306F\\d+\u79D2\u5F8C\u306B\u958B\u59CB\u3057\u307E\u3059|"
                    + "\u6E38\u620F\u5C06\u5728\\d+\u79D2\u540E\u5F00\u59CB|"
                    + "\u904A\u6232\u5C07\u5728\\d+\u79D2\u5F8C\u958B\u59CB"
                    + ")[!.]?$");
    /**
     * "<Name> text" chat lines. The flag is case-insensitive even though input is already
     * uppercased by normalize.
     */
    private static final Pattern ANGLE_PLAYER_CHAT =
            Pattern.compile("^<[A-Z0-9_]{1,16}>\\s+.+$", Pattern.CASE_INSENSITIVE);
    /**
     * Channel-prefixed or ranked chat such as "PARTY > [VIP] STEVE: GG"; the whole normalized
     * message must match, not just one line.
     */
    private static final Pattern PREFIXED_PLAYER_CHAT = Pattern.compile(
            "^(?:(?:GUILD|PARTY|OFFICER|CO-OP|SHOUT|SPECTATOR)\\s*>\\s*)?(?:\\[[^\\]]{1,32}\\]\\s*)*"
                    + "[A-Z0-9_]{1,16}\\s*:\\s*.+$",
            Pattern.CASE_INSENSITIVE);

    /**
     * Epoch milliseconds at which the command is due; -1 means nothing is pending.
     */
    private long pendingSendAt = -1L;
    /**
     * Time of the last scheduled result, used for the cooldown; -1 means none since the last
     * resetSession.
     */
    private long lastResultAt = -1L;
    /**
     * Set once the current game has a scheduled send. Start lines, world load or unload, and
     * resetSession clear it.
     */
    private boolean handledCurrentGame;

    AutoGG() {}

    /**
     * Messages pass only if the feature is enabled, the event and its message are non-null, the
     * type field is not 2, and isOnHypixel agrees; HIGHEST priority makes this handler see the
     * event before lower-priority Forge handlers.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onChatReceived(ClientChatReceivedEvent event) {
        if (!BkcConfig.isAutoGgEnabled()
                || event == null
                || event.type == 2
                || event.message == null
                || !isOnHypixel(Minecraft.func_71410_x())) {
            return;
        }

        // normalize trims and uppercases every line, unifies punctuation and whitespace, and joins
        // non-empty lines with '\n', so every later pattern sees that form.
        String message = normalize(event.message.func_150254_d());
        if (message.isEmpty()) {
            return;
        }

        // Computed once and passed to both the end check and the summary check, which reject or
        // restrict chat-shaped text.
        boolean playerChat = looksLikePlayerChatNormalized(message);
        // The start check runs first, so a message that matches both a start and an end form only
        // resets the game state.
        if (isGameStartMessageNormalized(message)) {
            resetGameState();
            return;
        }

        // For chat-shaped messages, this returns true only when the whole message is also a
        // named-winner line.
        boolean directResult = isGameEndMessageNormalized(message, playerChat);
        // Reward summaries are only an optional fallback when no direct result line matched.
        boolean summaryResult = !directResult
                && BkcConfig.isAutoGgResultFallbackEnabled()
                && isResultSummaryMessageNormalized(message, playerChat);
        if (directResult || summaryResult) {
            // A detected result is still dropped when it looks like chat and isPlayerAuthored
            // finds a /msg, /tell or /w click command or no named-winner form; non-chat messages
            // skip the click scan. For example, "WINNER: STEVE" is chat-shaped but is a named
            // winner, so it schedules unless one of its parts carries such a click command.
            if (!playerChat || !isPlayerAuthored(event.message, message)) {
                // schedule returns false when the game is already handled, a send is pending, or
                // the cooldown is running, so only a newly scheduled send is logged.
                if (schedule(System.currentTimeMillis())) {
                    LOGGER.info("AutoGG detected a Hypixel {} result; sending in {} ms",
                            summaryResult ? "summary" : "direct", BkcConfig.getAutoGgDelayMs());
                }
            }
        }
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase of a tick does work, and only while a send is pending.
        if (event.phase != TickEvent.Phase.END || pendingSendAt < 0L) {
            return;
        }
        // Disabling the feature during the delay drops the pending send without sending it.
        if (!BkcConfig.isAutoGgEnabled()) {
            pendingSendAt = -1L;
            return;
        }
        // Polled on every tick, so the command goes out on the first END tick at or after
        // pendingSendAt, up to one tick late.
        if (System.currentTimeMillis() < pendingSendAt) {
            return;
        }

        // Cleared before the checks below, so when they fail the send is abandoned rather than
        // retried; handledCurrentGame stays set.
        pendingSendAt = -1L;
        Minecraft minecraft = Minecraft.func_71410_x();
        // Hypixel is checked again at send time, so leaving the server during the delay cancels
        // the command.
        if (minecraft.field_71439_g != null && isOnHypixel(minecraft)) {
            minecraft.field_71439_g.func_71165_d(CHAT_COMMAND);
            LOGGER.info("AutoGG sent /ac gg");
        }
    }

    @SubscribeEvent
    public void onConnected(FMLNetworkEvent.ClientConnectedToServerEvent event) {
        // A new connection clears the cooldown as well as the per-game state, so a result right
        // after joining can schedule at once.
        resetSession();
    }

    @SubscribeEvent
    public void onDisconnected(FMLNetworkEvent.ClientDisconnectionFromServerEvent event) {
        // Disconnecting clears everything, including any pending send and the cooldown.
        resetSession();
    }

    // Loading or unloading a client world starts a new game.
    @SubscribeEvent
    public void onWorldLoad(WorldEvent.Load event) {
        if (event.world != null && event.world.field_72995_K) {
            resetGameState();
        }
    }

    @SubscribeEvent
    public void onWorldUnload(WorldEvent.Unload event) {
        // Unload also calls resetGameState, which clears pendingSendAt, so a delay that spans a
        // world change never sends.
        if (event.world != null && event.world.field_72995_K) {
            resetGameState();
        }
    }

    /**
     * Only turning the feature off resets state; turning it on keeps the existing cooldown.
     */
    public void onSettingChanged() {
        if (!BkcConfig.isAutoGgEnabled()) {
            resetSession();
        }
    }

    /** Schedules at most one command for the current Hypixel match, respecting the result cooldown. */
    boolean schedule(long now) {
        // With a 2000 ms delay, a result at t=100000 schedules a send at 102000. Another result at
        // 105000 is refused because the game is handled. After a start line resets the game, a
        // result at 110000 is still refused (10000 < 15000), and one at 116000 is accepted.
        if (handledCurrentGame || pendingSendAt >= 0L
                || (lastResultAt >= 0L && now - lastResultAt < RESULT_COOLDOWN_MS)) {
            return false;
        }

        // Both flags are set before returning, so repeated result lines in one burst cannot queue
        // a second send.
        handledCurrentGame = true;
        lastResultAt = now;
        // The delay is read when the send is scheduled, so later changes to the setting do not
        // move a send that is already pending.
        pendingSendAt = now + BkcConfig.getAutoGgDelayMs();
        return true;
    }

    /**
     * lastResultAt is left alone here, so the cooldown carries across game boundaries.
     */
    void resetGameState() {
        pendingSendAt = -1L;
        handledCurrentGame = false;
    }

    private void resetSession() {
        resetGameState();
        lastResultAt = -1L;
    }

    /**
     * Package-visible entry point that normalizes raw text and computes the chat flag itself.
     */
    static boolean isGameEndMessage(String rawMessage) {
        String message = normalize(rawMessage);
        return isGameEndMessageNormalized(message, looksLikePlayerChatNormalized(message));
    }

    private static boolean isGameEndMessageNormalized(String message, boolean playerChat) {
        // The chat exemption is tested on the whole message, but the forms below are tested per
        // line, so in a multi-line message any single matching line is enough.
        if (playerChat && !isNamedWinnerMessage(message)) {
            return false;
        }
        for (String normalized : message.split("\\n")) {
            // Only the exact-phrase lookup goes through terminalPhraseKey; the patterns see the
            // punctuated line and therefore spell out their own "!" or separators.
            if (EXACT_GAME_END_MESSAGES.contains(terminalPhraseKey(normalized))
                    || FACTION_WIN.matcher(normalized).matches()
                    || NAMED_WINNER.matcher(normalized).matches()
                    || LOCALIZED_NAMED_WINNER.matcher(normalized).matches()
                    || TEAM_WIN.matcher(normalized).matches()
                    || PLAYER_WIN.matcher(normalized).matches()
                    || DUEL_WINNER_LINE.matcher(normalized).matches()
                    || BED_WARS_WINNERS_LINE.matcher(normalized).matches()
                    || WON_GAME.matcher(normalized).matches()
                    || FIRST_PLACE.matcher(normalized).matches()
                    || LOCALIZED_FIRST_PLACE.matcher(normalized).matches()
                    || LOCALIZED_WIN_SENTENCE.matcher(normalized).matches()
                    || COMBINED_GAME_OVER.matcher(normalized).matches()
                    || PLAY_AGAIN_RESULT.matcher(normalized).matches()
                    || LOCALIZED_PLAY_AGAIN_RESULT.matcher(normalized).matches()) {
                return true;
            }
        }
        return false;
    }

    static boolean isGameStartMessage(String rawMessage) {
        return isGameStartMessageNormalized(normalize(rawMessage));
    }

    /**
     * Scans each line the same way as the end check; one matching line is enough.
     */
    private static boolean isGameStartMessageNormalized(String message) {
        for (String normalized : message.split("\\n")) {
            if (GAME_START_MESSAGES.contains(terminalPhraseKey(normalized))
                    || GAME_START_COUNTDOWN.matcher(normalized).matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reward-summary lines (header, top killer, damage dealt) that appear
     * once a match has ended.
     */
    static boolean isResultSummaryMessage(String rawMessage) {
        String message = normalize(rawMessage);
        return isResultSummaryMessageNormalized(message, looksLikePlayerChatNormalized(message));
    }

    private static boolean isResultSummaryMessageNormalized(String message, boolean playerChat) {
        // Chat-shaped messages never count as summaries; unlike the end check, there is no
        // named-winner exemption here.
        if (playerChat) {
            return false;
        }
        for (String normalized : message.split("\\n")) {
            if (RESULT_SUMMARY_HEADER.matcher(normalized).matches()
                    || TOP_KILLER_RESULT.matcher(normalized).matches()
                    || DAMAGE_DEALT_RESULT.matcher(normalized).matches()) {
                return true;
            }
        }
        return false;
    }

    static boolean looksLikePlayerChat(String rawMessage) {
        return looksLikePlayerChatNormalized(normalize(rawMessage));
    }

    private static boolean looksLikePlayerChatNormalized(String message) {
        return ANGLE_PLAYER_CHAT.matcher(message).matches()
                || PREFIXED_PLAYER_CHAT.matcher(message).matches();
    }

    /**
     * Lowercases and trims the address, strips a bracketed host or a single ":port", then accepts
     * hypixel.net or any subdomain of it. "MC.Hypixel.net:25565" becomes "mc.hypixel.net" and
     * passes, while a host like "xhypixel.net" fails because the suffix check includes the dot.
     */
    static boolean isHypixelHost(String rawAddress) {
        if (rawAddress == null) {
            return false;
        }
        String host = rawAddress.trim().toLowerCase(Locale.ENGLISH);
        // "[::1]:25565" reduces to "::1"; if there is no closing bracket after position 0, the
        // host is kept as it is.
        if (host.startsWith("[")) {
            int end = host.indexOf(']');
            host = end > 0 ? host.substring(1, end) : host;
        } else {
            // Only a single colon after the first character is treated as a port separator, so
            // bare addresses with several colons are left whole.
            int firstColon = host.indexOf(':');
            int lastColon = host.lastIndexOf(':');
            if (firstColon > 0 && firstColon == lastColon) {
                host = host.substring(0, firstColon);
            }
        }
        return "hypixel.net".equals(host) || host.endsWith(".hypixel.net");
    }

    /**
     * Returns "" for null. '\r' becomes '\n' before splitting, so a CRLF yields an empty piece
     * that is then dropped; the result never has blank lines and uses a single '\n' between lines.
     */
    static String normalize(String text) {
        if (text == null) {
            return "";
        }
        String withoutFormatting = StringUtils.func_76338_a(text).replace('\r', '\n');
        String[] lines = withoutFormatting.split("\\n");
        StringBuilder normalized = new StringBuilder(withoutFormatting.length());
        for (String line : lines) {
            String cleanLine = normalizeLine(line);
            if (!cleanLine.isEmpty()) {
                if (normalized.length() > 0) {
                    normalized.append('\n');
                }
                normalized.append(cleanLine);
            }
        }
        return normalized.toString();
    }

    /**
     * Maps the listed variant characters onto ASCII space, '!', ':', '-' and '?' before trim, so
     * the one mapped to space is trimmed too. Whitespace is then collapsed, spaces before
     * punctuation are dropped, and the line is uppercased: "  Game   Over ! " becomes "GAME
     * OVER!".
     */
    private static String normalizeLine(String line) {
        if (line == null) {
            return "";
        }
        String normalized = line
                .replace('\u3000', ' ')
                .replace('\uFF01', '!')
                .replace('\uFF1A', ':')
                .replace('\uFF0D', '-')
                .replace('\u2013', '-')
                .replace('\u2014', '-')
                .replace('\u00A1', '!')
                .replace('\u00BF', '?')
                .trim();
        normalized = WHITESPACE.matcher(normalized).replaceAll(" ");
        // Uppercasing uses a fixed English locale, so the result does not depend on the JVM's
        // default locale.
        return WHITESPACE_BEFORE_PUNCTUATION.matcher(normalized)
                .replaceAll("$1")
                .toUpperCase(Locale.ENGLISH);
    }

    /**
     * Strips leading and trailing ! ? . and the listed full stop: "!!VICTORY?." keys to "VICTORY".
     * A line that opened with a character mapped to '!' also loses it here.
     */
    private static String terminalPhraseKey(String line) {
        int start = 0;
        int end = line.length();
        while (start < end && isTerminalPunctuation(line.charAt(start))) {
            start++;
        }
        while (end > start && isTerminalPunctuation(line.charAt(end - 1))) {
            end--;
        }
        // The trim matters because stripping can expose a space: "! VICTORY" becomes " VICTORY"
        // and then "VICTORY".
        return line.substring(start, end).trim();
    }

    private static boolean isTerminalPunctuation(char character) {
        return character == '!' || character == '?' || character == '.' || character == '\u3002';
    }

    /**
     * Matches against the whole normalized message rather than per line; it serves both as the
     * exemption in the end check and as the test in isPlayerAuthored.
     */
    private static boolean isNamedWinnerMessage(String message) {
        return NAMED_WINNER.matcher(message).matches()
                || LOCALIZED_NAMED_WINNER.matcher(message).matches()
                // Bed Wars winners lines name players the same way.
                || BED_WARS_WINNERS_LINE.matcher(message).matches();
    }

    /**
     * Treats a message as player-authored when any part links to a private
     * message command, or when it looks like chat without naming a winner.
     */
    private static boolean isPlayerAuthored(IChatComponent component, String normalizedMessage) {
        // Each part's click value is trimmed and lowercased; a value starting with "/msg ", "/tell
        // " or "/w " marks the message as player-authored. The trailing space keeps other commands
        // that merely start with those letters from matching.
        for (IChatComponent part : component) {
            ClickEvent click = part.func_150256_b().func_150235_h();
            if (click == null || click.func_150668_b() == null) {
                continue;
            }

            String command = click.func_150668_b().trim().toLowerCase(Locale.ENGLISH);
            if (command.startsWith("/msg ")
                    || command.startsWith("/tell ")
                    || command.startsWith("/w ")) {
                return true;
            }
        }
        // With no such click command, the message counts as player-authored when it is chat-shaped
        // and names no winner.
        return looksLikePlayerChat(normalizedMessage) && !isNamedWinnerMessage(normalizedMessage);
    }

    /**
     * Returns false for a null client or when func_71356_B is true. The server address goes
     * through isHypixelHost; failing that, the string from func_142021_k is searched
     * case-insensitively for "hypixel", a looser check than the host test.
     */
    private static boolean isOnHypixel(Minecraft minecraft) {
        if (minecraft == null || minecraft.func_71356_B()) {
            return false;
        }
        ServerData server = minecraft.func_147104_D();
        if (server != null && isHypixelHost(server.field_78845_b)) {
            return true;
        }
        return minecraft.field_71439_g != null
                && minecraft.field_71439_g.func_142021_k() != null
                && minecraft.field_71439_g.func_142021_k().toLowerCase(Locale.ENGLISH).contains("hypixel");
    }
}
