/*
 * Handles a right click with the phantom capsem held in the main hand, inserting it into either
 * the locked NOX driver or the lady gauntlet stored in the player variables. The driver is used
 * when it is the locked driver and its custom data has "recoveryadd" set; only otherwise is the
 * gauntlet checked, and if neither matches nothing happens. In both paths the previously stored
 * capsem is returned as one item, the held stack replaces it, the main hand is emptied and a
 * "chaos" sound plays, with a "chaos_release" sound queued to follow. The driver path also plays
 * the transform animation and holds animation protection during the delay. Its queued work then
 * swaps the locked driver for a NOX driver.
 */
package quavafen.procedures;

import quavafen.QuavaFenMod;
import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.network.PacketDistributor;

public class PhantomCapsemRightClickedProcedure {
   public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
      if (entity != null) {
         double lolwhydoesneoforgedontallowensureandleyeethis = 0.0;
         ItemStack revertTo = ItemStack.EMPTY;
         if ((entity instanceof LivingEntity ? ((LivingEntity)entity).getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.PHANTOM_CAPSEM.get()) {
            if (((QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getItem() == QuavaFenModItems.NOX_DRIVER_LOCK.get() && ((CustomData)((QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getBoolean("recoveryadd")) {
               QuavaFenModVariables.PlayerVariables playerVars = (QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
               // Protection is raised before the animation starts and is only cleared inside the
               // queued work, so it stays on for the whole delay.
               playerVars.animation_playing_protection = true;
               playerVars.syncPlayerVariables(entity);
               // On the client the animation starts locally; on the server, the next block asks
               // every player in the entity's dimension to play it for this entity id.
               if (world.isClientSide()) {
                  SetupAnimationsProcedure.setAnimationClientside((Player)entity, "nox_transform", true);
               }

               if (!world.isClientSide() && entity instanceof Player) {
                  PacketDistributor.sendToPlayersInDimension((ServerLevel)entity.level(), new SetupAnimationsProcedure.QuavaFenModAnimationMessage("nox_transform", entity.getId(), true), new CustomPacketPayload[0]);
               }

               if (entity instanceof Player) {
                  Player _player = (Player)entity;
                  // One copy of the old driver capsem goes back to the player; the stored count is
                  // ignored.
                  ItemStack _setstack = ((QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.copy();
                  _setstack.setCount(1);
                  ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
               }

               QuavaFenModVariables.PlayerVariables driverVars = (QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
               // The whole main hand stack, count included, becomes the new driver capsem before
               // the hand is cleared below.
               driverVars.capsem_in_driver = (entity instanceof LivingEntity ? ((LivingEntity)entity).getMainHandItem() : ItemStack.EMPTY).copy();
               driverVars.syncPlayerVariables(entity);
               if (entity instanceof LivingEntity) {
                  ((LivingEntity)entity).setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Blocks.AIR).copy());
                  if (entity instanceof Player) {
                     ((Player)entity).getInventory().setChanged();
                  }
               }

               // The server broadcasts the sound to nearby players (a null player excludes
               // nobody), while a client only plays it locally; both use volume 0.5 and pitch 1.0
               // at the block containing x, y, z.
               if (world instanceof Level) {
                  Level level = (Level)world;
                  if (!level.isClientSide()) {
                     level.playSound((Player)null, BlockPos.containing(x, y, z), (SoundEvent)BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:chaos")), SoundSource.NEUTRAL, 0.5F, 1.0F);
                  } else {
                     level.playLocalSound(x, y, z, (SoundEvent)BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:chaos")), SoundSource.NEUTRAL, 0.5F, 1.0F, false);
                  }
               }

               // After the animation, turn the locked driver into a NOX driver keeping its components
               QuavaFenMod.queueServerWork(10, () -> {
                  // The lambda captures the original x, y, z, so the release sound plays where the
                  // click happened, not where the player stands once the delay has passed.
                  if (world instanceof Level) {
                     Level level = (Level)world;
                     if (!level.isClientSide()) {
                        level.playSound((Player)null, BlockPos.containing(x, y, z), (SoundEvent)BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:chaos_release")), SoundSource.NEUTRAL, 0.5F, 1.0F);
                     } else {
                        level.playLocalSound(x, y, z, (SoundEvent)BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:chaos_release")), SoundSource.NEUTRAL, 0.5F, 1.0F, false);
                     }
                  }

                  QuavaFenModVariables.PlayerVariables clearCapsemVars = (QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
                  // The phantom capsem stored before the delay is replaced by air here and is not
                  // given back to the player.
                  clearCapsemVars.capsem_in_driver = (new ItemStack(Blocks.AIR)).copy();
                  clearCapsemVars.syncPlayerVariables(entity);
                  QuavaFenModVariables.PlayerVariables saveVars = (QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
                  // capsemstatssave serves as a scratch slot: a fresh NOX driver stack is placed
                  // there, the locked driver's full component map is applied onto it after this
                  // sync, then it is copied into zeztz_driver and reset to air.
                  saveVars.capsemstatssave = (new ItemStack((ItemLike)QuavaFenModItems.NOX_DRIVER.get())).copy();
                  saveVars.syncPlayerVariables(entity);
                  ((QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsemstatssave.applyComponents(((QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getComponents());
                  QuavaFenModVariables.PlayerVariables protectionVars = (QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
                  // Protection is dropped in the same queued run that installs the new driver, so
                  // no tick passes between the two changes.
                  protectionVars.animation_playing_protection = false;
                  protectionVars.syncPlayerVariables(entity);
                  QuavaFenModVariables.PlayerVariables newDriverVars = (QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
                  // The copy already carries the applied components, so the NOX driver keeps the
                  // locked driver's custom data; the sync just below is the first to send them,
                  // since the earlier sync ran before they were applied.
                  newDriverVars.zeztz_driver = ((QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsemstatssave.copy();
                  newDriverVars.syncPlayerVariables(entity);
                  QuavaFenModVariables.PlayerVariables clearSaveVars = (QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
                  // Resetting the scratch slot leaves capsemstatssave empty between uses.
                  clearSaveVars.capsemstatssave = (new ItemStack(Blocks.AIR)).copy();
                  clearSaveVars.syncPlayerVariables(entity);
               });
            } else if (((QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).gauntlet.getItem() == QuavaFenModItems.LADY_GAUNTLET.get()) {
               if (entity instanceof Player) {
                  Player _player = (Player)entity;
                  // As with the driver, a single copy of the old gauntlet capsem is returned.
                  ItemStack _setstack = ((QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_gauntlet.copy();
                  _setstack.setCount(1);
                  ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
               }

               QuavaFenModVariables.PlayerVariables gauntletVars = (QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
               gauntletVars.capsem_in_gauntlet = (entity instanceof LivingEntity ? ((LivingEntity)entity).getMainHandItem() : ItemStack.EMPTY).copy();
               gauntletVars.syncPlayerVariables(entity);
               if (entity instanceof LivingEntity) {
                  ((LivingEntity)entity).setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Blocks.AIR).copy());
                  if (entity instanceof Player) {
                     ((Player)entity).getInventory().setChanged();
                  }
               }

               if (world instanceof Level) {
                  Level level = (Level)world;
                  if (!level.isClientSide()) {
                     level.playSound((Player)null, BlockPos.containing(x, y, z), (SoundEvent)BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:chaos")), SoundSource.NEUTRAL, 0.5F, 1.0F);
                  } else {
                     level.playLocalSound(x, y, z, (SoundEvent)BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:chaos")), SoundSource.NEUTRAL, 0.5F, 1.0F, false);
                  }
               }

               // The gauntlet's queued work only plays the release sound at the click position;
               // the gauntlet and its stored capsem stay as set above.
               QuavaFenMod.queueServerWork(10, () -> {
                  if (world instanceof Level) {
                     Level level = (Level)world;
                     if (!level.isClientSide()) {
                        level.playSound((Player)null, BlockPos.containing(x, y, z), (SoundEvent)BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:chaos_release")), SoundSource.NEUTRAL, 0.5F, 1.0F);
                     } else {
                        level.playLocalSound(x, y, z, (SoundEvent)BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:chaos_release")), SoundSource.NEUTRAL, 0.5F, 1.0F, false);
                     }
                  }

               });
            }
         }

      }
   }
}
