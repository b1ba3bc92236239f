// Stand-in for Minecraft's ClientWorld (class_638): the overworld the host example joins.
package net.minecraft;

public class class_638 {
    public class_5321<class_638> method_27983() {
        return new class_5321<>(class_2960.method_60655("minecraft", "overworld"));
    }
}
