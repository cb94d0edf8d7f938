/*
 * Chooses the chat component that a chat line's head should be taken from. If the line's runtime
 * class has a public no-argument method "feather$getAssociatedComponent", that method is called by
 * reflection. The component it returns is reported only for the first line of its message. Lines
 * without such a component fall back to their own component. Method lookups are cached per class,
 * including classes that lack the method.
 */
package com.kb019.betterkoreanchat.chat;

import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.ChatLine;
import net.minecraft.util.IChatComponent;

final class ChatHeadSource {

    /**
     * A class mapped to null was already looked up and has no getter; containsKey tells this apart
     * from a class that was never looked up.
     */
    private static final Map<Class<?>, Method> SOURCE_GETTERS = new IdentityHashMap<>();

    private ChatHeadSource() {
    }

    /**
     * Returns null when the entry at index + 1 has the same func_74540_b value and the identical
     * associated component, so only one line of a message yields a source. The index must be valid
     * for lines.
     */
    static IChatComponent firstLineSource(List<ChatLine> lines, int index) {
        ChatLine line = lines.get(index);
        IChatComponent source = associatedComponent(line);
        if (source == null) {
            return line.func_151461_a();
        }

        if (index + 1 < lines.size()) {
            ChatLine previous = lines.get(index + 1);
            if (previous != null
                    && previous.func_74540_b() == line.func_74540_b()
                    && associatedComponent(previous) == source) {
                return null;
            }
        }
        return source;
    }

    private static IChatComponent associatedComponent(ChatLine line) {
        Class<?> type = line.getClass();
        // Optional accessor added to chat lines by another client; looked up once per class.
        if (!SOURCE_GETTERS.containsKey(type)) {
            Method getter = null;
            try {
                getter = type.getMethod("feather$getAssociatedComponent");
            } catch (NoSuchMethodException | SecurityException ignored) {
            }
            SOURCE_GETTERS.put(type, getter);
        }

        Method getter = SOURCE_GETTERS.get(type);
        if (getter == null) {
            return null;
        }

        // Any reflective failure, runtime exception or non-component result gives null, so the
        // caller falls back to the line's own component.
        try {
            Object result = getter.invoke(line);
            return result instanceof IChatComponent ? (IChatComponent) result : null;
        } catch (ReflectiveOperationException ignored) {
            return null;
        } catch (RuntimeException ignored) {
            return null;
        }
    }
}
