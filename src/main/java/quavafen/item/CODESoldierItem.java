/*
 * Defines iron-material armour as an abstract base with one concrete subclass per slot; each
 * subclass only picks its slot and durability.
 */
package quavafen.item;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;

/**
 * Armour worn by the CODE soldiers: an iron-grade suit, one nested class per slot.
 */
public abstract class CODESoldierItem extends ArmorItem {
	public CODESoldierItem(ArmorItem.Type type, Item.Properties properties) {
		super(ArmorMaterials.IRON, type, properties);
	}

	public static class Helmet extends CODESoldierItem {
		public Helmet() {
			// The durabilities 165, 240, 225 and 195 are iron's multiplier of 15 times the slot
			// bases 11, 16, 15 and 13, the same values as vanilla iron armour.
			super(ArmorItem.Type.HELMET, new Item.Properties().durability(165));
		}
	}

	public static class Chestplate extends CODESoldierItem {
		public Chestplate() {
			super(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(240));
		}
	}

	public static class Leggings extends CODESoldierItem {
		public Leggings() {
			super(ArmorItem.Type.LEGGINGS, new Item.Properties().durability(225));
		}
	}

	public static class Boots extends CODESoldierItem {
		public Boots() {
			super(ArmorItem.Type.BOOTS, new Item.Properties().durability(195));
		}
	}
}
