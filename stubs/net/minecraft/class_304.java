// Stand-in for Minecraft's KeyBinding (class_304): counts presses; method_1436 is true once per press.
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private final int code;
    private final class_11900 category;
    private int timesPressed;

    /**
     * The key type argument is dropped here, while Minecraft keeps it with the code as the bound
     * key.
     */
    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.code = code;
        this.category = category;
    }

    public int code() {
        return code;
    }

    public void press() {
        timesPressed++;
    }

    /** wasPressed. */
    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    @Override
    public String toString() {
        return class_2561.method_43471(translationKey).getString() + " ["
                + class_2561.method_43471("key.category." + category.id().namespace() + "." + category.id().path()).getString() + "]";
    }

    /** Category. */
    public record class_11900(class_2960 id) {
        /** create. */
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
