// Stand-in for the host: net.minecraft.world.damagesource.DamageSources (one per level; the types are built here rather than read from a data registry), written from the mod's calls.
package net.minecraft.world.damagesource;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
	/**
	 * These static maps give every instance, across all levels, one shared direct holder per key,
	 * and KEYS lets DamageSource.is find a holder's key by identity.
	 */
	private static final Map<ResourceKey<DamageType>, Holder<DamageType>> HOLDERS = new java.util.HashMap<>();
	private static final Map<Holder<DamageType>, ResourceKey<DamageType>> KEYS = new IdentityHashMap<>();

	private final DamageSource inFire;
	private final DamageSource onFire;
	private final DamageSource generic;
	private final DamageSource magic;
	private final DamageSource wither;
	private final DamageSource fall;
	private final DamageSource outOfWorld;
	private final DamageSource freeze;
	private final DamageSource genericKill;

	/**
	 * The registry access is ignored here, while the game takes the damage-type registry from it.
	 */
	public DamageSources(RegistryAccess registryAccess) {
		this.inFire = this.source(DamageTypes.IN_FIRE);
		this.onFire = this.source(DamageTypes.ON_FIRE);
		this.generic = this.source(DamageTypes.GENERIC);
		this.magic = this.source(DamageTypes.MAGIC);
		this.wither = this.source(DamageTypes.WITHER);
		this.fall = this.source(DamageTypes.FALL);
		this.outOfWorld = this.source(DamageTypes.FELL_OUT_OF_WORLD);
		this.freeze = this.source(DamageTypes.FREEZE);
		this.genericKill = this.source(DamageTypes.GENERIC_KILL);
	}

	static synchronized Holder<DamageType> holder(ResourceKey<DamageType> key) {
		return HOLDERS.computeIfAbsent(key, k -> {
			// Every type gets exhaustion 0.1 and the key's path as its message id. The game reads
			// each type's message id and exhaustion from data, where many differ; for example,
			// in_fire has the message id inFire.
			Holder<DamageType> h = Holder.direct(new DamageType(k.location().getPath(), 0.1F));
			KEYS.put(h, k);
			return h;
		});
	}

	@Nullable
	static synchronized ResourceKey<DamageType> keyOf(Holder<DamageType> holder) {
		return KEYS.get(holder);
	}

	public DamageSource source(ResourceKey<DamageType> key) {
		return new DamageSource(holder(key));
	}

	public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity entity) {
		return new DamageSource(holder(key), entity);
	}

	public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
		return new DamageSource(holder(key), directEntity, causingEntity);
	}

	public DamageSource onFire() {
		return this.onFire;
	}

	public DamageSource generic() {
		return this.generic;
	}

	public DamageSource magic() {
		return this.magic;
	}

	public DamageSource wither() {
		return this.wither;
	}

	public DamageSource fall() {
		return this.fall;
	}

	public DamageSource fellOutOfWorld() {
		return this.outOfWorld;
	}

	public DamageSource freeze() {
		return this.freeze;
	}

	public DamageSource genericKill() {
		return this.genericKill;
	}

	public DamageSource mobAttack(LivingEntity mob) {
		return this.source(DamageTypes.MOB_ATTACK, mob);
	}

	public DamageSource playerAttack(Player player) {
		return this.source(DamageTypes.PLAYER_ATTACK, player);
	}

	public DamageSource arrow(net.minecraft.world.entity.projectile.AbstractArrow arrow, @Nullable Entity shooter) {
		return this.source(DamageTypes.ARROW, arrow, shooter);
	}

	public DamageSource explosion(@Nullable Entity directEntity, @Nullable Entity causingEntity) {
		return this.source(causingEntity != null && directEntity != null ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, directEntity, causingEntity);
	}

	public DamageSource lightningBolt() {
		return this.source(DamageTypes.LIGHTNING_BOLT);
	}
}
