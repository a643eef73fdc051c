/*
 * Builds a fixed catalogue of custom items (weapons, armour, rods, potions and materials) as
 * Bukkit ItemStack templates, and gives players copies of them. init() runs one private builder
 * per item; each builder sets the display name, lore, enchantments, flags and attribute modifiers,
 * then stores the result in a public static field, and init appends that field to a shared list.
 * The templates live in static state, so init must run before any field, getCustomItems or
 * isCustomItem is used. isCustomItem recognises a template in a live stack by display name,
 * material and the final lore line only.
 */
package me.selnenor.seacreatureslite.items;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class ItemManager {
    /**
     * Shared registry that only init() fills, in init's call order. It is package-private and
     * mutable, and getCustomItems hands out this same list, so anything added or removed by a
     * caller is seen by every other user.
     */
    static List<ItemStack> customItems = new ArrayList<>();

    /**
     * Each public field holds null until init() runs its builder. After that it holds the one
     * template instance, which is also the instance stored in customItems.
     */
    public static ItemStack aote;
    public static ItemStack boomstick;
    public static ItemStack aotj;
    public static ItemStack healingCircle;
    public static ItemStack gengarhelmet;
    public static ItemStack gengarchestplate;
    public static ItemStack gengarleggings;
    public static ItemStack gengarboots;
    public static ItemStack explosivebow;
    public static ItemStack rodoftheSea;
    public static ItemStack kelpBlade;
    public static ItemStack prismarineBlade;
    public static ItemStack amethystBlade;
    public static ItemStack fishermansRod;
    public static ItemStack seaBow;
    public static ItemStack seaBowCore;
    public static ItemStack witherKingSoul;
    public static ItemStack wizardsSlowPotion;
    public static ItemStack tridentProng;
    public static ItemStack sharpenedAmethyst;
    public static ItemStack oldRod;
    public static ItemStack goodRod;
    public static ItemStack superRod;
    public static ItemStack healthBoostPotion;
    public static ItemStack energyPowder;
    public static ItemStack dragonBlood;
    public static ItemStack rodOfThePuddle;
    public static ItemStack spikedFin;

    /**
     * Assigned by createEnchantedFish and added to the list between rodoftheSea and kelpBlade,
     * although it is declared apart from the other fields.
     */
    public static ItemStack  material_enchanted_fish;

    /**
     * Every builder must run before the add that follows it, otherwise null is appended. Each call
     * builds fresh templates with new random modifier UUIDs, overwrites the fields and appends
     * again. A second call therefore leaves the list holding both the old and the new instances.
     */
    public static void init() {
        createAote();
        customItems.add(aote);
        createBoomStick();
        customItems.add(boomstick);
        createAotj();
        customItems.add(aotj);
        createHealingCircle();
        customItems.add(healingCircle);
        createGengarsHelmet();
        customItems.add(gengarhelmet);
        createGengarsChestplate();
        customItems.add(gengarchestplate);
        createGengarsLeggings();
        customItems.add(gengarleggings);
        createGengarsBoots();
        customItems.add(gengarboots);
        createExplosiveBow();
        customItems.add(explosivebow);
        createRotS();
        customItems.add(rodoftheSea);
        createEnchantedFish();
        customItems.add(material_enchanted_fish);
        createKelpBlade();
        customItems.add(kelpBlade);
        createPrismarineBlade();
        customItems.add(prismarineBlade);
        createAmethystBlade();
        customItems.add(amethystBlade);
        createFishersRod();
        customItems.add(fishermansRod);
        createSeaBow();
        customItems.add(seaBow);
        createSeaBowCore();
        customItems.add(seaBowCore);
        createWitherKingSoul();
        customItems.add(witherKingSoul);
        createWizardsSlowPotion();
        customItems.add(wizardsSlowPotion);
        createTridentProng();
        customItems.add(tridentProng);
        createSharpenedAmethyst();
        customItems.add(sharpenedAmethyst);
        createOldRod();
        customItems.add(oldRod);
        createGoodRod();
        customItems.add(goodRod);
        createSuperRod();
        customItems.add(superRod);
        createHealthBoostPotion();
        customItems.add(healthBoostPotion);
        createEnergyPowder();
        customItems.add(energyPowder);
        createDragonBlood();
        customItems.add(dragonBlood);
        createRodofthePuddle();
        customItems.add(rodOfThePuddle);
        createSpikedFin();
        customItems.add(spikedFin);
    }

    /**
     * Returns true only when both stacks are non-air, both have meta, and they agree on display
     * name, material and last lore line. Amount, enchantments, attribute modifiers and the other
     * lore lines are not compared. For example, a stack of 5 sugar named like Energy Powder and
     * ending in the same uncommon-material line matches energyPowder. Items from an earlier server
     * run also still match, even though their modifier UUIDs differ from the current templates.
     */
    public static boolean isCustomItem(ItemStack what, ItemStack customItem){
        // These cheap guards run first so the meta and lore lookups below only happen on stacks
        // that report meta.
        if(what.getType() == Material.AIR){
            return false;
        }
        if(!what.hasItemMeta()){
            return false;
        }
        if(customItem.getType() == Material.AIR){
            return false;
        }
        if(!customItem.hasItemMeta()){
            return false;
        }
        String whatName = what.getItemMeta().getDisplayName();
        Material whatMaterial = what.getType();

        String customItemName = customItem.getItemMeta().getDisplayName();
        Material customItemMaterial = customItem.getType();

        // Name and material together tell most templates apart. Templates that share a last lore
        // line, such as the four Gengar pieces whose lore ends with an empty string, are told
        // apart only by this check.
        if(whatName.equals(customItemName) && (whatMaterial.equals(customItemMaterial))){
            // The last lore line holds the rarity tag
            String whatRarity = what.getItemMeta().getLore().get(what.getItemMeta().getLore().size() - 1);
            // The template side is read the same way as the player's stack. Both lines are
            // compared as raw strings, colour codes included.
            String customItemRarity = customItem.getItemMeta().getLore().get(customItem.getItemMeta().getLore().size() - 1);
            if(whatRarity.equals(customItemRarity)){
                return true;
            }

        }

        // Reached on any mismatch. When name and material agree but the last lore lines differ,
        // the inner check falls through to here.
        return false;
    }

    /**
     * Puts a copy of the item into the player's inventory. The copy keeps the item's meta and
     * amount, so it stays equal to the template it was made from.
     */
    public static void giveItem(ItemStack item, Player player) {
        player.getInventory().addItem(item.clone());
    }

    /**
     * Returns the live registry, not a copy. Callers that iterate it will see duplicates if init()
     * has been run more than once.
     */
    public static List<ItemStack> getCustomItems(){
        return customItems;
    }

    /**
     * Builds a diamond sword whose attack damage comes from a single added modifier. Sharpness and
     * the modifier are hidden, so the tooltip shows only the lore.
     */
    private static void createAote() {
        // The modifier applies only while the sword is held in the main hand. ADD_NUMBER adds its
        // 19 to the player's attribute value.
        AttributeModifier ad = new AttributeModifier(UUID.randomUUID(), "generic.attack_damage", 19, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.HAND);

        // The player's base attack damage is 1, so the shown value is 19 + 1.0 = 20. The lore
        // below prints it as "Damage: 20" after the int cast drops the fraction.
        double damage = ad.getAmount() + 1.0D;

        ItemStack item = new ItemStack(Material.DIAMOND_SWORD, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§9Aspect of the End");

        List<String> lore = new ArrayList<>();
        lore.add("§7Damage: §c" + (int)damage);
        lore.add("");
        // Written by hand to match the level-50 enchant below. Changing the enchant level does not
        // update this text.
        lore.add("§9Sharpness L");
        lore.add("§7Increases melee damage dealt by §a230%");
        lore.add("");
        lore.add("§6Item Ability: Instant Transmission §e§lRIGHTCLICK");
        lore.add("§7Teleports you §a8 blocks§7 ahead of you and you gain");
        lore.add("§aSpeed II§7 for §a3 seconds§7.");
        lore.add("");
        lore.add("§9§lRARE SWORD");
        meta.setLore(lore);
        // The third argument, true, lets the level go past the vanilla cap. Without it, addEnchant
        // would not apply level 50.
        meta.addEnchant(Enchantment.DAMAGE_ALL, 50, true);
        // The three hide flags keep the real enchant, the attribute modifier and the unbreakable
        // tag out of the tooltip. The hand-written lore stands in their place.
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
        meta.addAttributeModifier(Attribute.GENERIC_ATTACK_DAMAGE, ad);
        meta.setUnbreakable(true);
        item.setItemMeta(meta);

        aote = item;
    }

    /**
     * Builds a plain stick carrying Knockback 15, applied past the level cap and hidden from the
     * tooltip. Its two abilities exist only as lore here; nothing in this class triggers them.
     */
    private static void createBoomStick() {
        ItemStack item = new ItemStack(Material.STICK, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§aBoomStick");

        List<String> lore = new ArrayList<>();
        lore.add("§9Knockback XV");
        lore.add("§7Increases knockback by §a45 blocks");
        lore.add("");
        lore.add("§6Item Ability: Enemy go brrr");
        lore.add("§7Throw enemies dozens of blocks away");
        lore.add("");
        lore.add("§6Item Ability: BOOOOM! §e§lRIGHTCLICK");
        lore.add("§7Spawns an explosion on enemy");
        meta.setLore(lore);
        // The value 15 matches the "Knockback XV" lore line. Changing one does not change the
        // other.
        meta.addEnchant(Enchantment.KNOCKBACK, 15, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        item.setItemMeta(meta);

        boomstick = item;
    }

    /**
     * Builds a wooden sword with two main-hand modifiers. Its lore lists only damage, and its last
     * lore line is that damage text.
     */
    private static void createAotj() {
        AttributeModifier ad = new AttributeModifier(UUID.randomUUID(), "generic.attack_damage", 4, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.HAND);
        // Attack speed adds to the player's base value of 4, so the sword swings at 4 + 20 = 24.
        // This is never shown, because only damage goes into the lore.
        AttributeModifier as = new AttributeModifier(UUID.randomUUID(), "generic.attack_speed", 20, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.HAND);

        ItemStack aotj = new ItemStack(Material.WOODEN_SWORD, 1);
        // Same derivation as the Aspect of the End: 4 + 1.0 = 5, printed as "Damage: 5".
        double damage = ad.getAmount() + 1.0D;

        ItemMeta meta = aotj.getItemMeta();
        meta.setDisplayName("§fAspect of the Jerry");

        List<String> lore = new ArrayList<>();
        lore.add("§7Damage: §c" + (int)damage);

        meta.setLore(lore);
        meta.addAttributeModifier(Attribute.GENERIC_ATTACK_DAMAGE, ad);
        meta.addAttributeModifier(Attribute.GENERIC_ATTACK_SPEED, as);
        meta.setUnbreakable(true);
        aotj.setItemMeta(meta);

        // The local variable has the same name as the static field, so the class name is needed to
        // assign the field instead of the local.
        ItemManager.aotj = aotj;

    }

    /**
     * Builds a named totem with lore only. The heal ability is described but not implemented here.
     * Because the stack is still a totem, its normal vanilla behaviour is unchanged.
     */
    private static void createHealingCircle() {
        ItemStack item = new ItemStack(Material.TOTEM_OF_UNDYING, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§6Healing Circle");

        List<String> lore = new ArrayList<>();
        lore.add("Also works as Totem of Undying!");
        lore.add("");
        lore.add("§6Item Ability: Heal! §e§lRIGHT CLICK");
        lore.add("§7Creates a healing circle with §a8 block radius");
        meta.setLore(lore);
        meta.setUnbreakable(true);
        item.setItemMeta(meta);

        healingCircle = item;
    }

    /**
     * Each Gengar piece is built the same way: +6 max health, +10 armour and +2 toughness, bound
     * to its own equipment slot, with Protection 10 past the level cap. A full set therefore adds
     * 24 max health, 40 armour and 8 toughness.
     */
    private static void createGengarsHelmet() {
        // EquipmentSlot.HEAD means the modifier counts only while the item is worn as a helmet,
        // not while it is held.
        AttributeModifier healthModifier = new AttributeModifier(UUID.randomUUID(), "generic.max_health", 6, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.HEAD);
        AttributeModifier defenceModifier = new AttributeModifier(UUID.randomUUID(), "generic.armor", 10, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.HEAD);
        AttributeModifier toughnessModifier = new AttributeModifier(UUID.randomUUID(), "generic.armor_toughness", 2, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.HEAD);

        ItemStack item = new ItemStack(Material.PLAYER_HEAD,1);
        // The meta comes from the item factory for the legacy skull material rather than from the
        // head itself. It is cast to SkullMeta and then applied to the PLAYER_HEAD stack below.
        SkullMeta meta = (SkullMeta) Bukkit.getItemFactory().getItemMeta(Material.LEGACY_SKULL_ITEM);
        meta.setDisplayName("§5Gengar's Helmet");
        // The skin is looked up by player name through the deprecated name-based owner setter.
        meta.setOwner("Gengar");
        List<String> lore = new ArrayList<>();
        lore.add("§9Growth VI");
        lore.add("§7Grants §a+6 Health");
        lore.add("§9Protection X");
        lore.add("§7Grants §a+10 Defence");
        lore.add("");
        // The lore ends with an empty line, so isCustomItem compares "" as the last line for all
        // four Gengar pieces.
        meta.setLore(lore);
        meta.setUnbreakable(true);
        meta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 10,true );
        meta.addAttributeModifier(Attribute.GENERIC_MAX_HEALTH, healthModifier);
        meta.addAttributeModifier(Attribute.GENERIC_ARMOR, defenceModifier);
        meta.addAttributeModifier(Attribute.GENERIC_ARMOR_TOUGHNESS, toughnessModifier);
        // Only enchants are hidden; attributes are not. The health, armour and toughness lines
        // still appear in the tooltip under the lore.
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        item.setItemMeta(meta);

        gengarhelmet = item;
    }

    /**
     * Same stats as the helmet, bound to CHEST. The leather meta cast is used only as ItemMeta; no
     * colour is set, so the default leather colour stays.
     */
    private static void createGengarsChestplate() {
        AttributeModifier healthModifier = new AttributeModifier(UUID.randomUUID(), "generic.max_health", 6, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.CHEST);
        AttributeModifier defenceModifier = new AttributeModifier(UUID.randomUUID(), "generic.armor", 10, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.CHEST);
        AttributeModifier toughnessModifier = new AttributeModifier(UUID.randomUUID(), "generic.armor_toughness", 2, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.CHEST);

        ItemStack item = new ItemStack(Material.LEATHER_CHESTPLATE,1);
        LeatherArmorMeta meta = (LeatherArmorMeta) item.getItemMeta();
        meta.setDisplayName("§5Gengar's Chestplate");
        List<String> lore = new ArrayList<>();
        lore.add("§9Growth VI");
        lore.add("§7Grants §a+6 Health");
        lore.add("§9Protection X");
        lore.add("§7Grants §a+10 Defence");
        lore.add("");
        meta.setLore(lore);
        meta.setUnbreakable(true);
        meta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 10,true );
        meta.addAttributeModifier(Attribute.GENERIC_MAX_HEALTH, healthModifier);
        meta.addAttributeModifier(Attribute.GENERIC_ARMOR, defenceModifier);
        meta.addAttributeModifier(Attribute.GENERIC_ARMOR_TOUGHNESS, toughnessModifier);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);

        item.setItemMeta(meta);

        gengarchestplate = item;
    }

    /**
     * Same stats and lore as the other Gengar pieces, bound to LEGS.
     */
    private static void createGengarsLeggings() {
        AttributeModifier healthModifier = new AttributeModifier(UUID.randomUUID(), "generic.max_health", 6, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.LEGS);
        AttributeModifier defenceModifier = new AttributeModifier(UUID.randomUUID(), "generic.armor", 10, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.LEGS);
        AttributeModifier toughnessModifier = new AttributeModifier(UUID.randomUUID(), "generic.armor_toughness", 2, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.LEGS);

        ItemStack item = new ItemStack(Material.LEATHER_LEGGINGS, 1);
        LeatherArmorMeta meta = (LeatherArmorMeta) item.getItemMeta();
        meta.setDisplayName("§5Gengar's Leggings");

        List<String> lore = new ArrayList<>();
        lore.add("§9Growth VI");
        lore.add("§7Grants §a+6 Health");
        lore.add("§9Protection X");
        lore.add("§7Grants §a+10 Defence");
        lore.add("");
        meta.setLore(lore);
        meta.setUnbreakable(true);
        meta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 10,true );
        meta.addAttributeModifier(Attribute.GENERIC_MAX_HEALTH, healthModifier);
        meta.addAttributeModifier(Attribute.GENERIC_ARMOR, defenceModifier);
        meta.addAttributeModifier(Attribute.GENERIC_ARMOR_TOUGHNESS, toughnessModifier);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        item.setItemMeta(meta);

        gengarleggings = item;
    }

    /**
     * Same stats and lore as the other Gengar pieces, bound to FEET.
     */
    private static void createGengarsBoots() {
        AttributeModifier healthModifier = new AttributeModifier(UUID.randomUUID(), "generic.max_health", 6, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.FEET);
        AttributeModifier defenceModifier = new AttributeModifier(UUID.randomUUID(), "generic.armor", 10, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.FEET);
        AttributeModifier toughnessModifier = new AttributeModifier(UUID.randomUUID(), "generic.armor_toughness", 2, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.FEET);

        ItemStack item = new ItemStack(Material.LEATHER_BOOTS, 1);
        LeatherArmorMeta meta = (LeatherArmorMeta) item.getItemMeta();
        meta.setDisplayName("§5Gengar's Boots");

        List<String> lore = new ArrayList<>();
        lore.add("§9Growth VI");
        lore.add("§7Grants §a+6 Health");
        lore.add("§9Protection X");
        lore.add("§7Grants §a+10 Defence");
        lore.add("");
        meta.setLore(lore);
        meta.setUnbreakable(true);
        meta.addEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 10,true );
        meta.addAttributeModifier(Attribute.GENERIC_MAX_HEALTH, healthModifier);
        meta.addAttributeModifier(Attribute.GENERIC_ARMOR, defenceModifier);
        meta.addAttributeModifier(Attribute.GENERIC_ARMOR_TOUGHNESS, toughnessModifier);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        item.setItemMeta(meta);

        gengarboots = item;
    }

    /**
     * Builds an unbreakable bow whose lore starts with an empty line. Its last lore line is the
     * explosion description, which isCustomItem compares.
     */
    private static void createExplosiveBow() {
        ItemStack item = new ItemStack(Material.BOW, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§9Explosive Bow");

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§6Item Ability: Explosion!");
        lore.add("§7Creates an §aexplosion §7on arrow impact");
        meta.setLore(lore);
        meta.setUnbreakable(true);
        item.setItemMeta(meta);

        explosivebow = item;
    }

    /**
     * Builds an unbreakable rod. The sea-creature chance appears only as lore text; no code in
     * this class reads or applies it.
     */
    private static void createRotS(){
        ItemStack item = new ItemStack(Material.FISHING_ROD, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§6Rod of the Sea");

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§7Sea Creature Chance: §c+15%");
        lore.add("");
        lore.add("§6§lLEGENDARY ROD");
        meta.setLore(lore);
        meta.setUnbreakable(true);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
        item.setItemMeta(meta);

        rodoftheSea = item;
    }

    /**
     * Builds a glinting cod that serves as a crafting-style material.
     */
    private static void createEnchantedFish(){
        ItemStack item = new ItemStack(Material.COD, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§aEnchanted Raw Cod");

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§a§lUNCOMMON MATERIAL");
        meta.setLore(lore);
        // The level-1 Unbreaking enchant is hidden by the flag below. It serves only to give the
        // item the enchanted glint; the same pattern is reused for the other materials and
        // potions.
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        meta.setUnbreakable(true);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
        item.setItemMeta(meta);

        material_enchanted_fish = item;
    }

    /**
     * Builds a blade from kelp, which is not a weapon material, so all its damage comes from the
     * two modifiers. HIDE_ATTRIBUTES leaves the hand-written lore as the only display of its
     * stats.
     */
    private static void createKelpBlade(){
        // The shown damage is the base 1 plus 4.5, giving the 5.5 in the lore. The lore is a fixed
        // string, so changing 4.5 means editing the lore too.
        AttributeModifier ad = new AttributeModifier(UUID.randomUUID(), "generic.attack_damage", 4.5, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.HAND);
        // The player's base attack speed is 4, so 4 - 2.2 = 1.8 is the speed in the lore. The same
        // -2.2 is used by the prismarine and amethyst blades.
        AttributeModifier as = new AttributeModifier(UUID.randomUUID(), "generic.attack_speed", -2.2, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.HAND);

        ItemStack item = new ItemStack(Material.KELP, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§9Kelp Blade");

        List<String> lore = new ArrayList<>();
        lore.add("§7Damage: §c5.5");
        lore.add("§7Attack Speed: §c1.8");
        lore.add("");
        lore.add("§7Deals §a175% §7damage to Sea Creatures");
        lore.add("");
        lore.add("§9§lRARE BLADE");
        meta.setLore(lore);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.addAttributeModifier(Attribute.GENERIC_ATTACK_DAMAGE, ad);
        meta.addAttributeModifier(Attribute.GENERIC_ATTACK_SPEED, as);
        meta.setUnbreakable(true);
        item.setItemMeta(meta);

        kelpBlade = item;
    }

    /**
     * Same layout as the Kelp Blade, on a prismarine shard, with a higher damage modifier.
     */
    private static void createPrismarineBlade(){
        // Worked value: 5.5 + 1 = 6.5, matching the lore. Speed is again 4 - 2.2 = 1.8.
        AttributeModifier ad = new AttributeModifier(UUID.randomUUID(), "generic.attack_damage", 5.5, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.HAND);
        AttributeModifier as = new AttributeModifier(UUID.randomUUID(), "generic.attack_speed", -2.2, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.HAND);

        ItemStack item = new ItemStack(Material.PRISMARINE_SHARD, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§5Prismarine Blade");

        List<String> lore = new ArrayList<>();
        lore.add("§7Damage: §c6.5");
        lore.add("§7Attack Speed: §c1.8");
        lore.add("");
        lore.add("§7Deals §a200% §7damage to Sea Creatures");
        lore.add("");
        lore.add("§5§lEPIC BLADE");
        meta.setLore(lore);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.addAttributeModifier(Attribute.GENERIC_ATTACK_DAMAGE, ad);
        meta.addAttributeModifier(Attribute.GENERIC_ATTACK_SPEED, as);
        meta.setUnbreakable(true);
        item.setItemMeta(meta);

        prismarineBlade = item;
    }

    /**
     * Same layout as the other blades, on an amethyst shard. It shares its material with Sharpened
     * Amethyst, so isCustomItem separates the two by name and last lore line.
     */
    private static void createAmethystBlade(){
        // Worked value: 7 + 1 = 8, matching "Damage: 8" in the lore.
        AttributeModifier ad = new AttributeModifier(UUID.randomUUID(), "generic.attack_damage", 7, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.HAND);
        AttributeModifier as = new AttributeModifier(UUID.randomUUID(), "generic.attack_speed", -2.2, AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.HAND);

        ItemStack item = new ItemStack(Material.AMETHYST_SHARD, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§6Amethyst Blade");

        List<String> lore = new ArrayList<>();
        lore.add("§7Damage: §c8");
        lore.add("§7Attack Speed: §c1.8");
        lore.add("");
        lore.add("§7Deals §a250% §7damage to Sea Creatures");
        lore.add("");
        lore.add("§6§lLEGENDARY BLADE");
        meta.setLore(lore);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.addAttributeModifier(Attribute.GENERIC_ATTACK_DAMAGE, ad);
        meta.addAttributeModifier(Attribute.GENERIC_ATTACK_SPEED, as);
        meta.setUnbreakable(true);
        item.setItemMeta(meta);

        amethystBlade = item;
    }

    /**
     * Builds an unbreakable rod with a lore-only sea-creature chance of +4%.
     */
    private static void createFishersRod(){
        ItemStack item = new ItemStack(Material.FISHING_ROD, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§aFisherman's Rod");

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§7Sea Creature Chance: §c+4%");
        lore.add("");
        lore.add("§a§lUNCOMMON ROD");
        meta.setLore(lore);
        meta.setUnbreakable(true);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);

        item.setItemMeta(meta);
        fishermansRod = item;
    }

    /**
     * Builds an unbreakable bow with a described lightning ability. No modifiers or enchantments
     * are set, so its damage stays that of a vanilla bow.
     */
    private static void createSeaBow(){
        ItemStack item = new ItemStack(Material.BOW, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§6Sea Bow");

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§7Deals §a200% §7damage to Sea Creatures");
        lore.add("");
        lore.add("§6Item Ability: Lightning Strike! §e§lLEFT CLICK");
        lore.add("§7Strikes your enemy with lightning");
        lore.add("§7dealing as much damage as many health");
        lore.add("§7you have but gives you §cSlowness 6§7 for §a6 seconds§7");
        // The energy-powder cost is only text here; this class does not consume anything.
        lore.add("§8Consumes 1 Energy Powder on use");
        lore.add("");
        lore.add("§6§lLEGENDARY BOW");
        meta.setLore(lore);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
        meta.setUnbreakable(true);

        item.setItemMeta(meta);
        seaBow = item;
    }

    /**
     * Builds a player head that acts as a component, using the same legacy-skull meta route as the
     * Gengar helmet, with the skin looked up by owner name.
     */
    private static void createSeaBowCore(){
        ItemStack item = new ItemStack(Material.PLAYER_HEAD, 1);
        SkullMeta meta = (SkullMeta) Bukkit.getItemFactory().getItemMeta(Material.LEGACY_SKULL_ITEM);
        meta.setOwner("Darren");
        meta.setDisplayName("§6Sea Bow Core");

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§7Component that hides incredible power inside");
        lore.add("");
        lore.add("§6§lLEGENDARY COMPONENT");
        meta.setLore(lore);
        meta.setUnbreakable(true);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
        item.setItemMeta(meta);

        seaBowCore = item;
    }

    /**
     * Builds a wither rose with lore only, marked unbreakable with the unbreakable tag hidden.
     */
    private static void createWitherKingSoul(){
        ItemStack item = new ItemStack(Material.WITHER_ROSE, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§dWither King's Soul");

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§7Wither King loved to take care of his garden");
        lore.add("§7that's why he hid his soul into this rose");
        lore.add("");
        lore.add("§d§lMYTHIC SOUL");
        meta.setLore(lore);
        meta.setUnbreakable(true);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
        item.setItemMeta(meta);

        witherKingSoul = item;
    }

    /**
     * Builds a splash potion whose only effect is a custom slowness effect, tinted grey and given
     * a hidden glint enchant.
     */
    private static void createWizardsSlowPotion(){
        ItemStack item = new ItemStack(Material.SPLASH_POTION, 1);
        PotionMeta meta = (PotionMeta) item.getItemMeta();
        meta.setDisplayName("§aWizard's Slowness Potion");

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§a§lUNCOMMON POTION");
        meta.setLore(lore);

        // Duration is in ticks, so 125 ticks at 20 per second is 6.25 seconds. Amplifier 3 is
        // zero-based, which gives Slowness IV.
        PotionEffect effect = new PotionEffect(PotionEffectType.SLOW, 125, 3);
        meta.addCustomEffect(effect, true);
        // The potion colour is set explicitly, so the bottle shows grey instead of a colour
        // derived from the effect.
        meta.setColor(Color.GRAY);
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        meta.setUnbreakable(true);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);

        item.setItemMeta(meta);
        wizardsSlowPotion = item;
    }

    /**
     * Builds a glinting quartz material. It shares its last lore line with the Enchanted Raw Cod
     * and Energy Powder, so name and material decide a match between them.
     */
    private static void createTridentProng(){
        ItemStack item = new ItemStack(Material.QUARTZ, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§aTrident Prong");

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§a§lUNCOMMON MATERIAL");
        meta.setLore(lore);
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        meta.setUnbreakable(true);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);

        item.setItemMeta(meta);
        tridentProng = item;
    }

    /**
     * Builds a glinting amethyst shard component, on the same material as the Amethyst Blade.
     */
    private static void createSharpenedAmethyst(){
        ItemStack item = new ItemStack(Material.AMETHYST_SHARD, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§5Sharpened Amethyst");

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§5§lEPIC COMPONENT");
        meta.setLore(lore);
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        meta.setUnbreakable(true);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);

        item.setItemMeta(meta);
        sharpenedAmethyst = item;
    }

    /**
     * Builds the lowest of the three Pokemon-themed rods. The chance and the fishing ability are
     * lore only.
     */
    private static void createOldRod(){
        ItemStack item = new ItemStack(Material.FISHING_ROD, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§fOld Rod");

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§7Sea Creature Chance: §c+2%");
        lore.add("");
        lore.add("§7Grants you the ability to fish up §aPokemon§7");
        lore.add("");
        lore.add("§f§lCOMMON ROD");
        meta.setLore(lore);
        meta.setUnbreakable(true);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);

        item.setItemMeta(meta);
        oldRod = item;
    }

    //Good Rod
    private static void createGoodRod(){
        // Same layout as the Old Rod, with a +6% lore chance and rare rarity text.
        ItemStack item = new ItemStack(Material.FISHING_ROD, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§9Good Rod");

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§7Sea Creature Chance: §c+6%");
        lore.add("");
        lore.add("§7Grants you the ability to fish up §aPokemon§7");
        lore.add("");
        lore.add("§9§lRARE ROD");
        meta.setLore(lore);
        meta.setUnbreakable(true);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);

        item.setItemMeta(meta);
        goodRod = item;
    }

    //Super Rod
    private static void createSuperRod(){
        // Same layout as the Old Rod, with a +10% lore chance and epic rarity text.
        ItemStack item = new ItemStack(Material.FISHING_ROD, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§5Super Rod");

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§7Sea Creature Chance: §c+10%");
        lore.add("");
        lore.add("§7Grants you the ability to fish up §aPokemon§7");
        lore.add("");
        lore.add("§5§lEPIC ROD");
        meta.setLore(lore);
        meta.setUnbreakable(true);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);

        item.setItemMeta(meta);
        superRod = item;
    }

    //Health Boost potions
    private static void createHealthBoostPotion(){
        // Builds a drinkable potion with a single custom Health Boost effect and a glint.
        ItemStack item = new ItemStack(Material.POTION, 1);
        PotionMeta meta = (PotionMeta) item.getItemMeta();
        meta.setDisplayName("§5Health Boost Potion");

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§5§lEPIC POTION");
        meta.setLore(lore);

        // 600 ticks is 30 seconds. Amplifier 4 is level V, and each level of Health Boost adds 4
        // max health, so the potion adds 20 health.
        PotionEffect effect = new PotionEffect(PotionEffectType.HEALTH_BOOST, 600, 4);
        meta.addCustomEffect(effect, true);
        // fromBGR takes blue, green and red in that order, so this is red 117, green 26, blue 255.
        meta.setColor(Color.fromBGR(255, 26, 117));
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        meta.setUnbreakable(true);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);

        item.setItemMeta(meta);
        healthBoostPotion = item;
    }

    /**
     * Builds glinting sugar. Its name matches the "Energy Powder" that the Sea Bow lore says is
     * consumed.
     */
    private static void createEnergyPowder(){
        ItemStack item = new ItemStack(Material.SUGAR, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§aEnergy Powder");

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§a§lUNCOMMON MATERIAL");
        meta.setLore(lore);
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        meta.setUnbreakable(true);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);

        item.setItemMeta(meta);
        energyPowder = item;
    }

    /**
     * Builds glinting redstone as an epic material, using the same glint and unbreakable pattern
     * as the other materials.
     */
    private static void createDragonBlood(){
        ItemStack item = new ItemStack(Material.REDSTONE, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§5Dragon Blood");

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§5§lEPIC MATERIAL");
        meta.setLore(lore);
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        meta.setUnbreakable(true);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);

        item.setItemMeta(meta);
        dragonBlood = item;
    }

    /**
     * Builds an unbreakable rod with a lore-only sea-creature chance of +3%.
     */
    private static void createRodofthePuddle(){
        ItemStack item = new ItemStack(Material.FISHING_ROD, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§fRod of the Puddle");

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§7Sea Creature Chance: §c+3%");
        lore.add("");
        lore.add("§f§lCOMMON ROD");
        meta.setLore(lore);
        meta.setUnbreakable(true);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);

        item.setItemMeta(meta);
        rodOfThePuddle = item;
    }

    /**
     * Builds glinting prismarine crystals with a described throw ability.
     */
    private static void createSpikedFin(){
        ItemStack item = new ItemStack(Material.PRISMARINE_CRYSTALS, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§9Spiked Fin");

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add("§6Item Ability: Fin Throw §e§lRIGHT CLICK");
        // The 7 damage and the fin being consumed are lore only; this class sets no modifier or
        // behaviour for them.
        lore.add("§7Throws the fin ahead of you, dealing §c7 damage");
        lore.add("§7to everything in its path");
        lore.add("§8Consumes the fin on use");
        lore.add("");
        lore.add("§9§lRARE MATERIAL");
        meta.setLore(lore);
        // Same hidden level-1 Unbreaking glint as the other materials. Because HIDE_ENCHANTS is
        // set, it never shows in the tooltip.
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        meta.setUnbreakable(true);
        meta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);

        item.setItemMeta(meta);
        spikedFin = item;
    }
}
