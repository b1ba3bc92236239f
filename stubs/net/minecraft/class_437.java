// Stand-in for Minecraft's Screen (class_437): holds its widgets and the focus; ESC (key 256) closes it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    private static final int KEY_ESCAPE = 256;
    protected final class_2561 field_22785;
    public class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_339> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** init(client, width, height). */
    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        field_22793 = client.field_1772;
        method_37067();
        method_25426();
    }

    /** resize: the window changed size; like refreshWidgetPositions, this clears and re-runs init. */
    public void method_25410(int width, int height) {
        field_22789 = width;
        field_22790 = height;
        method_37067();
        method_25426();
    }

    /** init. */
    protected void method_25426() {
    }

    /** clearChildren: the removed widgets lose the focus. */
    protected void method_37067() {
        children.forEach(widget -> widget.setFocused(false));
        children.clear();
    }

    /** addDrawableChild. */
    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    /** close. */
    public void method_25419() {
        field_22787.method_1507(null);
    }

    /** keyPressed. */
    public boolean method_25404(class_11908 input) {
        // Other keys go nowhere here; Minecraft's screen also passes them to the focused widget
        // and handles Tab navigation.
        if (input.comp_4795() == KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return false;
    }

    /** charTyped. */
    public boolean method_25400(class_11905 input) {
        // Always false here; Minecraft's screen hands typed characters to the focused widget.
        return false;
    }

    /** render: draws the widgets. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        for (class_339 widget : List.copyOf(children)) {
            widget.render(context, field_22793);
        }
    }

    public class_2561 getTitle() {
        return field_22785;
    }

    public List<class_339> widgets() {
        return List.copyOf(children);
    }

    /** A mouse click on widget number index: it takes the focus, then handles the click. */
    public void click(int index) {
        class_339 target = children.get(index);
        children.forEach(widget -> widget.setFocused(widget == target));
        target.onClick();
    }
}
