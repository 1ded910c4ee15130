/*
 * Undoes an active transformation, but only when GetAllTransformProcedure reports one and
 * nightmare_transformation is false. It clears the form tag on the worn head item, restores the
 * four armor slots from the saved slot3..slot0 stacks, and hands back the capsem from the driver.
 * It then blanks those saved stacks, clears the "flight" and "size" flags, and runs team-leave and
 * scale-reset commands as the entity. After that it turns every transform flag off, returns any
 * offhand item stored inside inventory items, and resets the press counter and saved capsem stats.
 * The saved stacks must be read before they are set to air, which is why restoration comes first.
 */
package quavafen.procedures;

import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class DetransformOnKeyPressedProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		// Both conditions must hold, otherwise the method does nothing at all, so a nightmare
		// transformation cannot be cancelled through this path.
		if (GetAllTransformProcedure.execute(entity) && !((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).nightmare_transformation)) {
			{
				// Writes an empty "form" string on whatever is in the head slot right now, before
				// that slot is overwritten below; a non-living entity gets the update aimed at
				// ItemStack.EMPTY instead.
				String _tagName = "form";
				String _tagValue = "";
				CustomData.update(DataComponents.CUSTOM_DATA,
						entity instanceof LivingEntity livingEntity ? livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY,
						(val -> val.putString(_tagName, _tagValue)));
			}
			// Only the darkness capsem loses its glide ability. The stack in the driver is edited
			// in place, so the copy handed back at the give step already carries
			// abilitytoglide=false.
			if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() == QuavaFenModItems.DARKNESS_CAPSEM.get()) {
				{
					String _tagName = "abilitytoglide";
					boolean _tagValue = false;
					CustomData.update(DataComponents.CUSTOM_DATA, (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver,
							(val -> val.putBoolean(_tagName, _tagValue)));
				}
			}
			{
				// Player armor indices run 3=head, 2=chest, 1=legs, 0=feet, matching the
				// EquipmentSlot used for other living entities. Each direct list write is followed
				// by setChanged so the inventory is marked dirty.
				Entity _ent = entity;
				if (_ent instanceof Player _player)
					_player.getInventory().armor.set(3, (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).slot3);
				else if (_ent instanceof LivingEntity _entity)
					_entity.setItemSlot(EquipmentSlot.HEAD, (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).slot3);
			}
			if (entity instanceof Player _player)
				_player.getInventory().setChanged();
			{
				Entity _ent = entity;
				if (_ent instanceof Player _player)
					_player.getInventory().armor.set(2, (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).slot2);
				else if (_ent instanceof LivingEntity _entity)
					_entity.setItemSlot(EquipmentSlot.CHEST, (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).slot2);
			}
			if (entity instanceof Player _player)
				_player.getInventory().setChanged();
			{
				Entity _ent = entity;
				if (_ent instanceof Player _player)
					_player.getInventory().armor.set(1, (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).slot1);
				else if (_ent instanceof LivingEntity _entity)
					_entity.setItemSlot(EquipmentSlot.LEGS, (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).slot1);
			}
			if (entity instanceof Player _player)
				_player.getInventory().setChanged();
			{
				Entity _ent = entity;
				if (_ent instanceof Player _player)
					_player.getInventory().armor.set(0, (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).slot0);
				else if (_ent instanceof LivingEntity _entity)
					_entity.setItemSlot(EquipmentSlot.FEET, (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).slot0);
			}
			if (entity instanceof Player _player)
				_player.getInventory().setChanged();
			{
				if (entity instanceof Player _player) {
					// Hands over a single-count copy rather than the saved stack itself;
					// giveItemToPlayer drops whatever does not fit in the inventory.
					ItemStack _setstack = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				// Clearing the saved stacks has to stay after the restore and give steps above, or
				// the player would receive air instead of their armor and capsem. Each field
				// change is synced on its own.
				_vars.capsem_in_driver = new ItemStack(Blocks.AIR).copy();
				_vars.syncPlayerVariables(entity);
			}
			{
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
			// Resets the "flight" and "size" persistent flags, which are kept separately from the
			// synced player variables.
			entity.getPersistentData().putBoolean("flight", false);
			entity.getPersistentData().putBoolean("size", false);
			{
				Entity _entity = entity;
				// Runs only on the server, as a command source located at the entity with
				// permission level 4. "@p" picks the player nearest that position, normally the
				// entity itself.
				if (!_entity.level().isClientSide() && _entity.getServer() != null)
					_entity.getServer().getCommands().performPrefixedCommand(
							new CommandSourceStack(CommandSource.NULL, _entity.position(), _entity.getRotationVector(),
									_entity.level() instanceof ServerLevel _level ? _level : null, 4, _entity.getName().getString(), _entity.getDisplayName(),
									_entity.level().getServer(), _entity),
							("/team leave @p"));
			}
			{
				// Second command from the same kind of source; like the first, it is skipped on
				// the client or when no server is attached.
				Entity _entity = entity;
				if (!_entity.level().isClientSide() && _entity.getServer() != null)
					_entity.getServer().getCommands().performPrefixedCommand(
							new CommandSourceStack(CommandSource.NULL, _entity.position(), _entity.getRotationVector(),
									_entity.level() instanceof ServerLevel _level ? _level : null, 4, _entity.getName().getString(), _entity.getDisplayName(),
									_entity.level().getServer(), _entity),
							("/scale reset"));
			}
			{
				// The following blocks switch off each transform, weapon and summon flag in turn,
				// and every one of them syncs to the client separately.
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.zeztz_transform = false;
				_vars.syncPlayerVariables(entity);
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.nox_knight_transform = false;
				_vars.syncPlayerVariables(entity);
			}
			{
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
				_vars.nox_transform = false;
				_vars.syncPlayerVariables(entity);
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.lord_transform = false;
				_vars.syncPlayerVariables(entity);
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.breakam_breaker = false;
				_vars.syncPlayerVariables(entity);
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.dawn_transform = false;
				_vars.syncPlayerVariables(entity);
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.mugen_transform = false;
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
				_vars.zeroider_summon = false;
				_vars.syncPlayerVariables(entity);
			}
			{
				Entity _ent = entity;
				if (_ent instanceof Player _player) {
					// Scans every inventory slot for items whose custom data holds a
					// "stored_offhand" compound. That compound is parsed back into a stack and
					// removed from the carrier. The carrier's data is rebuilt from an edited copy
					// of the tag, because copyTag gives a detached tag.
					for (int index0 = 0; index0 < (int) (_player.getInventory().getContainerSize()); index0++) {
						ItemStack itemstackiterator = _player.getInventory().getItem(index0);
						if (!itemstackiterator.isEmpty()) {
							CustomData customData = itemstackiterator.get(DataComponents.CUSTOM_DATA);
							if (customData != null) {
								CompoundTag tag = customData.copyTag();
								if (tag.contains("stored_offhand")) {
									CompoundTag savedOffhand = tag.getCompound("stored_offhand");
									// parseOptional yields an empty stack for unreadable data, and
									// in that case nothing is given, although the tag is still
									// removed.
									ItemStack restoredItem = ItemStack.parseOptional(_player.level().registryAccess(), savedOffhand);
									tag.remove("stored_offhand");
									itemstackiterator.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
									if (!restoredItem.isEmpty()) {
										// When add cannot fit the restored item, it is dropped at
										// the player instead, so the stored item is not lost.
										if (!_player.getInventory().add(restoredItem)) {
											_player.drop(restoredItem, false);
										}
										_player.getInventory().setChanged();
									}
								}
							}
						}
					}
				}
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				// Resets the press counter to zero and, in the next block, clears the saved capsem
				// stats, which ends the detransform.
				_vars.buttonpresstotal = 0;
				_vars.syncPlayerVariables(entity);
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.capsemstatssave = new ItemStack(Blocks.AIR).copy();
				_vars.syncPlayerVariables(entity);
			}
		}
	}
}
