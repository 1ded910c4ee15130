// Stand-in for the host: net.minecraft.world.entity.EquipmentSlotGroup, written from the mod's calls.
package net.minecraft.world.entity;

/**
 * Unlike Minecraft's EquipmentSlotGroup, this stub implements no StringRepresentable and has no
 * codecs, and its numeric id is stored but never read.
 */
public enum EquipmentSlotGroup {
	ANY(0, "any", slot -> true),
	MAINHAND(1, "mainhand", EquipmentSlot.MAINHAND),
	OFFHAND(2, "offhand", EquipmentSlot.OFFHAND),
	HAND(3, "hand", slot -> slot.getType() == EquipmentSlot.Type.HAND),
	FEET(4, "feet", EquipmentSlot.FEET),
	LEGS(5, "legs", EquipmentSlot.LEGS),
	CHEST(6, "chest", EquipmentSlot.CHEST),
	HEAD(7, "head", EquipmentSlot.HEAD),
	ARMOR(8, "armor", EquipmentSlot::isArmor),
	BODY(9, "body", EquipmentSlot.BODY);

	private final int id;
	private final String key;
	private final java.util.function.Predicate<EquipmentSlot> predicate;

	EquipmentSlotGroup(int id, String key, java.util.function.Predicate<EquipmentSlot> predicate) {
		this.id = id;
		this.key = key;
		this.predicate = predicate;
	}

	EquipmentSlotGroup(int id, String key, EquipmentSlot slot) {
		this(id, key, s -> s == slot);
	}

	public static EquipmentSlotGroup bySlot(EquipmentSlot slot) {
		return switch (slot) {
			case MAINHAND -> MAINHAND;
			case OFFHAND -> OFFHAND;
			case FEET -> FEET;
			case LEGS -> LEGS;
			case CHEST -> CHEST;
			case HEAD -> HEAD;
			case BODY -> BODY;
		};
	}

	public String getSerializedName() {
		return this.key;
	}

	public boolean test(EquipmentSlot slot) {
		return this.predicate.test(slot);
	}
}
