/*
 * On the first use of the case, which is when its block entity's persistent "setup" flag is false,
 * this code marks the block as set up and rolls a random number to pick one of four loadouts, each
 * with about a 25% chance. Each loadout writes one-count item stacks into the block's item
 * handler: a driver or invoker in slot 0, a capsem in slot 1 and, in the last loadout only, a
 * third item in slot 2. A second roll matters only when today's month-day matches a fixed value,
 * and it may replace items with void or damaged variants and message the player. On every call
 * with a non-null entity, the code then sets "open" to true on the server and sends a block
 * update.
 */
package quavafen.procedures;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import quavafen.init.QuavaFenModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.extensions.ILevelExtension;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

public class BriefCaseOnBlockRightClickedProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		// A null entity returns before either persistent flag is touched.
		if (entity == null)
			return;
		// The variable is reused: the first roll picks the loadout, and each branch then
		// overwrites it with a second roll that only the date-gated checks read.
		double random = 0;
		// The anonymous helper reads the boolean "setup" from the block entity's persistent data
		// and returns false when there is no block entity, so a position without one rolls the
		// loadout on every call.
		if (new Object() {
			public boolean getValue(LevelAccessor world, BlockPos pos, String tag) {
				BlockEntity blockEntity = world.getBlockEntity(pos);
				if (blockEntity != null)
					return blockEntity.getPersistentData().getBoolean(tag);
				return false;
			}
		}.getValue(world, BlockPos.containing(x, y, z), "setup") == false) {
			// The flag is stored only on the server, where the block entity data persists.
			if (!world.isClientSide()) {
				BlockPos _bp = BlockPos.containing(x, y, z);
				BlockEntity _blockEntity = world.getBlockEntity(_bp);
				BlockState _bs = world.getBlockState(_bp);
				if (_blockEntity != null)
					_blockEntity.getPersistentData().putBoolean("setup", true);
				// Flag 3 both notifies neighbours and sends the change to clients, so they see the
				// updated persistent data.
				if (world instanceof Level _level)
					_level.sendBlockUpdated(_bp, _bs, _bs, 3);
			}
			// Loadout ranges from this roll: below 0.25 gives ZEZTZ_DRIVER, 0.25 to 0.5 gives
			// LORD_INVOKER, 0.5 to 0.75 gives BREAKAM_DAWN, and 0.75 and up gives KNIGHT_INVOKER.
			random = Math.random();
			if (random < 0.25) {
				// A fresh roll is drawn before any item is written. The date-gated tiers below
				// compare against it.
				random = Math.random();
				if (world instanceof ILevelExtension _ext) {
					// The capability is looked up with a null side, and a slot is written only
					// when the handler is modifiable, otherwise that slot is left as it was.
					IItemHandler _itemHandlerToModify = _ext.getCapability(Capabilities.ItemHandler.BLOCK, BlockPos.containing(x, y, z), null);
					if (_itemHandlerToModify instanceof IItemHandlerModifiable _modifiable) {
						ItemStack _setstack = new ItemStack(QuavaFenModItems.ZEZTZ_DRIVER.get()).copy();
						_setstack.setCount(1);
						_modifiable.setStackInSlot(0, _setstack);
					}
				}
				if (world instanceof ILevelExtension _ext) {
					IItemHandler _itemHandlerToModify = _ext.getCapability(Capabilities.ItemHandler.BLOCK, BlockPos.containing(x, y, z), null);
					if (_itemHandlerToModify instanceof IItemHandlerModifiable _modifiable) {
						// A random member of the forge:capsem_main_roll item tag is chosen with a
						// new RandomSource. If the tag is empty or unknown, the code falls back to
						// air, which leaves slot 1 empty.
						ItemStack _setstack = new ItemStack(BuiltInRegistries.ITEM.getOrCreateTag(ItemTags.create(ResourceLocation.parse("forge:capsem_main_roll"))).getRandomElement(RandomSource.create()).orElseGet(() -> BuiltInRegistries.ITEM.wrapAsHolder(Items.AIR)).value())
								.copy();
						_setstack.setCount(1);
						_modifiable.setStackInSlot(1, _setstack);
					}
				}
				// The current date is formatted as MM-dd in the JVM's default time zone. Example
				// with the date matching: a second roll of 0.2 gives the void capsem, 0.5 gives
				// the damaged driver, and 0.8 leaves the loadout unchanged.
				if (new SimpleDateFormat("MM-dd").format(Calendar.getInstance().getTime()).equals("04-01")) {
					if (random < 0.3333) {
						if (world instanceof ILevelExtension _ext) {
							IItemHandler _itemHandlerToModify = _ext.getCapability(Capabilities.ItemHandler.BLOCK, BlockPos.containing(x, y, z), null);
							if (_itemHandlerToModify instanceof IItemHandlerModifiable _modifiable) {
								ItemStack _setstack = new ItemStack(QuavaFenModItems.VOID_CAPSEM.get()).copy();
								_setstack.setCount(1);
								// This overwrites the tag-rolled capsem written to slot 1 just
								// above, so it must run after that write.
								_modifiable.setStackInSlot(1, _setstack);
							}
						}
						// The message is sent only from the server side, which delivers it to the
						// player's client.
						if (entity instanceof Player _player && !_player.level().isClientSide())
							_player.displayClientMessage(Component.literal("<zero> it seem like i forgot to put a capsem in the case maybe try the capsem dropper or capture a nightmare."), false);
					} else if (random < 0.6666) {
						if (world instanceof ILevelExtension _ext) {
							IItemHandler _itemHandlerToModify = _ext.getCapability(Capabilities.ItemHandler.BLOCK, BlockPos.containing(x, y, z), null);
							if (_itemHandlerToModify instanceof IItemHandlerModifiable _modifiable) {
								// Only the driver in slot 0 is replaced; the tag-rolled capsem in
								// slot 1 stays.
								ItemStack _setstack = new ItemStack(QuavaFenModItems.DAMAGE_ZEZTZ_DRIVER.get()).copy();
								_setstack.setCount(1);
								_modifiable.setStackInSlot(0, _setstack);
							}
						}
						if (entity instanceof Player _player && !_player.level().isClientSide())
							_player.displayClientMessage(Component.literal("<zero> the previous agent cause some damge seem like they basically destory your driver. good luck agent."), false);
					}
				}
			} else if (random < 0.5) {
				// This is the lord loadout, for a first roll from 0.25 up to 0.5. Its capsem comes
				// from the forge:capsem_lord_roll tag, drawn the same way as the main roll.
				random = Math.random();
				if (world instanceof ILevelExtension _ext) {
					IItemHandler _itemHandlerToModify = _ext.getCapability(Capabilities.ItemHandler.BLOCK, BlockPos.containing(x, y, z), null);
					if (_itemHandlerToModify instanceof IItemHandlerModifiable _modifiable) {
						ItemStack _setstack = new ItemStack(QuavaFenModItems.LORD_INVOKER.get()).copy();
						_setstack.setCount(1);
						_modifiable.setStackInSlot(0, _setstack);
					}
				}
				if (world instanceof ILevelExtension _ext) {
					IItemHandler _itemHandlerToModify = _ext.getCapability(Capabilities.ItemHandler.BLOCK, BlockPos.containing(x, y, z), null);
					if (_itemHandlerToModify instanceof IItemHandlerModifiable _modifiable) {
						ItemStack _setstack = new ItemStack(BuiltInRegistries.ITEM.getOrCreateTag(ItemTags.create(ResourceLocation.parse("forge:capsem_lord_roll"))).getRandomElement(RandomSource.create()).orElseGet(() -> BuiltInRegistries.ITEM.wrapAsHolder(Items.AIR)).value())
								.copy();
						_setstack.setCount(1);
						_modifiable.setStackInSlot(1, _setstack);
					}
				}
				// Two exact display-name matches replace the tag-rolled capsem in slot 1 with a
				// fixed one. This runs before the date check, so the void capsem can still
				// override it.
				if (entity.getDisplayName().getString().equals("Player_One")) {
					if (world instanceof ILevelExtension _ext) {
						IItemHandler _itemHandlerToModify = _ext.getCapability(Capabilities.ItemHandler.BLOCK, BlockPos.containing(x, y, z), null);
						if (_itemHandlerToModify instanceof IItemHandlerModifiable _modifiable) {
							ItemStack _setstack = new ItemStack(QuavaFenModItems.PANIC_CAPSEM_AMB.get()).copy();
							_setstack.setCount(1);
							_modifiable.setStackInSlot(1, _setstack);
						}
					}
				} else if (entity.getDisplayName().getString().equals("Player_Two")) {
					if (world instanceof ILevelExtension _ext) {
						IItemHandler _itemHandlerToModify = _ext.getCapability(Capabilities.ItemHandler.BLOCK, BlockPos.containing(x, y, z), null);
						if (_itemHandlerToModify instanceof IItemHandlerModifiable _modifiable) {
							ItemStack _setstack = new ItemStack(QuavaFenModItems.MACHINERY_CAPSEM.get()).copy();
							_setstack.setCount(1);
							_modifiable.setStackInSlot(1, _setstack);
						}
					}
				}
				// This loadout has only the void tier: a second roll of 0.3333 or more leaves the
				// loadout as it is, even on the matching date.
				if (new SimpleDateFormat("MM-dd").format(Calendar.getInstance().getTime()).equals("04-01") && random < 0.3333) {
					if (world instanceof ILevelExtension _ext) {
						IItemHandler _itemHandlerToModify = _ext.getCapability(Capabilities.ItemHandler.BLOCK, BlockPos.containing(x, y, z), null);
						if (_itemHandlerToModify instanceof IItemHandlerModifiable _modifiable) {
							ItemStack _setstack = new ItemStack(QuavaFenModItems.VOID_CAPSEM.get()).copy();
							_setstack.setCount(1);
							_modifiable.setStackInSlot(1, _setstack);
						}
					}
					if (entity instanceof Player _player && !_player.level().isClientSide())
						_player.displayClientMessage(Component.literal("<zero> it seem like i forgot to put a capsem in the case maybe try the capsem dropper or capture a nightmare."), false);
				}
			} else if (random < 0.75) {
				// This is the BREAKAM_DAWN loadout, for a first roll from 0.5 up to 0.75. It
				// always uses PUNISH_CAPSEM rather than a tag roll.
				random = Math.random();
				if (world instanceof ILevelExtension _ext) {
					IItemHandler _itemHandlerToModify = _ext.getCapability(Capabilities.ItemHandler.BLOCK, BlockPos.containing(x, y, z), null);
					if (_itemHandlerToModify instanceof IItemHandlerModifiable _modifiable) {
						ItemStack _setstack = new ItemStack(QuavaFenModItems.BREAKAM_DAWN.get()).copy();
						_setstack.setCount(1);
						_modifiable.setStackInSlot(0, _setstack);
					}
				}
				if (world instanceof ILevelExtension _ext) {
					IItemHandler _itemHandlerToModify = _ext.getCapability(Capabilities.ItemHandler.BLOCK, BlockPos.containing(x, y, z), null);
					if (_itemHandlerToModify instanceof IItemHandlerModifiable _modifiable) {
						ItemStack _setstack = new ItemStack(QuavaFenModItems.PUNISH_CAPSEM.get()).copy();
						_setstack.setCount(1);
						_modifiable.setStackInSlot(1, _setstack);
					}
				}
				// The void tier works as in the lord loadout: below 0.3333 replaces slot 1 and
				// sends the message.
				if (new SimpleDateFormat("MM-dd").format(Calendar.getInstance().getTime()).equals("04-01") && random < 0.3333) {
					if (world instanceof ILevelExtension _ext) {
						IItemHandler _itemHandlerToModify = _ext.getCapability(Capabilities.ItemHandler.BLOCK, BlockPos.containing(x, y, z), null);
						if (_itemHandlerToModify instanceof IItemHandlerModifiable _modifiable) {
							ItemStack _setstack = new ItemStack(QuavaFenModItems.VOID_CAPSEM.get()).copy();
							_setstack.setCount(1);
							_modifiable.setStackInSlot(1, _setstack);
						}
					}
					if (entity instanceof Player _player && !_player.level().isClientSide())
						_player.displayClientMessage(Component.literal("<zero> it seem like i forgot to put a capsem in the case maybe try the capsem dropper or capture a nightmare."), false);
				}
			} else {
				// This is the KNIGHT_INVOKER loadout, for a first roll of 0.75 or more. It is the
				// only branch that fills slot 2.
				random = Math.random();
				if (world instanceof ILevelExtension _ext) {
					IItemHandler _itemHandlerToModify = _ext.getCapability(Capabilities.ItemHandler.BLOCK, BlockPos.containing(x, y, z), null);
					if (_itemHandlerToModify instanceof IItemHandlerModifiable _modifiable) {
						ItemStack _setstack = new ItemStack(QuavaFenModItems.KNIGHT_INVOKER.get()).copy();
						_setstack.setCount(1);
						_modifiable.setStackInSlot(0, _setstack);
					}
				}
				if (world instanceof ILevelExtension _ext) {
					IItemHandler _itemHandlerToModify = _ext.getCapability(Capabilities.ItemHandler.BLOCK, BlockPos.containing(x, y, z), null);
					if (_itemHandlerToModify instanceof IItemHandlerModifiable _modifiable) {
						ItemStack _setstack = new ItemStack(QuavaFenModItems.BREAKAM_BUSTER.get()).copy();
						_setstack.setCount(1);
						_modifiable.setStackInSlot(2, _setstack);
					}
				}
				// The bounds are inclusive, so this picks 1 or 2 with equal chance: 1 gives
				// ERASE_CAPSEM and 2 gives CODE_CAPSEM, about 12.5% each overall.
				if (Mth.nextInt(RandomSource.create(), 1, 2) == 1) {
					if (world instanceof ILevelExtension _ext) {
						IItemHandler _itemHandlerToModify = _ext.getCapability(Capabilities.ItemHandler.BLOCK, BlockPos.containing(x, y, z), null);
						if (_itemHandlerToModify instanceof IItemHandlerModifiable _modifiable) {
							ItemStack _setstack = new ItemStack(QuavaFenModItems.ERASE_CAPSEM.get()).copy();
							_setstack.setCount(1);
							_modifiable.setStackInSlot(1, _setstack);
						}
					}
					if (new SimpleDateFormat("MM-dd").format(Calendar.getInstance().getTime()).equals("04-01")) {
						// On the matching date, a second roll below 0.3333 swaps the erase capsem
						// in slot 1 for the void capsem.
						if (random < 0.3333) {
							if (world instanceof ILevelExtension _ext) {
								IItemHandler _itemHandlerToModify = _ext.getCapability(Capabilities.ItemHandler.BLOCK, BlockPos.containing(x, y, z), null);
								if (_itemHandlerToModify instanceof IItemHandlerModifiable _modifiable) {
									ItemStack _setstack = new ItemStack(QuavaFenModItems.VOID_CAPSEM.get()).copy();
									_setstack.setCount(1);
									_modifiable.setStackInSlot(1, _setstack);
								}
							}
							if (entity instanceof Player _player && !_player.level().isClientSide())
								_player.displayClientMessage(Component.literal("<zero> it seem like i forgot to put a capsem in the case maybe try the capsem dropper or capture a nightmare."), false);
						} else if (random < 0.6666) {
							if (world instanceof ILevelExtension _ext) {
								IItemHandler _itemHandlerToModify = _ext.getCapability(Capabilities.ItemHandler.BLOCK, BlockPos.containing(x, y, z), null);
								if (_itemHandlerToModify instanceof IItemHandlerModifiable _modifiable) {
									ItemStack _setstack = new ItemStack(QuavaFenModItems.DAMAGED_KNIGHT_INVOKER.get()).copy();
									_setstack.setCount(1);
									_modifiable.setStackInSlot(0, _setstack);
								}
							}
							if (world instanceof ILevelExtension _ext) {
								IItemHandler _itemHandlerToModify = _ext.getCapability(Capabilities.ItemHandler.BLOCK, BlockPos.containing(x, y, z), null);
								if (_itemHandlerToModify instanceof IItemHandlerModifiable _modifiable) {
									ItemStack _setstack = new ItemStack(QuavaFenModItems.DAMAGED_ERASE_CAPSEM.get()).copy();
									_setstack.setCount(1);
									_modifiable.setStackInSlot(1, _setstack);
								}
							}
							if (world instanceof ILevelExtension _ext) {
								IItemHandler _itemHandlerToModify = _ext.getCapability(Capabilities.ItemHandler.BLOCK, BlockPos.containing(x, y, z), null);
								if (_itemHandlerToModify instanceof IItemHandlerModifiable _modifiable) {
									ItemStack _setstack = new ItemStack(QuavaFenModItems.BREAKAM_BUSTER_DAMAGED.get()).copy();
									_setstack.setCount(1);
									_modifiable.setStackInSlot(2, _setstack);
								}
							}
							if (entity instanceof Player _player && !_player.level().isClientSide())
								_player.displayClientMessage(Component.literal("<zero> the previous agent cause some damge seem like they basically destory your driver. good luck agent."), false);
						}
					}
				} else {
					// The CODE_CAPSEM path has only the void tier and no damaged variants.
					if (world instanceof ILevelExtension _ext) {
						IItemHandler _itemHandlerToModify = _ext.getCapability(Capabilities.ItemHandler.BLOCK, BlockPos.containing(x, y, z), null);
						if (_itemHandlerToModify instanceof IItemHandlerModifiable _modifiable) {
							ItemStack _setstack = new ItemStack(QuavaFenModItems.CODE_CAPSEM.get()).copy();
							_setstack.setCount(1);
							_modifiable.setStackInSlot(1, _setstack);
						}
					}
					if (new SimpleDateFormat("MM-dd").format(Calendar.getInstance().getTime()).equals("04-01") && random < 0.3333) {
						if (world instanceof ILevelExtension _ext) {
							IItemHandler _itemHandlerToModify = _ext.getCapability(Capabilities.ItemHandler.BLOCK, BlockPos.containing(x, y, z), null);
							if (_itemHandlerToModify instanceof IItemHandlerModifiable _modifiable) {
								ItemStack _setstack = new ItemStack(QuavaFenModItems.VOID_CAPSEM.get()).copy();
								_setstack.setCount(1);
								_modifiable.setStackInSlot(1, _setstack);
							}
						}
						if (entity instanceof Player _player && !_player.level().isClientSide())
							_player.displayClientMessage(Component.literal("<zero> it seem like i forgot to put a capsem in the case maybe try the capsem dropper or capture a nightmare."), false);
					}
				}
			}
		}
		// This runs whether or not setup happened this call, so repeat clicks keep "open" true and
		// resync clients.
		if (!world.isClientSide()) {
			BlockPos _bp = BlockPos.containing(x, y, z);
			BlockEntity _blockEntity = world.getBlockEntity(_bp);
			BlockState _bs = world.getBlockState(_bp);
			if (_blockEntity != null)
				_blockEntity.getPersistentData().putBoolean("open", true);
			if (world instanceof Level _level)
				_level.sendBlockUpdated(_bp, _bs, _bs, 3);
		}
	}
}
