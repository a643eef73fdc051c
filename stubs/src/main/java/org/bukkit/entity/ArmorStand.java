// Stand-in (stubs/) for the Bukkit API of a Spigot 1.17.1 server: only what the plugin and bStats call.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

public interface ArmorStand extends LivingEntity {
    void setMarker(boolean marker);

    void setVisible(boolean visible);

    void setSmall(boolean small);

    void setArms(boolean arms);

    @Deprecated
    void setItemInHand(ItemStack item);

    EulerAngle getRightArmPose();

    void setRightArmPose(EulerAngle pose);
}
