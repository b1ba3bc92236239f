// Stand-in for Minecraft's TextFieldWidget (class_342): while focused, typed characters are added
// and backspace (key 259) removes the last one.
package net.minecraft;

public class class_342 extends class_339 {
    private static final int KEY_BACKSPACE = 259;
    private String text = "";
    private int maxLength = 32;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    /** setMaxLength. */
    public void method_1880(int maxLength) {
        // Text already longer than the new limit is kept as it is here, while Minecraft's field
        // cuts it down to the new limit.
        this.maxLength = maxLength;
    }

    /** setText. */
    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /** getText. */
    public String method_1882() {
        return text;
    }

    /** keyPressed. */
    public boolean method_25404(class_11908 input) {
        // Only backspace is handled, and it always deletes at the end of the text; Minecraft's
        // field also handles cursor keys and delete.
        if (!focused || input.comp_4795() != KEY_BACKSPACE) {
            return false;
        }
        if (!text.isEmpty()) {
            text = text.substring(0, text.offsetByCodePoints(text.length(), -1));
        }
        return true;
    }

    /** charTyped. */
    public boolean method_25400(class_11905 input) {
        if (!focused) {
            return false;
        }
        if (text.length() < maxLength) {
            text += Character.toString(input.comp_4793());
        }
        return true;
    }

    @Override
    public void onClick() {
        // A click only moves the focus here, which the screen does.
    }

    @Override
    public void render(class_332 context, class_327 textRenderer) {
        context.method_25294(x, y, x + width, y + height, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_25303(textRenderer, text, x + 4, y + (height - 8) / 2, 0xFFE0E0E0);
    }

    @Override
    public String toString() {
        return "field \"" + message.getString() + "\": \"" + text + "\"" + (focused ? " (focused)" : "");
    }
}
