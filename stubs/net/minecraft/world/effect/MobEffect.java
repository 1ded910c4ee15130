// Stand-in for the host: net.minecraft.world.effect.MobEffect, written from the mod's calls.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
	private final Map<Holder<Attribute>, MobEffect.AttributeTemplate> attributeModifiers = new LinkedHashMap<>();
	private final MobEffectCategory category;
	private final int color;
	@Nullable
	private String descriptionId;

	protected MobEffect(MobEffectCategory category, int color) {
		this.category = category;
		this.color = color;
	}

	public boolean applyEffectTick(LivingEntity livingEntity, int amplifier) {
		return true;
	}

	public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
		return false;
	}

	public void onEffectStarted(LivingEntity livingEntity, int amplifier) {
	}

	public void onEffectAdded(LivingEntity livingEntity, int amplifier) {
	}

	public void onMobRemoved(LivingEntity livingEntity, int amplifier, Entity.RemovalReason reason) {
	}

	public void onMobHurt(LivingEntity livingEntity, int amplifier, DamageSource damageSource, float amount) {
	}

	protected String getOrCreateDescriptionId() {
		if (this.descriptionId == null) {
			ResourceLocation key = BuiltInRegistries.MOB_EFFECT.getKey(this);
			// An unregistered effect gets effect.unregistered here, while the game's
			// description-id helper gives effect.unregistered_sadface.
			this.descriptionId = key == null ? "effect.unregistered" : "effect." + key.getNamespace() + "." + key.getPath().replace('/', '.');
		}
		return this.descriptionId;
	}

	public String getDescriptionId() {
		return this.getOrCreateDescriptionId();
	}

	public Component getDisplayName() {
		return Component.translatable(this.getDescriptionId());
	}

	public MobEffectCategory getCategory() {
		return this.category;
	}

	public int getColor() {
		return this.color;
	}

	public MobEffect addAttributeModifier(Holder<Attribute> attribute, ResourceLocation id, double amount, AttributeModifier.Operation operation) {
		this.attributeModifiers.put(attribute, new MobEffect.AttributeTemplate(id, amount, operation));
		return this;
	}

	public void removeAttributeModifiers(AttributeMap attributeMap) {
		for (Map.Entry<Holder<Attribute>, MobEffect.AttributeTemplate> entry : this.attributeModifiers.entrySet()) {
			AttributeInstance inst = attributeMap.getInstance(entry.getKey());
			if (inst != null)
				inst.removeModifier(entry.getValue().id());
		}
	}

	public void addAttributeModifiers(AttributeMap attributeMap, int amplifier) {
		for (Map.Entry<Holder<Attribute>, MobEffect.AttributeTemplate> entry : this.attributeModifiers.entrySet()) {
			AttributeInstance inst = attributeMap.getInstance(entry.getKey());
			if (inst != null) {
				inst.removeModifier(entry.getValue().id());
				inst.addPermanentModifier(entry.getValue().create(amplifier));
			}
		}
	}

	static record AttributeTemplate(ResourceLocation id, double amount, AttributeModifier.Operation operation) {
		public AttributeModifier create(int amplifier) {
			return new AttributeModifier(this.id, this.amount * (double) (amplifier + 1), this.operation);
		}
	}
}
