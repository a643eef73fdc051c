// Stand-in (stubs/) for the CraftBukkit side of a Spigot 1.17.1 server: a plain host for the plugin, no game engine.
package org.bukkit.craftbukkit.v1_17_R1.inventory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.bukkit.Color;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;

/** Item meta; two metas are equal when every value set on them is equal. */
public class CraftMetaItem implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private boolean unbreakable;
    private List<Map.Entry<Attribute, AttributeModifier>> modifiers = new ArrayList<>();
    /** The values of the special kinds of meta (skull owner, colour, effects). */
    protected Map<String, Object> extra = new LinkedHashMap<>();

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        // ignoreLevelRestriction is ignored, so every level is stored, whereas CraftBukkit refuses
        // a level outside the enchantment's range unless that flag is true.
        return !Objects.equals(enchants.put(ench, level), level);
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }

    @Override
    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    @Override
    public boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier) {
        // Accepts any modifier, even one whose UUID is already applied, whereas CraftBukkit throws
        // IllegalArgumentException for such a duplicate.
        return modifiers.add(Map.entry(attribute, modifier));
    }

    @Override
    public Collection<AttributeModifier> getAttributeModifiers(Attribute attribute) {
        List<AttributeModifier> list = new ArrayList<>();
        modifiers.stream().filter(e -> e.getKey() == attribute).forEach(e -> list.add(e.getValue()));
        return list;
    }

    @Override
    public boolean isEmpty() {
        return displayName == null && lore == null && enchants.isEmpty() && flags.isEmpty() && !unbreakable
                && modifiers.isEmpty() && extra.isEmpty();
    }

    @Override
    public CraftMetaItem clone() {
        try {
            CraftMetaItem copy = (CraftMetaItem) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.flags = EnumSet.copyOf(flags);
            copy.modifiers = new ArrayList<>(modifiers);
            copy.extra = new LinkedHashMap<>();
            extra.forEach((k, v) -> copy.extra.put(k, v instanceof List<?> l ? new ArrayList<>(l) : v));
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CraftMetaItem m && o.getClass() == getClass() && Objects.equals(displayName, m.displayName)
                && Objects.equals(lore, m.lore) && enchants.equals(m.enchants) && flags.equals(m.flags)
                && unbreakable == m.unbreakable && modifiers.equals(m.modifiers) && extra.equals(m.extra);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, enchants, flags, unbreakable, extra);
    }

    public static class Skull extends CraftMetaItem implements SkullMeta {
        @Override
        public boolean setOwner(String owner) {
            // Always returns true and only stores the name, whereas CraftBukkit returns false for
            // a name longer than 16 characters.
            extra.put("owner", owner);
            return true;
        }
    }

    public static class LeatherArmor extends CraftMetaItem implements LeatherArmorMeta {
        @Override
        public void setColor(Color color) {
            extra.put("color", color);
        }
    }

    public static class Potion extends CraftMetaItem implements PotionMeta {
        @Override
        @SuppressWarnings("unchecked")
        public List<PotionEffect> getCustomEffects() {
            return new ArrayList<>((List<PotionEffect>) extra.getOrDefault("effects", List.of()));
        }

        @Override
        public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
            List<PotionEffect> effects = getCustomEffects();
            // On overwrite the new effect goes last and true is returned even for an identical
            // effect, whereas CraftBukkit replaces the effect in place and returns false when
            // nothing changes.
            if (effects.removeIf(e -> e.getType() == effect.getType()) && !overwrite) {
                return false;
            }
            effects.add(effect);
            extra.put("effects", effects);
            return true;
        }

        @Override
        public void setColor(Color color) {
            extra.put("color", color);
        }
    }
}
