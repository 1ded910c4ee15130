package quavafen.item;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * The Lord transformations need this invoker in the driver slot. Using it from the main hand with
 * an empty driver slot puts it there, the way ZeztzDriverRightclickedProcedure equips the Zeztz
 * driver. Its tooltip comes from LordInvokerToolTipProcedure (an ItemTooltipEvent listener).
 */
public class LordInvokerItem extends Item {
	public LordInvokerItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		ItemStack itemstack = ar.getObject();
		double x = entity.getX();
		double y = entity.getY();
		double z = entity.getZ();
		if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getItem() == Blocks.AIR.asItem() && entity.getMainHandItem().getItem() == itemstack.getItem()) {
			// The render layer reads these paths from the stored copy, so they are written first.
			CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> {
				tag.putString("texture", "kamen_rider_zeztz:textures/entities/lord_invoker.png");
				tag.putString("capsemlocation", "kamen_rider_zeztz:textures/entities/capsem/lord/");
			});
			// The equip sound plays only the first time a given stack is equipped.
			if (!itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("firsttime")) {
				if (!world.isClientSide()) {
					world.playSound(null, BlockPos.containing(x, y, z), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:lord_invoker")), SoundSource.NEUTRAL, 1, 1);
				} else {
					world.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:lord_invoker")), SoundSource.NEUTRAL, 1, 1, false);
				}
				CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putBoolean("firsttime", true));
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.zeztz_driver = entity.getMainHandItem().copy();
				_vars.syncPlayerVariables(entity);
			}
			entity.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
			entity.getInventory().setChanged();
		}
		return ar;
	}
}
