/*
 * Defines a plain pathfinding drone mob with no saved state of its own. Its three goals keep it
 * afloat, walking at random and looking about. It gives no experience, never despawns, and
 * createAttributes supplies the stats that the entity registry hands to the game.
 */
package quavafen.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

/**
 * The Zeztz drone. Nothing in the mod spawns it or gives it a task yet, so it only wanders.
 */
public class ZeztzDroneEntity extends PathfinderMob {
	public ZeztzDroneEntity(EntityType<ZeztzDroneEntity> type, Level world) {
		super(type, world);
		xpReward = 0;
		// AI stays on so the goals run, and persistence plus removeWhenFarAway returning false
		// stop it despawning.
		setNoAi(false);
		setPersistenceRequired();
	}

	@Override
	protected void registerGoals() {
		super.registerGoals();
		this.goalSelector.addGoal(1, new FloatGoal(this));
		// Speed modifier 1.0 strolls at the full MOVEMENT_SPEED of 0.3 set below.
		this.goalSelector.addGoal(2, new RandomStrollGoal(this, 1.0D));
		this.goalSelector.addGoal(3, new RandomLookAroundGoal(this));
	}

	@Override
	public boolean removeWhenFarAway(double distanceToClosestPlayer) {
		return false;
	}

	/**
	 * Adds no spawn placement for this type.
	 */
	public static void init(RegisterSpawnPlacementsEvent event) {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.3);
		builder = builder.add(Attributes.MAX_HEALTH, 20);
		builder = builder.add(Attributes.ARMOR, 0);
		// Zero attack damage, so even a hit it lands deals nothing.
		builder = builder.add(Attributes.ATTACK_DAMAGE, 0);
		builder = builder.add(Attributes.FOLLOW_RANGE, 16);
		return builder;
	}
}
