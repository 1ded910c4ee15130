// Stand-in for the host: net.minecraft.world.effect.MobEffectInstance (duration, amplifier, ticking), written from the mod's calls.
package net.minecraft.world.effect;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
	public static final int INFINITE_DURATION = -1;
	public static final int MIN_AMPLIFIER = 0;
	public static final int MAX_AMPLIFIER = 255;
	private final Holder<MobEffect> effect;
	private int duration;
	private int amplifier;
	private boolean ambient;
	private boolean visible;
	private boolean showIcon;
	@Nullable
	private MobEffectInstance hiddenEffect;

	public MobEffectInstance(Holder<MobEffect> effect) {
		this(effect, 0, 0);
	}

	public MobEffectInstance(Holder<MobEffect> effect, int duration) {
		this(effect, duration, 0);
	}

	public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
		this(effect, duration, amplifier, false, true);
	}

	public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
		this(effect, duration, amplifier, ambient, visible, visible);
	}

	public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
		this(effect, duration, amplifier, ambient, visible, showIcon, null);
	}

	public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon, @Nullable MobEffectInstance hiddenEffect) {
		this.effect = effect;
		this.duration = duration;
		this.amplifier = Math.max(0, Math.min(255, amplifier));
		this.ambient = ambient;
		this.visible = visible;
		this.showIcon = showIcon;
		this.hiddenEffect = hiddenEffect;
	}

	public MobEffectInstance(MobEffectInstance other) {
		this.effect = other.effect;
		this.setDetailsFrom(other);
	}

	void setDetailsFrom(MobEffectInstance other) {
		this.duration = other.duration;
		this.amplifier = other.amplifier;
		this.ambient = other.ambient;
		this.visible = other.visible;
		this.showIcon = other.showIcon;
	}

	public boolean update(MobEffectInstance other) {
		// A mismatched effect returns false here and changes nothing, while the game only logs a
		// warning and goes on merging.
		if (!this.effect.equals(other.effect))
			return false;
		boolean changed = false;
		if (other.amplifier > this.amplifier) {
			if (other.isShorterDurationThan(this)) {
				MobEffectInstance old = this.hiddenEffect;
				this.hiddenEffect = new MobEffectInstance(this);
				this.hiddenEffect.hiddenEffect = old;
			}
			this.amplifier = other.amplifier;
			this.duration = other.duration;
			changed = true;
		} else if (this.isShorterDurationThan(other)) {
			if (other.amplifier == this.amplifier) {
				this.duration = other.duration;
				changed = true;
			} else if (this.hiddenEffect == null) {
				this.hiddenEffect = new MobEffectInstance(other);
			} else {
				this.hiddenEffect.update(other);
			}
		}
		if (!other.ambient && this.ambient || changed) {
			this.ambient = other.ambient;
			changed = true;
		}
		if (other.visible != this.visible) {
			this.visible = other.visible;
			changed = true;
		}
		if (other.showIcon != this.showIcon) {
			this.showIcon = other.showIcon;
			changed = true;
		}
		return changed;
	}

	private boolean isShorterDurationThan(MobEffectInstance other) {
		return !this.isInfiniteDuration() && (this.duration < other.duration || other.isInfiniteDuration());
	}

	public boolean isInfiniteDuration() {
		return this.duration == INFINITE_DURATION;
	}

	public Holder<MobEffect> getEffect() {
		return this.effect;
	}

	public int getDuration() {
		return this.duration;
	}

	public int getAmplifier() {
		return this.amplifier;
	}

	public boolean isAmbient() {
		return this.ambient;
	}

	public boolean isVisible() {
		return this.visible;
	}

	public boolean is(Holder<MobEffect> effect) {
		// The game compares holders only, while this stub also accepts a different holder that
		// wraps the same effect object.
		return this.effect.equals(effect) || this.effect.value() == effect.value();
	}

	public boolean tick(LivingEntity entity, Runnable onExpirationRunnable) {
		if (this.hasRemainingDuration()) {
			int d = this.isInfiniteDuration() ? entity.tickCount : this.duration;
			if (this.effect.value().shouldApplyEffectTickThisTick(d, this.amplifier) && !this.effect.value().applyEffectTick(entity, this.amplifier))
				entity.removeEffect(this.effect);
			this.tickDownDuration();
			if (this.duration == 0 && this.hiddenEffect != null) {
				this.setDetailsFrom(this.hiddenEffect);
				this.hiddenEffect = this.hiddenEffect.hiddenEffect;
				onExpirationRunnable.run();
			}
		}
		return this.hasRemainingDuration();
	}

	private boolean hasRemainingDuration() {
		return this.isInfiniteDuration() || this.duration > 0;
	}

	private int tickDownDuration() {
		if (this.hiddenEffect != null)
			this.hiddenEffect.tickDownDuration();
		return this.duration = this.isInfiniteDuration() ? this.duration : this.duration - 1;
	}

	public void onEffectStarted(LivingEntity entity) {
		this.effect.value().onEffectStarted(entity, this.amplifier);
	}

	public void onMobRemoved(LivingEntity entity, net.minecraft.world.entity.Entity.RemovalReason reason) {
		this.effect.value().onMobRemoved(entity, this.amplifier, reason);
	}

	public void onMobHurt(LivingEntity entity, net.minecraft.world.damagesource.DamageSource source, float amount) {
		this.effect.value().onMobHurt(entity, this.amplifier, source, amount);
	}

	public String getDescriptionId() {
		return this.effect.value().getDescriptionId();
	}

	@Override
	public String toString() {
		// An infinite duration prints as -1 here, and hidden particles or icon are not noted; the
		// game prints infinite and appends those flags.
		String s = this.amplifier > 0 ? this.getDescriptionId() + " x " + (this.amplifier + 1) + ", Duration: " + this.duration : this.getDescriptionId() + ", Duration: " + this.duration;
		return s;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		return o instanceof MobEffectInstance other && this.duration == other.duration && this.amplifier == other.amplifier && this.ambient == other.ambient
				&& this.visible == other.visible && this.showIcon == other.showIcon && this.effect.equals(other.effect);
	}

	@Override
	public int hashCode() {
		int h = this.effect.hashCode();
		h = 31 * h + this.duration;
		h = 31 * h + this.amplifier;
		return 31 * h + (this.ambient ? 1 : 0);
	}

	public Tag save() {
		CompoundTag tag = new CompoundTag();
		ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(this.effect.value());
		tag.putString("id", String.valueOf(id));
		tag.putByte("amplifier", (byte) this.amplifier);
		tag.putInt("duration", this.duration);
		tag.putBoolean("ambient", this.ambient);
		tag.putBoolean("show_particles", this.visible);
		tag.putBoolean("show_icon", this.showIcon);
		if (this.hiddenEffect != null)
			tag.put("hidden_effect", this.hiddenEffect.save());
		return tag;
	}

	@Nullable
	public static MobEffectInstance load(CompoundTag tag) {
		ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
		if (id == null)
			return null;
		Holder<MobEffect> holder = BuiltInRegistries.MOB_EFFECT.getHolder(id).orElse(null);
		if (holder == null)
			return null;
		MobEffectInstance hidden = tag.contains("hidden_effect", 10) ? load(tag.getCompound("hidden_effect")) : null;
		// The amplifier is read as a signed byte. A saved amplifier of 200 is stored as -56 and
		// comes back clamped to 0, while the game reads it unsigned and keeps 200.
		return new MobEffectInstance(holder, tag.getInt("duration"), tag.getByte("amplifier"), tag.getBoolean("ambient"),
				!tag.contains("show_particles") || tag.getBoolean("show_particles"), !tag.contains("show_icon") || tag.getBoolean("show_icon"), hidden);
	}

	@Override
	public int compareTo(MobEffectInstance other) {
		// This is simpler than the game's ordering, which sorts non-ambient first, puts infinite
		// durations after finite ones and breaks ties by effect colour. Here an infinite effect
		// (-1) sorts before one lasting 100.
		if (this.getDuration() > 32147 && other.getDuration() > 32147 || this.isAmbient() && other.isAmbient())
			return Boolean.compare(this.isAmbient(), other.isAmbient());
		return Integer.compare(this.getDuration(), other.getDuration());
	}
}
