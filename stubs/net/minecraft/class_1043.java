// Stand-in for Minecraft's NativeImageBackedTexture (class_1043): holds the image, uploads nothing.
package net.minecraft;

import java.util.function.Supplier;

public class class_1043 implements AutoCloseable {
    private final Supplier<String> nameSupplier;
    private final class_1011 image;

    public class_1043(Supplier<String> nameSupplier, class_1011 image) {
        this.nameSupplier = nameSupplier;
        this.image = image;
    }

    @Override
    public String toString() {
        return nameSupplier.get() + " " + image.method_4307() + "x" + image.method_4323();
    }

    /**
     * Closes only the image, while Minecraft's class also frees its GPU texture.
     */
    @Override
    public void close() {
        image.close();
    }
}
