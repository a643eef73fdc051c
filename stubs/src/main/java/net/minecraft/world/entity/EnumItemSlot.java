// Stand-in (stubs/) for the Spigot 1.17.1 server's internal classes, under their own 1.17.1 names: only what the plugin calls.
package net.minecraft.world.entity;

import org.bukkit.inventory.EquipmentSlot;

public enum EnumItemSlot {
    a(EquipmentSlot.HAND), b(EquipmentSlot.OFF_HAND), c(EquipmentSlot.FEET), d(EquipmentSlot.LEGS), e(EquipmentSlot.CHEST),
    f(EquipmentSlot.HEAD);

    public final EquipmentSlot bukkit;

    EnumItemSlot(EquipmentSlot bukkit) {
        this.bukkit = bukkit;
    }
}
