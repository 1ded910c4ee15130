/*
 * Horse armor using the iron armor material and the equestrian body type, stacking to one with
 * common rarity.
 */
package quavafen.item;

import net.minecraft.world.item.AnimalArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class ZeztzHorseArmorItem extends AnimalArmorItem {

	public ZeztzHorseArmorItem() {
		super(ArmorMaterials.IRON, AnimalArmorItem.BodyType.EQUESTRIAN, true, new Item.Properties().stacksTo(1).rarity(Rarity.COMMON));
	}
}
