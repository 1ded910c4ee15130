/*
 * Undoes a suit form on an entity and puts its earlier armor back. If the head item's custom data
 * marks the "darkness_zeztz" form, the two driver-related stored stacks are emptied and one or two
 * items may be handed back by chance. The four stacks saved in the player variables are then
 * written back into the armor slots and blanked. Two silent server commands follow, and finally
 * the form flags and the button counter are reset. Each variable change makes its own sync call,
 * so every step is pushed out on its own.
 */
package quavafen.procedures;

import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class NightmareArmorOnDeathProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		// Reads the string "form" from the head slot's custom data. A non-living entity or a
		// missing tag yields an empty string, which never matches.
		if ((entity instanceof LivingEntity _ent ? _ent.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("form").equals("darkness_zeztz")) {
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				// Both driver-related stacks are replaced with fresh air stacks instead of keeping
				// the form's items.
				_vars.capsem_in_driver = new ItemStack(Blocks.AIR).copy();
				_vars.syncPlayerVariables(entity);
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.zeztz_driver = new ItemStack(Blocks.AIR).copy();
				_vars.syncPlayerVariables(entity);
			}
			// There are two separate rolls. A 1 in 10 roll gives one capsem. Only when it misses
			// does a 1 in 1000 roll give both the capsem and the driver. The chance of getting any
			// item is therefore 0.1 + 0.9 × 0.001 = 0.1009.
			if (Mth.nextInt(RandomSource.create(), 1, 10) == 5) {
				if (entity instanceof Player _player) {
					ItemStack _setstack = new ItemStack(QuavaFenModItems.DARKNESS_CAPSEM.get()).copy();
					_setstack.setCount(1);
					// giveItemToPlayer adds the stack to the inventory and drops it near the
					// player when there is no room.
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
			} else if (Mth.nextInt(RandomSource.create(), 1, 1000) == 100) {
				if (entity instanceof Player _player) {
					ItemStack _setstack = new ItemStack(QuavaFenModItems.DARKNESS_CAPSEM.get()).copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				if (entity instanceof Player _player) {
					ItemStack _setstack = new ItemStack(QuavaFenModItems.ZEZTZ_DRIVER.get()).copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
			}
		}
		// Armor indexes run 3 head, 2 chest, 1 legs, 0 feet, matching the EquipmentSlot used in
		// each else branch. Players get a direct list write followed by setChanged, so the
		// inventory is marked dirty. The restored stack overwrites whatever is currently worn in
		// that slot without giving it back.
		if (entity instanceof Player _player) {
			_player.getInventory().armor.set((int) 3, (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).slot3);
			_player.getInventory().setChanged();
		} else if (entity instanceof LivingEntity _entity) {
			// Non-player living entities read the same attachment and receive the stack through
			// setItemSlot.
			_entity.setItemSlot(EquipmentSlot.HEAD, (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).slot3);
		}
		if (entity instanceof Player _player) {
			_player.getInventory().armor.set((int) 2, (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).slot2);
			_player.getInventory().setChanged();
		} else if (entity instanceof LivingEntity _entity) {
			_entity.setItemSlot(EquipmentSlot.CHEST, (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).slot2);
		}
		if (entity instanceof Player _player) {
			_player.getInventory().armor.set((int) 1, (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).slot1);
			_player.getInventory().setChanged();
		} else if (entity instanceof LivingEntity _entity) {
			_entity.setItemSlot(EquipmentSlot.LEGS, (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).slot1);
		}
		if (entity instanceof Player _player) {
			_player.getInventory().armor.set((int) 0, (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).slot0);
			_player.getInventory().setChanged();
		} else if (entity instanceof LivingEntity _entity) {
			_entity.setItemSlot(EquipmentSlot.FEET, (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).slot0);
		}
		{
			// The saved stacks are cleared only after they have been put back. Clearing them first
			// would restore empty slots.
			QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
			_vars.slot3 = new ItemStack(Blocks.AIR).copy();
			_vars.syncPlayerVariables(entity);
		}
		{
			QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
			_vars.slot2 = new ItemStack(Blocks.AIR).copy();
			_vars.syncPlayerVariables(entity);
		}
		{
			QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
			_vars.slot1 = new ItemStack(Blocks.AIR).copy();
			_vars.syncPlayerVariables(entity);
		}
		{
			QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
			_vars.slot0 = new ItemStack(Blocks.AIR).copy();
			_vars.syncPlayerVariables(entity);
		}
		// The command runs from the entity's position with permission level 4. Output goes to
		// CommandSource.NULL, so nothing is shown. @p picks the player nearest that position.
		if (!entity.level().isClientSide() && entity.getServer() != null)
			entity.getServer().getCommands().performPrefixedCommand(new CommandSourceStack(CommandSource.NULL, entity.position(), entity.getRotationVector(), entity.level() instanceof ServerLevel _level ? _level : null, 4, entity.getName().getString(), entity.getDisplayName(), entity.level().getServer(), entity), "/team leave @p");
		if (!entity.level().isClientSide() && entity.getServer() != null)
			entity.getServer().getCommands().performPrefixedCommand(new CommandSourceStack(CommandSource.NULL, entity.position(), entity.getRotationVector(), entity.level() instanceof ServerLevel _level ? _level : null, 4, entity.getName().getString(), entity.getDisplayName(), entity.level().getServer(), entity), "/scale reset");
		{
			// These five flags and buttonpresstotal are reset unconditionally, whatever form was
			// worn.
			QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
			_vars.zeztz_sword = false;
			_vars.syncPlayerVariables(entity);
		}
		{
			QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
			_vars.inazuma_blaster = false;
			_vars.syncPlayerVariables(entity);
		}
		{
			QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
			_vars.animation_playing_protection = false;
			_vars.syncPlayerVariables(entity);
		}
		{
			QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
			_vars.TripleZeztzer = false;
			_vars.syncPlayerVariables(entity);
		}
		{
			QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
			_vars.nightmare_transformation = false;
			_vars.syncPlayerVariables(entity);
		}
		{
			QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
			_vars.buttonpresstotal = 0;
			_vars.syncPlayerVariables(entity);
		}
	}
}
