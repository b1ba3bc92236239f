// Stand-in for Minecraft's Text (class_2561): literal and translatable text, resolved by getString.
package net.minecraft;

public interface class_2561 {
    String getString();

    /** copy. */
    class_5250 method_27661();

    /** translatable(key). */
    static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }

    /** translatable(key, args). */
    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }

    /** literal. */
    static class_5250 method_43470(String text) {
        return new class_5250(text, null, new Object[0]);
    }

    /** empty. */
    static class_5250 method_43473() {
        return method_43470("");
    }
}
