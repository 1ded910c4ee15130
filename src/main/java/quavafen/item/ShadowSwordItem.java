/*
 * Defines a sword item on an anonymous tier with diamond-level numbers: 1561 durability, mining
 * speed 8.0, enchantability 10 and the diamond drop rules, but with no repair material.
 */
package quavafen.item;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

/**
 * Shadow sword: a plain sword with no procedure.
 */
public class ShadowSwordItem extends SwordItem {
	/**
	 * The static tier is shared by all instances, and its zero damage bonus is added to the damage
	 * value passed in the constructor.
	 */
	private static final Tier TOOL_TIER = new Tier() {
		public int getUses() {
			return 1561;
		}

		public float getSpeed() {
			return 8.0F;
		}

		public float getAttackDamageBonus() {
			return 0.0F;
		}

		public int getEnchantmentValue() {
			return 10;
		}

		public Ingredient getRepairIngredient() {
			// An ingredient with no items matches nothing, so no anvil material can repair the
			// sword.
			return Ingredient.of();
		}

		public TagKey<Block> getIncorrectBlocksForDrops() {
			// Blocks in this tag drop nothing when mined with it, the same rule that applies to a
			// diamond tool.
			return BlockTags.INCORRECT_FOR_DIAMOND_TOOL;
		}
	};

	/**
	 * Worked numbers: 3 + 0.0 bonus gives a modifier of 3 on the player's base of 1, for 4 damage,
	 * and 4.0 − 2.4 leaves 1.6 attacks a second.
	 */
	public ShadowSwordItem() {
		// 3 attack damage above the hand and -2.4 speed, like a vanilla sword.
		super(TOOL_TIER, new Item.Properties().stacksTo(1).attributes(SwordItem.createAttributes(TOOL_TIER, 3, -2.4f)));
	}
}
