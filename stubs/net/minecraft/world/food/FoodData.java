// Stand-in for the host: net.minecraft.world.food.FoodData (hunger, saturation, natural regeneration), written from the mod's calls.
package net.minecraft.world.food;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

public class FoodData {
	private int foodLevel = 20;
	private float saturationLevel = 5.0F;
	private float exhaustionLevel;
	private int tickTimer;
	private int lastFoodLevel = 20;

	private void add(int foodLevel, float saturation) {
		this.foodLevel = Math.max(0, Math.min(foodLevel + this.foodLevel, 20));
		this.saturationLevel = Math.max(0.0F, Math.min(saturation + this.saturationLevel, (float) this.foodLevel));
	}

	public void eat(int foodLevelModifier, float saturationLevelModifier) {
		this.add(foodLevelModifier, (float) foodLevelModifier * saturationLevelModifier * 2.0F);
	}

	public void tick(Player player) {
		this.lastFoodLevel = this.foodLevel;
		if (this.exhaustionLevel > 4.0F) {
			this.exhaustionLevel -= 4.0F;
			if (this.saturationLevel > 0.0F)
				this.saturationLevel = Math.max(this.saturationLevel - 1.0F, 0.0F);
			else
				this.foodLevel = Math.max(this.foodLevel - 1, 0);
		}
		// This stub ignores the natural-regeneration game rule and difficulty, so hurt players
		// always heal when fed; the game skips this healing when the rule is off.
		boolean hurt = player.getHealth() > 0.0F && player.getHealth() < player.getMaxHealth();
		if (hurt && this.saturationLevel > 0.0F && this.foodLevel >= 20) {
			this.tickTimer++;
			if (this.tickTimer >= 10) {
				float amount = Math.min(this.saturationLevel, 6.0F);
				player.heal(amount / 6.0F);
				this.addExhaustion(amount);
				this.tickTimer = 0;
			}
		} else if (hurt && this.foodLevel >= 18) {
			this.tickTimer++;
			if (this.tickTimer >= 80) {
				player.heal(1.0F);
				this.addExhaustion(6.0F);
				this.tickTimer = 0;
			}
		} else if (this.foodLevel <= 0) {
			this.tickTimer++;
			if (this.tickTimer >= 80) {
				// The stub always uses the easy-difficulty limit of 10 health; the game starves
				// down to 1 health on normal and to death on hard, and not at all on peaceful.
				if (player.getHealth() > 10.0F)
					player.hurt(player.damageSources().source(net.minecraft.world.damagesource.DamageTypes.STARVE), 1.0F);
				this.tickTimer = 0;
			}
		} else {
			this.tickTimer = 0;
		}
	}

	public void readAdditionalSaveData(CompoundTag tag) {
		if (tag.contains("foodLevel", 99)) {
			this.foodLevel = tag.getInt("foodLevel");
			this.tickTimer = tag.getInt("foodTickTimer");
			this.saturationLevel = tag.getFloat("foodSaturationLevel");
			this.exhaustionLevel = tag.getFloat("foodExhaustionLevel");
		}
	}

	public void addAdditionalSaveData(CompoundTag tag) {
		tag.putInt("foodLevel", this.foodLevel);
		tag.putInt("foodTickTimer", this.tickTimer);
		tag.putFloat("foodSaturationLevel", this.saturationLevel);
		tag.putFloat("foodExhaustionLevel", this.exhaustionLevel);
	}

	public int getFoodLevel() {
		return this.foodLevel;
	}

	public void addExhaustion(float exhaustion) {
		this.exhaustionLevel = Math.min(this.exhaustionLevel + exhaustion, 40.0F);
	}
}
