// Stand-in (stubs/) for the CraftBukkit side of a Spigot 1.17.1 server: a plain host for the plugin, no game engine.
package org.bukkit.craftbukkit.v1_17_R1.entity;

import org.bukkit.entity.ArmorStand;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.EulerAngle;

public class CraftArmorStand extends CraftLivingEntity implements ArmorStand {
    public boolean marker, small, arms;
    public boolean visible = true;
    public ItemStack itemInHand;
    /**
     * Starts at zero here, while a server's armor stand starts its right arm at -15, 0, 10
     * degrees.
     */
    private EulerAngle rightArmPose = new EulerAngle(0, 0, 0);

    public CraftArmorStand(net.minecraft.world.entity.Entity handle) {
        super(handle);
    }

    @Override
    public void setMarker(boolean marker) {
        this.marker = marker;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void setSmall(boolean small) {
        this.small = small;
    }

    @Override
    public void setArms(boolean arms) {
        this.arms = arms;
    }

    @Override
    public void setItemInHand(ItemStack item) {
        itemInHand = item == null ? null : item.clone();
    }

    @Override
    public EulerAngle getRightArmPose() {
        return rightArmPose;
    }

    @Override
    public void setRightArmPose(EulerAngle pose) {
        rightArmPose = pose;
    }
}
