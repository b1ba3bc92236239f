// Stand-in for Minecraft's ClickableWidget (class_339): position, message and focus of a widget.
package net.minecraft;

public abstract class class_339 {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    protected class_2561 message;
    protected boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** setMessage. */
    public void method_25355(class_2561 message) {
        this.message = message;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /** What a mouse click does on this widget. */
    public abstract void onClick();

    public abstract void render(class_332 context, class_327 textRenderer);
}
