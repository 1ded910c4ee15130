/*
 * Registers five mob effects under the kamen_rider_zeztz namespace and runs cleanup when two of
 * them end on an entity. Both the removal event and the expiry event feed the same expireEffects
 * method. The low gravity and panic cleanup therefore runs whether the effect times out or is
 * taken away early. The other three effects get no end handling here.
 */
package quavafen.init;

import quavafen.potion.ClearMobEffect;
import quavafen.potion.EraseMobEffect;
import quavafen.potion.LowGravityMobEffect;
import quavafen.potion.PanicMobEffect;
import quavafen.potion.ShockMobEffect;
import quavafen.procedures.LowGravityEffectExpiresProcedure;
import quavafen.procedures.PanicEffectExpiresProcedure;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@EventBusSubscriber
public class QuavaFenModMobEffects {
	/**
	 * Entries are only queued here. Each effect is built from its constructor reference when the
	 * register is processed, and the holders below resolve only after that.
	 */
	public static final DeferredRegister<MobEffect> REGISTRY = DeferredRegister.create(Registries.MOB_EFFECT, "kamen_rider_zeztz");
	public static final DeferredHolder<MobEffect, MobEffect> ERASE = REGISTRY.register("erase", EraseMobEffect::new);
	public static final DeferredHolder<MobEffect, MobEffect> LOW_GRAVITY = REGISTRY.register("low_gravity", LowGravityMobEffect::new);
	public static final DeferredHolder<MobEffect, MobEffect> SHOCK = REGISTRY.register("shock", ShockMobEffect::new);
	public static final DeferredHolder<MobEffect, MobEffect> PANIC = REGISTRY.register("panic", PanicMobEffect::new);
	public static final DeferredHolder<MobEffect, MobEffect> CLEAR = REGISTRY.register("clear", ClearMobEffect::new);

	@SubscribeEvent
	public static void onEffectRemoved(MobEffectEvent.Remove event) {
		MobEffectInstance effectInstance = event.getEffectInstance();
		// The removal event can carry a null instance, so that case is dropped here rather than
		// passed on to expireEffects.
		if (effectInstance != null) {
			expireEffects(event.getEntity(), effectInstance);
		}
	}

	@SubscribeEvent
	public static void onEffectExpired(MobEffectEvent.Expired event) {
		MobEffectInstance effectInstance = event.getEffectInstance();
		if (effectInstance != null) {
			expireEffects(event.getEntity(), effectInstance);
		}
	}

	private static void expireEffects(Entity entity, MobEffectInstance effectInstance) {
		// Effects are matched by holder identity. LOW_GRAVITY runs its procedure with the entity
		// itself, while PANIC is given only the level and the entity's position at the moment the
		// effect ends.
		if (effectInstance.getEffect().is(LOW_GRAVITY)) {
			LowGravityEffectExpiresProcedure.execute(entity);
		} else if (effectInstance.getEffect().is(PANIC)) {
			PanicEffectExpiresProcedure.execute(entity.level(), entity.getX(), entity.getY(), entity.getZ());
		}
	}
}
