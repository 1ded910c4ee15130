// Stand-in for the host: net.minecraft.world.damagesource.DamageSource, written from the mod's calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
	private final Holder<DamageType> type;
	@Nullable
	private final Entity causingEntity;
	@Nullable
	private final Entity directEntity;
	@Nullable
	private final Vec3 damageSourcePosition;

	public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity, @Nullable Vec3 damageSourcePosition) {
		this.type = type;
		this.causingEntity = causingEntity;
		this.directEntity = directEntity;
		this.damageSourcePosition = damageSourcePosition;
	}

	public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
		this(type, directEntity, causingEntity, null);
	}

	public DamageSource(Holder<DamageType> type, Vec3 damageSourcePosition) {
		this(type, null, null, damageSourcePosition);
	}

	public DamageSource(Holder<DamageType> type, @Nullable Entity entity) {
		this(type, entity, entity);
	}

	public DamageSource(Holder<DamageType> type) {
		this(type, null, null, null);
	}

	public boolean isDirect() {
		return this.causingEntity == this.directEntity;
	}

	@Nullable
	public Entity getDirectEntity() {
		return this.directEntity;
	}

	@Nullable
	public Entity getEntity() {
		return this.causingEntity;
	}

	@Nullable
	public Vec3 getSourcePosition() {
		if (this.damageSourcePosition != null)
			return this.damageSourcePosition;
		return this.directEntity != null ? this.directEntity.position() : null;
	}

	public boolean isCreativePlayer() {
		return this.getEntity() instanceof Player player && player.getAbilities().instabuild;
	}

	public boolean is(TagKey<DamageType> tag) {
		return this.type.is(tag);
	}

	public boolean is(ResourceKey<DamageType> key) {
		// The direct holders built by DamageSources match no key on their own, so the key is found
		// in the DamageSources identity map instead; in the game, registry holders answer this
		// check themselves.
		return this.type.is(key) || DamageSources.keyOf(this.type) == key;
	}

	public DamageType type() {
		return this.type.value();
	}

	@Override
	public String toString() {
		return "DamageSource (" + this.type().msgId() + ")";
	}
}
