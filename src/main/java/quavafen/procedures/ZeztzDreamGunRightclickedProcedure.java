/*
 * Handles one right-click with the gun and keeps all of its firing state in the stack's custom
 * data. A negative magazine count only reloads the gun to one round. Otherwise the call records
 * whether the gun is in the main hand and counts RecoveryTime down. When a round is loaded,
 * recovery is over and the main-hand check holds, it spawns one arrow on the server and sets
 * IsShooting. In every case the call then sets the magazine back to one round and puts a 15-tick
 * cooldown on the item. The gun_shot sound plays only on a call that fired.
 */
package quavafen.procedures;

import quavafen.procedures.util.ItemDataHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public class ZeztzDreamGunRightclickedProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// A missing MagazineAmmoNumber reads as 0.0 and passes this check, so a fresh gun takes
		// the else branch. The int cast truncates toward zero, so -0.5 becomes 0 and only values
		// of -1 or below reach this reload.
		if (!((int) (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("MagazineAmmoNumber")) >= 0)) {
			ItemDataHelper.putDouble(itemstack, "MagazineAmmoNumber", 1);
			ItemDataHelper.putBoolean(itemstack, "IsReloading", true);
		} else {
			// The trigger only counts as held if this right-click comes with this gun in
			// the main hand. A gun in the off-hand never sets it.
			ItemDataHelper.putBoolean(itemstack, "IsMousePressed", ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY)).getItem() == itemstack.getItem());
			// Cleared on every pass so that the sound check at the end sees true only when this
			// same call fired.
			ItemDataHelper.putBoolean(itemstack, "IsShooting", false);
			// Recovery is compared as whole units. For example 2.5 truncates to 2, passes, and
			// drops to 1.5, while 0.7 truncates to 0 and is left unchanged.
			if (((int) (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("RecoveryTime")) > 0)) {
				ItemDataHelper.putDouble(itemstack, "RecoveryTime", ((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("RecoveryTime")) - 1));
			}
			if (((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("ShotInaccuracy")) > 0)) {
				ItemDataHelper.putDouble(itemstack, "ShotInaccuracy", ((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("ShotInaccuracy")) - 0));
				if ((int) (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("ShotInaccuracy")) < 0) {
					ItemDataHelper.putDouble(itemstack, "ShotInaccuracy", 0);
				}
			}
			// Fires only with at least one whole round, no recovery left (compared as a raw
			// double), the IsMousePressed flag just written, and this item type still in the main
			// hand. On a fresh gun the count is 0, so the first click only loads a round and the
			// next click fires.
			if (((int) (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("MagazineAmmoNumber")) > 0)
					&& ((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("RecoveryTime")) <= 0) && ((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("IsMousePressed"))
							&& ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY)).getItem() == itemstack.getItem())) {
				{
					Entity shooter = entity;
					Level projectileLevel = shooter.level();
					// Base spread for the shot. The spread passed to shoot below is this value
					// plus ShotInaccuracy, so a gun with ShotInaccuracy unset gets 10 + 0 = 10.
					ItemDataHelper.putDouble(itemstack, "Inaccuracy", 10);
					for (int index0 = 0; index0 < 1; index0++) {
						// Arrows are spawned only on the server. On the client this loop does
						// nothing, but IsShooting is still set below.
						if (!projectileLevel.isClientSide()) {
							Projectile _entityToSpawn =

									new Object() {
										public Projectile getArrow(Level level, Entity shooter, float damage, int knockback) {
											AbstractArrow entityToSpawn = new Arrow(EntityType.ARROW, level);
											entityToSpawn.setOwner(shooter);
											entityToSpawn.setBaseDamage(damage);
											return entityToSpawn;
										}
									}.getArrow(projectileLevel, entity, 1, 1);
							// The arrow starts at the shooter's horizontal position, 0.3 blocks
							// below eye height, and flies along the look vector at speed 10.
							_entityToSpawn.setPos(shooter.getX(), (shooter.getEyeY() - 0.3), shooter.getZ());
							_entityToSpawn.shoot(shooter.getLookAngle().x, shooter.getLookAngle().y, shooter.getLookAngle().z, 10, (float) ((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("Inaccuracy"))
									+ (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("ShotInaccuracy"))));
							projectileLevel.addFreshEntity(_entityToSpawn);
						}
					}
					ItemDataHelper.putBoolean(itemstack, "IsShooting", true);
					if (projectileLevel.isClientSide())
						shooter.setXRot(shooter.getXRot() - (float) 0);
				}
				// Spends the round and zeroes the spread and recovery counters, so the next shot
				// starts again from the base spread.
				ItemDataHelper.putDouble(itemstack, "MagazineAmmoNumber", ((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("MagazineAmmoNumber")) - 1));
				ItemDataHelper.putDouble(itemstack, "ShotInaccuracy", 0);
				ItemDataHelper.putDouble(itemstack, "MaxInaccuracy", 0);
				ItemDataHelper.putDouble(itemstack, "RecoveryTime", 0);
			}
			// Runs whether or not a shot was fired and overwrites the decrement above. Each click
			// therefore ends with one round loaded and IsReloading set, and the 15-tick cooldown
			// is what spaces the shots.
			ItemDataHelper.putDouble(itemstack, "MagazineAmmoNumber", 1);
			ItemDataHelper.putBoolean(itemstack, "IsReloading", true);
			if (entity instanceof Player _player)
				_player.getCooldowns().addCooldown((itemstack).getItem(), 15);
			if (((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("IsShooting")))) {
				if (world instanceof Level _level) {
					// On the server, passing a null player sends the sound to every nearby player.
					// On the client it is played locally with no distance delay.
					if (!_level.isClientSide()) {
						_level.playSound(null, BlockPos.containing(x, y, z),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:gun_shot")), SoundSource.NEUTRAL, 0.2f, 1);
					} else {
						_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:gun_shot")), SoundSource.NEUTRAL, 0.2f, 1,
								false);
					}
				}
			}
		}
	}
}
