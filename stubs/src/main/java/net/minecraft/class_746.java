// Stand-in for Minecraft's ClientPlayerEntity: it sees the position of its player on the server.
package net.minecraft;

public class class_746 extends class_1657 {
    private final class_3222 server;

    public class_746(class_3222 server) {
        super(server.method_7334(), server.world, 0, 0, 0);
        this.server = server;
    }

    @Override
    public class_1923 method_31476() { return server.method_31476(); }

    @Override
    public class_1937 method_37908() { return server.world; }
}
