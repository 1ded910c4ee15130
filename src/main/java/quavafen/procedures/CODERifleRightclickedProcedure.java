/*
 * Handles one right-click use of the rifle item and keeps its firing state in the item's custom
 * data. A call whose magazine count truncates to a non-zero value updates the pressed and shooting
 * flags and counts recovery down. It fires an arrow along the shooter's look direction when ammo,
 * recovery and main-hand use all allow. Every such call then truncates the ammo count, sets
 * IsReloading, puts a 5-tick use cooldown on a player, and plays the shot sound only if this call
 * fired.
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

public class CODERifleRightclickedProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// The count is cast to int first, so 0.9 reads as 0 and the call does nothing. A negative
		// count passes this check but cannot fire below.
		if ((int) itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
				.getDouble("MagazineAmmoNumber") != 0) {
			// Set when this right-click comes with this item in the main hand. Off-hand use never
			// fires.
			ItemDataHelper.putBoolean(itemstack, "IsMousePressed",
					(entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY)
							.getItem() == itemstack.getItem());
			ItemDataHelper.putBoolean(itemstack, "IsShooting", false);
			// RecoveryTime drops by 1 per call while above 0. For example, 3 reaches 0 on the
			// third call, and that same call can then fire.
			if ((int) itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
					.getDouble("RecoveryTime") > 0) {
				ItemDataHelper.putDouble(itemstack, "RecoveryTime",
						(itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
								.getDouble("RecoveryTime") - 1));
			}
			if (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
					.getDouble("ShotInaccuracy") > 0) {
				ItemDataHelper.putDouble(itemstack, "ShotInaccuracy",
						(itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
								.getDouble("ShotInaccuracy") - 0));
				if ((int) itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
						.getDouble("ShotInaccuracy") < 0) {
					ItemDataHelper.putDouble(itemstack, "ShotInaccuracy", 0);
				}
			}
			// A shot needs ammo above 0, recovery elapsed, and the rifle used from the main hand.
			if ((int) itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
					.getDouble("MagazineAmmoNumber") > 0
					&& itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
							.getDouble("RecoveryTime") <= 0
					&& itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
							.getBoolean("IsMousePressed")
					&& (entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY)
							.getItem() == itemstack.getItem()) {
				Entity _ent = entity;
				Level projectileLevel = _ent.level();
				// Inaccuracy is reset to 1 before each shot and added to ShotInaccuracy to give
				// the spread passed to shoot.
				ItemDataHelper.putDouble(itemstack, "Inaccuracy", 1);
				if (!projectileLevel.isClientSide()) {
					// Builds an arrow owned by the shooter with base damage 2. It starts at eye
					// height minus 0.3 and travels at speed 10 along the look vector.
					Projectile _entityToSpawn = new Object() {
						public Projectile getArrow(Level level, Entity shooter, float damage, int knockback) {
							AbstractArrow entityToSpawn = new Arrow(EntityType.ARROW, level);
							entityToSpawn.setOwner(shooter);
							entityToSpawn.setBaseDamage(damage);
							return entityToSpawn;
						}
					}.getArrow(projectileLevel, entity, (float) 2, 1);
					_entityToSpawn.setPos(_ent.getX(), _ent.getEyeY() - 0.3, _ent.getZ());
					_entityToSpawn.shoot(_ent.getLookAngle().x, _ent.getLookAngle().y, _ent.getLookAngle().z, (float) 10,
							(float) (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
									.getDouble("Inaccuracy")
									+ itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
											.getDouble("ShotInaccuracy")));
					projectileLevel.addFreshEntity(_entityToSpawn);
				}
				ItemDataHelper.putBoolean(itemstack, "IsShooting", true);
				// Only on the client, XRot is lowered by 1 for each shot, which tilts the view
				// upward.
				if (projectileLevel.isClientSide())
					_ent.setXRot((float) (_ent.getXRot() - 1));
				// A fired shot is decremented here. For example, 250 becomes 249 on a shot and
				// stays 250 on a call that does not fire.
				ItemDataHelper.putDouble(itemstack, "MagazineAmmoNumber",
						(itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
								.getDouble("MagazineAmmoNumber") - 1));
				ItemDataHelper.putDouble(itemstack, "ShotInaccuracy",
						(itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
								.getDouble("ShotInaccuracy") + 0));
				ItemDataHelper.putDouble(itemstack, "MaxInaccuracy", 0);
				ItemDataHelper.putDouble(itemstack, "RecoveryTime", 0);
			}
			// Runs on every call that reaches here. The value is truncated, so 2.5 becomes
			// 2.
			ItemDataHelper.putDouble(itemstack, "MagazineAmmoNumber",
					(int) itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
							.getDouble("MagazineAmmoNumber"));
			ItemDataHelper.putBoolean(itemstack, "IsReloading", true);
			// The cooldown is added on every call that passes the ammo check, whether or not it
			// fired.
			if (entity instanceof Player _plr)
				_plr.getCooldowns().addCooldown(itemstack.getItem(), 5);
			// IsShooting is set false near the top and true only after a shot, so the sound plays
			// only on calls that fire. The server plays it with no excluded player so everyone
			// nearby hears it, and the client plays it locally.
			if (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
					.getBoolean("IsShooting")) {
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						_level.playSound(null, BlockPos.containing(x, y, z),
								BuiltInRegistries.SOUND_EVENT
										.get(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "gun_shot")),
								SoundSource.NEUTRAL, (float) 0.2, 1);
					} else {
						_level.playLocalSound(x, y, z,
								BuiltInRegistries.SOUND_EVENT
										.get(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "gun_shot")),
								SoundSource.NEUTRAL, (float) 0.2, 1, false);
					}
				}
			}
		}
	}
}
