package quavafen;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Per-execution context object passed into scripts.
 * Exposes the acting entity, its equipment and state, and a map of
 * named variables that can be read and written by scripts.
 */
public class ZeztzScriptContext {

	public final Entity player;
	public final MinecraftServer server;
	public final Map<String, Object> variables = new HashMap<>();

	/**
	 * The target is worked out on the first getTarget() call and then cached for the life of this
	 * context, even when it is null. reachDistance must therefore be set before that first call;
	 * changing it later has no effect.
	 */
	private Entity cachedTarget = null;
	private boolean targetResolved = false;

	/** Reach distance used for target raycasting (in blocks). Default 20. */
	public double reachDistance = 20.0;

	/**
	 * server is null when this context is built for a client-side entity.
	 */
	public ZeztzScriptContext(Entity player) {
		this.player = player;
		this.server = player.getServer();
	}

	// ─────────────────────────── Target Raycasting ───────────────────────────

	/**
	 * Traces a line from the player's eyes in the direction they're looking,
	 * up to reachDistance blocks. Returns the first valid entity in the path,
	 * or null if nothing is targeted.
	 */
	public Entity getTarget() {
		if (targetResolved) return cachedTarget;
		targetResolved = true;

		// Non-living entities resolve to null, and because targetResolved is already set, that
		// null stays cached.
		if (!(player instanceof net.minecraft.world.entity.LivingEntity living)) return null;

		Vec3 eyePos = living.getEyePosition();
		Vec3 lookVec = living.getViewVector(1.0f);
		Vec3 endPos = eyePos.add(lookVec.scale(reachDistance));

		// Clip against solid blocks first so we don't target through walls
		HitResult blockHit = living.level().clip(new ClipContext(
			eyePos, endPos,
			ClipContext.Block.COLLIDER,
			ClipContext.Fluid.NONE,
			living
		));

		// Distances are compared squared so no square root is needed. Reach 20 gives a limit of
		// 400; a wall 5 blocks away lowers it to 25, so entities behind the wall are ignored.
		double maxDistSq = reachDistance * reachDistance;
		if (blockHit.getType() != HitResult.Type.MISS) {
			maxDistSq = blockHit.getLocation().distanceToSqr(eyePos);
			endPos = blockHit.getLocation();
		}

		// Search a growing AABB along the look vector for entity candidates
		AABB searchBox = living.getBoundingBox()
			.expandTowards(lookVec.scale(reachDistance))
			.inflate(1.0);

		// The search box covers the full reach even when a wall is closer. Candidates past the
		// wall are dropped because their clip is against the shortened endPos. The player itself
		// is excluded.
		List<Entity> candidates = living.level().getEntities(
			living, searchBox,
			e -> e != null && e.isPickable()
		);

		Entity closest = null;
		double closestDist = maxDistSq;

		for (Entity candidate : candidates) {
			// The hit box is widened by the candidate's pick radius, so thin entities are easier
			// to hit.
			AABB hitBox = candidate.getBoundingBoxForCulling()
				.inflate(candidate.getPickRadius());
			var hit = hitBox.clip(eyePos, endPos);
			if (hit.isPresent()) {
				double d = eyePos.distanceToSqr(hit.get());
				// The comparison is strict, so on equal distance the first candidate in the list
				// wins.
				if (d < closestDist) {
					closestDist = d;
					closest = candidate;
				}
			}
		}

		cachedTarget = closest;
		return cachedTarget;
	}

	// ─────────────────────────── Capsem Access ───────────────────────────────

	/**
	 * Returns the Capsem currently slotted into the player's Zeztz Driver.
	 * Returns ItemStack.EMPTY if no Capsem is loaded or the player is invalid.
	 */
	public net.minecraft.world.item.ItemStack getCapsemItem() {
		if (player == null) return net.minecraft.world.item.ItemStack.EMPTY;
		try {
			// Any exception while reading the attachment, including a null value passed to
			// Optional.of, results in ItemStack.EMPTY.
			return java.util.Optional.of(
				(QuavaFenModVariables.PlayerVariables) player.getData(QuavaFenModVariables.PLAYER_VARIABLES)
			).orElse(new QuavaFenModVariables.PlayerVariables()).capsem_in_driver;
		} catch (Exception e) {
			return net.minecraft.world.item.ItemStack.EMPTY;
		}
	}

	// ─────────────────────────── Player / Player State ───────────────────────

	/**
	 * Returns the Zeztz Driver item stored in the player's variables.
	 * Returns ItemStack.EMPTY if it cannot be read.
	 */
	public net.minecraft.world.item.ItemStack getDriverItem() {
		if (player == null) return net.minecraft.world.item.ItemStack.EMPTY;
		try {
			return java.util.Optional.of(
				(QuavaFenModVariables.PlayerVariables) player.getData(QuavaFenModVariables.PLAYER_VARIABLES)
			).orElse(new QuavaFenModVariables.PlayerVariables()).zeztz_driver;
		} catch (Exception e) {
			return net.minecraft.world.item.ItemStack.EMPTY;
		}
	}

	/** Returns the item currently worn in the head armour slot. */
	public net.minecraft.world.item.ItemStack getHelmet() { return getSlot(net.minecraft.world.entity.EquipmentSlot.HEAD); }

	/** Returns the item currently worn in the chest armour slot. */
	public net.minecraft.world.item.ItemStack getChestplate() { return getSlot(net.minecraft.world.entity.EquipmentSlot.CHEST); }

	/** Returns the item currently worn in the legs armour slot. */
	public net.minecraft.world.item.ItemStack getLeggings() { return getSlot(net.minecraft.world.entity.EquipmentSlot.LEGS); }

	/** Returns the item currently worn in the boots armour slot. */
	public net.minecraft.world.item.ItemStack getBoots() { return getSlot(net.minecraft.world.entity.EquipmentSlot.FEET); }

	/** Returns the item currently held in the off-hand. */
	public net.minecraft.world.item.ItemStack getOffhandItem() {
		// Players use their own off-hand accessor; other living entities go through the equipment
		// slot.
		if (player instanceof net.minecraft.world.entity.player.Player p) return p.getOffhandItem();
		return getSlot(net.minecraft.world.entity.EquipmentSlot.OFFHAND);
	}

	private net.minecraft.world.item.ItemStack getSlot(net.minecraft.world.entity.EquipmentSlot slot) {
		if (player instanceof net.minecraft.world.entity.LivingEntity l) return l.getItemBySlot(slot);
		return net.minecraft.world.item.ItemStack.EMPTY;
	}

	public net.minecraft.world.item.ItemStack getMainHandItem() {
		// Non-player entities always return EMPTY here, even if they are holding an item.
		if (player instanceof net.minecraft.world.entity.player.Player p) return p.getMainHandItem();
		return net.minecraft.world.item.ItemStack.EMPTY;
	}

	/** Set the item the player is currently holding in their main hand. */
	public void setMainHandItem(net.minecraft.world.item.ItemStack stack) {
		if (player instanceof net.minecraft.world.entity.player.Player p) {
			// This writes into the selected hotbar slot and replaces whatever stack was there.
			p.getInventory().setItem(p.getInventory().selected, stack);
		}
	}

	/** True if the entity is a server player. */
	public boolean isPlayerOnServer() { return player instanceof net.minecraft.server.level.ServerPlayer; }

	/** Returns the player cast as a ServerPlayer, or null if it is not one. */
	public net.minecraft.server.level.ServerPlayer asServerPlayer() {
		return (player instanceof net.minecraft.server.level.ServerPlayer sp) ? sp : null;
	}

	/** Returns the ServerLevel for the player's current dimension, or null. */
	public net.minecraft.server.level.ServerLevel getServerWorld() {
		// This returns null when the entity is in a client-side level.
		return (player.level() instanceof net.minecraft.server.level.ServerLevel sl) ? sl : null;
	}

	/**
	 * Entities that are not living, or not players, report 0 rather than throwing.
	 */
	public float getHealth() { return player instanceof net.minecraft.world.entity.LivingEntity l ? l.getHealth() : 0f; }
	public float getMaxHealth() { return player instanceof net.minecraft.world.entity.LivingEntity l ? l.getMaxHealth() : 0f; }
	public int getFoodLevel() { return player instanceof net.minecraft.world.entity.player.Player p ? p.getFoodData().getFoodLevel() : 0; }
	public int getXpLevel() { return player instanceof net.minecraft.world.entity.player.Player p ? p.experienceLevel : 0; }

	// ─────────────────────────── Variable Helpers ────────────────────────────

	/** Set a named input variable that scripts can read from this context. */
	public void set(String name, Object value) {
		variables.put(name, value);
	}

	/** Read a named variable as an Object. Returns null if not found. */
	public Object get(String name) {
		return variables.get(name);
	}

	/** Read a named variable as a double, with a fallback default. */
	public double getDouble(String name, double fallback) {
		Object v = variables.get(name);
		// Every Number type is accepted, so an Integer 3 is read as 3.0.
		if (v instanceof Number n) return n.doubleValue();
		if (v instanceof String s) {
			// A numeric string such as "1.5" gives 1.5; a string like "abc" gives the fallback.
			try { return Double.parseDouble(s); } catch (NumberFormatException ignored) {}
		}
		return fallback;
	}

	/** Read a named variable as a boolean, with a fallback default. */
	public boolean getBoolean(String name, boolean fallback) {
		Object v = variables.get(name);
		if (v instanceof Boolean b) return b;
		// Any string other than a case-insensitive "true" gives false, not the fallback. For
		// example, "yes" gives false.
		if (v instanceof String s) return Boolean.parseBoolean(s);
		return fallback;
	}
}
