package quavafen.item;

import quavafen.procedures.BreakamDawnSoukenMode2ToolInInventoryTickProcedure;

import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.component.Unbreakable;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Off-hand twin of BreakamDawnSoukenMode1Item, made when the Breakam Dawn splits. It holds no
 * capsem: its inventory tick clears any "stored_offhand" it inherited from the Dawn.
 */
public class BreakamDawnSoukenMode2Item extends SwordItem {
	/**
	 * Same tier as Souken mode 1: nothing repairs it and wooden-tool-incorrect blocks drop nothing.
	 */
	private static final Tier SOUKEN2_TIER = new Tier() {
		public int getUses() {
			return 0;
		}

		public float getSpeed() {
			return 4.0F;
		}

		public float getAttackDamageBonus() {
			return 0.0F;
		}

		public int getEnchantmentValue() {
			return 2;
		}

		public Ingredient getRepairIngredient() {
			return Ingredient.of();
		}

		public TagKey<Block> getIncorrectBlocksForDrops() {
			return BlockTags.INCORRECT_FOR_WOODEN_TOOL;
		}
	};

	public BreakamDawnSoukenMode2Item() {
		super(SOUKEN2_TIER, new Item.Properties().stacksTo(1).component(DataComponents.UNBREAKABLE, new Unbreakable(true)).attributes(SwordItem.createAttributes(SOUKEN2_TIER, 3, -2f)));
	}

	@Override
	public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
		super.inventoryTick(itemstack, world, entity, slot, selected);
		BreakamDawnSoukenMode2ToolInInventoryTickProcedure.execute(itemstack);
	}
}
