/*
 * Switches an entity into, or between, forms of an armor suit when the driver item kept in its
 * player variables carries the forge:zeztz_agendream_drivers tag. Which path runs depends on what
 * GetAllTransformProcedure reports and on which helmet is worn. A first transformation saves the
 * worn armor and equips and curses four new pieces. A matching helmet only updates the form and
 * repairs the armor, while two other helmets are replaced by the new set. Every path writes the
 * shared PlayerVariables attachment, syncing after each field change, and ends by calling
 * TransformSoundPlayProcedure.
 */
package quavafen.procedures;

import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class QuickTransformAgendreamProcedure {
	/**
	 * The branches form one else-if chain, so the first condition that holds picks the path. If a
	 * helmet matches but the driver lacks the tag, nothing happens at all, because the later
	 * branches are never tried. x, y and z are only passed on to TransformSoundPlayProcedure, and
	 * form is written verbatim as the helmet's "form" string.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, String form) {
		// Without an entity there is no variables attachment to read, and a null form could not be
		// stored in the helmet tag, so either one ends the call with no effect.
		if (entity == null || form == null)
			return;
		// test is never read; num drives the curse loops below.
		ItemStack test = ItemStack.EMPTY;
		double num = 0;
		// When GetAllTransformProcedure returns false, the entity gets the full first-time setup;
		// otherwise the currently worn helmet selects one of three paths.
		if (!(GetAllTransformProcedure.execute(entity))) {
			// Only a driver in this item tag allows the transformation; the tag key is built from
			// the string on every call and checked against the zeztz_driver stack held in the
			// player variables.
			if (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeztz_driver.is(ItemTags.create(ResourceLocation.parse("forge:zeztz_agendream_drivers")))) {
				// remember the armor worn before transforming
				{
					// slot3 to slot0 hold HEAD, CHEST, LEGS and FEET in that order, matching the
					// player armor list indices used below. The copies must be taken before the
					// armor is replaced, or the originals would be lost, and copy() keeps the
					// stored stacks separate from the live slot stacks. A non-living entity stores
					// empty stacks.
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.slot3 = (entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).copy();
					_vars.syncPlayerVariables(entity);
				}
				{
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.slot2 = (entity instanceof LivingEntity _entGetArmor1 ? _entGetArmor1.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY).copy();
					_vars.syncPlayerVariables(entity);
				}
				{
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.slot1 = (entity instanceof LivingEntity _entGetArmor2 ? _entGetArmor2.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).copy();
					_vars.syncPlayerVariables(entity);
				}
				{
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.slot0 = (entity instanceof LivingEntity _entGetArmor3 ? _entGetArmor3.getItemBySlot(EquipmentSlot.FEET) : ItemStack.EMPTY).copy();
					_vars.syncPlayerVariables(entity);
				}
				{
					// The transformed flag is set and Command_Center_Lock is cleared before the
					// armor swap, each followed by its own sync.
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.zeztz_transform = true;
					_vars.syncPlayerVariables(entity);
				}
				{
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.Command_Center_Lock = false;
					_vars.syncPlayerVariables(entity);
				}
				// For players the armor list is set directly, where index 3 is the head and 0 the
				// feet, and setChanged flags the inventory as modified. Other living entities use
				// setItemSlot with the matching EquipmentSlot. Whatever was in these slots is
				// overwritten, which is why it was saved above.
				if (entity instanceof Player _player) {
					_player.getInventory().armor.set(3, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_HELMET.get()));
					_player.getInventory().setChanged();
				} else if (entity instanceof LivingEntity _entity)
					_entity.setItemSlot(EquipmentSlot.HEAD, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_HELMET.get()));
				if (entity instanceof Player _player) {
					_player.getInventory().armor.set(2, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_CHESTPLATE.get()));
					_player.getInventory().setChanged();
				} else if (entity instanceof LivingEntity _entity)
					_entity.setItemSlot(EquipmentSlot.CHEST, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_CHESTPLATE.get()));
				if (entity instanceof Player _player) {
					_player.getInventory().armor.set(1, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_LEGGINGS.get()));
					_player.getInventory().setChanged();
				} else if (entity instanceof LivingEntity _entity)
					_entity.setItemSlot(EquipmentSlot.LEGS, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_LEGGINGS.get()));
				if (entity instanceof Player _player) {
					_player.getInventory().armor.set(0, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_BOOTS.get()));
					_player.getInventory().setChanged();
				} else if (entity instanceof LivingEntity _entity)
					_entity.setItemSlot(EquipmentSlot.FEET, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_BOOTS.get()));
				{
					// This runs after the helmet is equipped, so the "form" string lands on the
					// new helmet. CustomData.update edits the stack returned by getItemBySlot in
					// place, replacing any earlier form value.
					final String _tagName = "form";
					final String _tagValue = form;
					CustomData.update(DataComponents.CUSTOM_DATA, (entity instanceof LivingEntity _livingEntity ? _livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY), tag -> tag.putString(_tagName, _tagValue));
				}
				{
					// The held item is recorded as the capsem in the driver before the hand is
					// cleared on the next step. Unlike the later branches, the previous
					// capsem_in_driver is not handed back here before being overwritten.
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.capsem_in_driver = (entity instanceof LivingEntity _livingEntity2 ? _livingEntity2.getMainHandItem() : ItemStack.EMPTY).copy();
					_vars.syncPlayerVariables(entity);
				}
				// Setting the main hand to an AIR stack empties it, so the item now lives only in
				// capsem_in_driver.
				if (entity instanceof LivingEntity _entity) {
					ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
					_setstack.setCount(1);
					_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
					if (_entity instanceof Player _player)
						_player.getInventory().setChanged();
				}
				// num starts at 0 and goes up by one per pass, so the four passes hit HEAD (0),
				// CHEST (1), LEGS (2) and FEET (3). The MAINHAND default is never reached because
				// the loop stops once num reaches 4.
				num = 0;
				for (int index0 = 0; index0 < 4; index0++) {
					{
						ItemStack _slot = (entity instanceof LivingEntity _livingEntity7 ? _livingEntity7.getItemBySlot(switch ((int) num) {
							case 0 -> EquipmentSlot.HEAD;
							case 1 -> EquipmentSlot.CHEST;
							case 2 -> EquipmentSlot.LEGS;
							case 3 -> EquipmentSlot.FEET;
							default -> EquipmentSlot.MAINHAND;
						}) : ItemStack.EMPTY);
						// Each curse is looked up in the world's enchantment registry and applied
						// at level 10 to the live armor stack; getOrThrow throws if the entry is
						// absent. Because the loop runs after equipping, the curses land on the
						// new pieces and not on the saved originals.
						_slot.enchant(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.VANISHING_CURSE), 10);
					}
					{
						ItemStack _slot = (entity instanceof LivingEntity _livingEntity8 ? _livingEntity8.getItemBySlot(switch ((int) num) {
							case 0 -> EquipmentSlot.HEAD;
							case 1 -> EquipmentSlot.CHEST;
							case 2 -> EquipmentSlot.LEGS;
							case 3 -> EquipmentSlot.FEET;
							default -> EquipmentSlot.MAINHAND;
						}) : ItemStack.EMPTY);
						_slot.enchant(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.BINDING_CURSE), 10);
					}
					num = num + 1;
				}
				// The sound is played last, after all state and equipment changes are done.
				TransformSoundPlayProcedure.execute(world, x, y, z, entity);
			}
		} else if ((entity instanceof LivingEntity _entGetArmor12 ? _entGetArmor12.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_HELMET.get()) {
			// A matching helmet means this suit is already on, so this path changes the form
			// without re-equipping or re-cursing the armor and without touching the saved slot0 to
			// slot3.
			if (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeztz_driver.is(ItemTags.create(ResourceLocation.parse("forge:zeztz_agendream_drivers")))) {
				{
					// Only the lock is cleared here; zeztz_transform is left as it is.
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.Command_Center_Lock = false;
					_vars.syncPlayerVariables(entity);
				}
				{
					// The new form replaces the old "form" string on the current helmet, and the
					// four worn pieces are then restored to zero damage.
					final String _tagName = "form";
					final String _tagValue = form;
					CustomData.update(DataComponents.CUSTOM_DATA, (entity instanceof LivingEntity _livingEntity ? _livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY), tag -> tag.putString(_tagName, _tagValue));
				}
				(entity instanceof LivingEntity _entGetArmor13 ? _entGetArmor13.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).setDamageValue(0);
				(entity instanceof LivingEntity _entGetArmor14 ? _entGetArmor14.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY).setDamageValue(0);
				(entity instanceof LivingEntity _entGetArmor15 ? _entGetArmor15.getItemBySlot(EquipmentSlot.LEGS) : ItemStack.EMPTY).setDamageValue(0);
				(entity instanceof LivingEntity _entGetArmor16 ? _entGetArmor16.getItemBySlot(EquipmentSlot.FEET) : ItemStack.EMPTY).setDamageValue(0);
				// hand back the capsem currently in the driver
				if (entity instanceof Player _player) {
					// A copy of the stored capsem, with its count forced to 1, is given to the
					// player, which puts it in the inventory or drops it when there is no room.
					// Only Player entities get it back. A stored stack of 3, for example, still
					// returns a single item.
					ItemStack _setstack = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsem_in_driver.copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					// The order of the exchange matters. The old capsem is returned first, then
					// the held item takes its place in capsem_in_driver, then the hand is emptied.
					// Swapping the first two steps would hand back the new item instead of the old
					// one.
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.capsem_in_driver = (entity instanceof LivingEntity _livingEntity5 ? _livingEntity5.getMainHandItem() : ItemStack.EMPTY).copy();
					_vars.syncPlayerVariables(entity);
				}
				if (entity instanceof LivingEntity _entity) {
					ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
					_setstack.setCount(1);
					_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
					if (_entity instanceof Player _player)
						_player.getInventory().setChanged();
				}
				// Here the sound plays before the counter reset, so TransformSoundPlayProcedure
				// still sees the old buttonpresstotal.
				TransformSoundPlayProcedure.execute(world, x, y, z, entity);
				{
					// buttonpresstotal is reset to 0 only on this form-change path.
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.buttonpresstotal = 0;
					_vars.syncPlayerVariables(entity);
				}
			}
		} else if ((entity instanceof LivingEntity _entGetArmor20 ? _entGetArmor20.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == QuavaFenModItems.ZEZTZ_ARMOR_HELMET.get()) {
			// This helmet marks a different suit that is already on, so the full set is equipped
			// as in the first branch. slot0 to slot3 are left untouched, which keeps the armor
			// saved at the first transformation for later restoring.
			if (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeztz_driver.is(ItemTags.create(ResourceLocation.parse("forge:zeztz_agendream_drivers")))) {
				{
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.zeztz_transform = true;
					_vars.syncPlayerVariables(entity);
				}
				{
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.Command_Center_Lock = false;
					_vars.syncPlayerVariables(entity);
				}
				// The same index mapping as the first branch applies, 3 for the head down to 0 for
				// the feet, and the pieces worn now are overwritten without being saved.
				if (entity instanceof Player _player) {
					_player.getInventory().armor.set(3, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_HELMET.get()));
					_player.getInventory().setChanged();
				} else if (entity instanceof LivingEntity _entity)
					_entity.setItemSlot(EquipmentSlot.HEAD, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_HELMET.get()));
				if (entity instanceof Player _player) {
					_player.getInventory().armor.set(2, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_CHESTPLATE.get()));
					_player.getInventory().setChanged();
				} else if (entity instanceof LivingEntity _entity)
					_entity.setItemSlot(EquipmentSlot.CHEST, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_CHESTPLATE.get()));
				if (entity instanceof Player _player) {
					_player.getInventory().armor.set(1, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_LEGGINGS.get()));
					_player.getInventory().setChanged();
				} else if (entity instanceof LivingEntity _entity)
					_entity.setItemSlot(EquipmentSlot.LEGS, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_LEGGINGS.get()));
				if (entity instanceof Player _player) {
					_player.getInventory().armor.set(0, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_BOOTS.get()));
					_player.getInventory().setChanged();
				} else if (entity instanceof LivingEntity _entity)
					_entity.setItemSlot(EquipmentSlot.FEET, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_BOOTS.get()));
				{
					// Stamped after the new helmet is in place, so the form belongs to the
					// replacement piece.
					final String _tagName = "form";
					final String _tagValue = form;
					CustomData.update(DataComponents.CUSTOM_DATA, (entity instanceof LivingEntity _livingEntity ? _livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY), tag -> tag.putString(_tagName, _tagValue));
				}
				// Unlike the first branch, the capsem from the previous form is returned before
				// the held item takes its place.
				if (entity instanceof Player _player) {
					ItemStack _setstack = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsem_in_driver.copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					// The new held item becomes the capsem in the driver, and the hand is emptied
					// on the next step.
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.capsem_in_driver = (entity instanceof LivingEntity _livingEntity6 ? _livingEntity6.getMainHandItem() : ItemStack.EMPTY).copy();
					_vars.syncPlayerVariables(entity);
				}
				if (entity instanceof LivingEntity _entity) {
					ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
					_setstack.setCount(1);
					_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
					if (_entity instanceof Player _player)
						_player.getInventory().setChanged();
				}
				// The same four-pass curse loop as above, with num again running from 0 to 3 over
				// the freshly equipped pieces.
				num = 0;
				for (int index1 = 0; index1 < 4; index1++) {
					{
						ItemStack _slot = (entity instanceof LivingEntity _livingEntity7 ? _livingEntity7.getItemBySlot(switch ((int) num) {
							case 0 -> EquipmentSlot.HEAD;
							case 1 -> EquipmentSlot.CHEST;
							case 2 -> EquipmentSlot.LEGS;
							case 3 -> EquipmentSlot.FEET;
							default -> EquipmentSlot.MAINHAND;
						}) : ItemStack.EMPTY);
						_slot.enchant(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.VANISHING_CURSE), 10);
					}
					{
						ItemStack _slot = (entity instanceof LivingEntity _livingEntity8 ? _livingEntity8.getItemBySlot(switch ((int) num) {
							case 0 -> EquipmentSlot.HEAD;
							case 1 -> EquipmentSlot.CHEST;
							case 2 -> EquipmentSlot.LEGS;
							case 3 -> EquipmentSlot.FEET;
							default -> EquipmentSlot.MAINHAND;
						}) : ItemStack.EMPTY);
						_slot.enchant(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.BINDING_CURSE), 10);
					}
					num = num + 1;
				}
				// The sound is played once the swap and the curses are complete.
				TransformSoundPlayProcedure.execute(world, x, y, z, entity);
			}
		} else if ((entity instanceof LivingEntity _entGetArmor9 ? _entGetArmor9.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == QuavaFenModItems.ZEZTZ_EXDREAM_ARMOR_HELMET.get()
					&& entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeztz_driver.is(ItemTags.create(ResourceLocation.parse("forge:zeztz_agendream_drivers")))) {
				{
					// Reached when GetAllTransformProcedure reports true and the helmet matches
					// neither earlier item. The helmet and driver-tag tests are joined in one
					// condition, so a failed tag check ends the call. The steps mirror the
					// previous branch: the transformed flag is set, the lock is cleared, the armor
					// is replaced, the saved armor is kept, the old capsem is returned and the
					// held one stored.
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.zeztz_transform = true;
					_vars.syncPlayerVariables(entity);
				}
				{
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.Command_Center_Lock = false;
					_vars.syncPlayerVariables(entity);
				}
				// The previous helmet and the rest of its set are overwritten here, using the same
				// index mapping as above.
				if (entity instanceof Player _player) {
					_player.getInventory().armor.set(3, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_HELMET.get()));
					_player.getInventory().setChanged();
				} else if (entity instanceof LivingEntity _entity)
					_entity.setItemSlot(EquipmentSlot.HEAD, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_HELMET.get()));
				if (entity instanceof Player _player) {
					_player.getInventory().armor.set(2, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_CHESTPLATE.get()));
					_player.getInventory().setChanged();
				} else if (entity instanceof LivingEntity _entity)
					_entity.setItemSlot(EquipmentSlot.CHEST, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_CHESTPLATE.get()));
				if (entity instanceof Player _player) {
					_player.getInventory().armor.set(1, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_LEGGINGS.get()));
					_player.getInventory().setChanged();
				} else if (entity instanceof LivingEntity _entity)
					_entity.setItemSlot(EquipmentSlot.LEGS, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_LEGGINGS.get()));
				if (entity instanceof Player _player) {
					_player.getInventory().armor.set(0, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_BOOTS.get()));
					_player.getInventory().setChanged();
				} else if (entity instanceof LivingEntity _entity)
					_entity.setItemSlot(EquipmentSlot.FEET, new ItemStack(QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_BOOTS.get()));
				{
					final String _tagName = "form";
					final String _tagValue = form;
					// The form tag must follow the helmet swap, or it would be written to the
					// piece that is being replaced.
					CustomData.update(DataComponents.CUSTOM_DATA, (entity instanceof LivingEntity _livingEntity ? _livingEntity.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY), tag -> tag.putString(_tagName, _tagValue));
				}
				// Exactly one copy of the stored capsem goes back to a player before
				// capsem_in_driver is overwritten on the next step.
				if (entity instanceof Player _player) {
					ItemStack _setstack = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsem_in_driver.copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.capsem_in_driver = (entity instanceof LivingEntity _livingEntity4 ? _livingEntity4.getMainHandItem() : ItemStack.EMPTY).copy();
					_vars.syncPlayerVariables(entity);
				}
				if (entity instanceof LivingEntity _entity) {
					ItemStack _setstack = new ItemStack(Blocks.AIR).copy();
					_setstack.setCount(1);
					_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
					if (_entity instanceof Player _player)
						_player.getInventory().setChanged();
				}
				// The four new pieces receive both curses at level 10 through the same HEAD,
				// CHEST, LEGS, FEET mapping driven by num.
				num = 0;
				for (int index2 = 0; index2 < 4; index2++) {
					{
						ItemStack _slot = (entity instanceof LivingEntity _livingEntity7 ? _livingEntity7.getItemBySlot(switch ((int) num) {
							case 0 -> EquipmentSlot.HEAD;
							case 1 -> EquipmentSlot.CHEST;
							case 2 -> EquipmentSlot.LEGS;
							case 3 -> EquipmentSlot.FEET;
							default -> EquipmentSlot.MAINHAND;
						}) : ItemStack.EMPTY);
						_slot.enchant(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.VANISHING_CURSE), 10);
					}
					{
						ItemStack _slot = (entity instanceof LivingEntity _livingEntity8 ? _livingEntity8.getItemBySlot(switch ((int) num) {
							case 0 -> EquipmentSlot.HEAD;
							case 1 -> EquipmentSlot.CHEST;
							case 2 -> EquipmentSlot.LEGS;
							case 3 -> EquipmentSlot.FEET;
							default -> EquipmentSlot.MAINHAND;
						}) : ItemStack.EMPTY);
						_slot.enchant(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.BINDING_CURSE), 10);
					}
					num = num + 1;
				}
				// As in every successful path, the sound call comes last.
				TransformSoundPlayProcedure.execute(world, x, y, z, entity);
		}
	}
}
