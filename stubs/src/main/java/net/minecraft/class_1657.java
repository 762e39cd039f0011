// Stand-in for Minecraft's PlayerEntity: a profile, both hands and received messages on stdout.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1297 {
    private final GameProfile profile;
    public final class_1703 field_7498 = new class_1703();
    public class_1799 mainHand = class_1799.EMPTY, offHand = class_1799.EMPTY;
    public boolean creative;

    public class_1657(GameProfile profile, class_1937 world, double x, double y, double z) {
        super(profile.getId(), world, x, y, z);
        this.profile = profile;
    }

    public GameProfile method_7334() { return profile; }

    public boolean method_7337() { return creative; }

    public class_1799 method_5998(class_1268 hand) { return hand == class_1268.field_5808 ? mainHand : offHand; }

    /**
     * The overlay flag is ignored here, whereas Minecraft shows overlay messages on the action bar
     * instead of in chat.
     */
    public void method_7353(class_2561 message, boolean overlay) { System.out.println("[" + profile.getName() + "] " + message); }
}
