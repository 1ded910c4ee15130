package quavafen.procedures.util;

import net.minecraft.world.entity.EquipmentSlot;

/**
 * Maps the armour index the procedures count with to its slot: 0 feet, 1 legs, 2 chest, 3 head
 * (the order of Inventory.armor and of the saved slot0..slot3 variables).
 */
public class EquipmentSlotUtil {
	public static EquipmentSlot armorSlotByIndex(int index) {
		return switch (index) {
			case 0 -> EquipmentSlot.FEET;
			case 1 -> EquipmentSlot.LEGS;
			case 2 -> EquipmentSlot.CHEST;
			case 3 -> EquipmentSlot.HEAD;
			default -> throw new IllegalArgumentException("Invalid armor slot index: " + index);
		};
	}
}
