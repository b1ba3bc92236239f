// Stand-in for Minecraft's ServerInfo (class_642): field_3761 is the server address.
package net.minecraft;

public class class_642 {
    public String field_3761;

    public class_642(String address) {
        this.field_3761 = address;
    }
}
