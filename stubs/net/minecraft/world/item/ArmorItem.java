// Stand-in for the host: armour piece (material, type, armour attributes), written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

public class ArmorItem extends Item implements Equipable {
	protected final ArmorItem.Type type;
	protected final Holder<ArmorMaterial> material;
	private ItemAttributeModifiers defaultModifiers;

	/**
	 * Unlike the game, the constructor registers no dispenser behaviour, so a dispenser does not
	 * equip this armour onto entities.
	 */
	public ArmorItem(Holder<ArmorMaterial> material, ArmorItem.Type type, Item.Properties properties) {
		super(properties);
		this.material = material;
		this.type = type;
	}

	/** Built on first use, like the real memoized supplier: mod armour materials register after items. */
	private ItemAttributeModifiers buildDefaultModifiers() {
		ArmorMaterial m = material.value();
		int defense = m.getDefense(type);
		float toughness = m.toughness();
		ItemAttributeModifiers.Builder b = ItemAttributeModifiers.builder();
		EquipmentSlotGroup group = EquipmentSlotGroup.bySlot(type.getSlot());
		ResourceLocation id = ResourceLocation.withDefaultNamespace("armor." + type.getName());
		b.add(Attributes.ARMOR, new AttributeModifier(id, (double) defense, AttributeModifier.Operation.ADD_VALUE), group);
		b.add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(id, (double) toughness, AttributeModifier.Operation.ADD_VALUE), group);
		float kb = m.knockbackResistance();
		if (kb > 0.0F)
			b.add(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(id, (double) kb, AttributeModifier.Operation.ADD_VALUE), group);
		return b.build();
	}

	public ArmorItem.Type getType() {
		return type;
	}

	@Override
	public int getEnchantmentValue() {
		return material.value().enchantmentValue();
	}

	@Override
	public boolean isValidRepairItem(ItemStack toRepair, ItemStack repair) {
		return material.value().repairIngredient().get().test(repair) || super.isValidRepairItem(toRepair, repair);
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		return swapWithEquipmentSlot(this, level, player, hand);
	}

	@Override
	public ItemAttributeModifiers getDefaultAttributeModifiers() {
		if (defaultModifiers == null)
			defaultModifiers = buildDefaultModifiers();
		return defaultModifiers;
	}

	public int getDefense() {
		return material.value().getDefense(type);
	}

	@Override
	public EquipmentSlot getEquipmentSlot() {
		return type.getSlot();
	}

	@Override
	public EquipmentSlot getEquipmentSlot(ItemStack stack) {
		return type.getSlot();
	}

	public enum Type implements StringRepresentable {
		HELMET(EquipmentSlot.HEAD, 11, "helmet"),
		CHESTPLATE(EquipmentSlot.CHEST, 16, "chestplate"),
		LEGGINGS(EquipmentSlot.LEGS, 15, "leggings"),
		BOOTS(EquipmentSlot.FEET, 13, "boots"),
		BODY(EquipmentSlot.BODY, 16, "body");

		private final EquipmentSlot slot;
		private final String name;
		private final int durability;

		Type(EquipmentSlot slot, int durability, String name) {
			this.slot = slot;
			this.name = name;
			this.durability = durability;
		}

		public EquipmentSlot getSlot() {
			return slot;
		}

		public String getName() {
			return name;
		}

		@Override
		public String getSerializedName() {
			return name;
		}
	}
}
