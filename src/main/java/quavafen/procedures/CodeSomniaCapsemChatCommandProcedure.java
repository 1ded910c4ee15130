/*
 * Turns chat from a player whose codesomniacallcommand flag is armed into orders for nearby
 * creatures. onChat hands the message to execute, which tests it against fight/attack, stop and
 * look-at patterns built from translated keywords. Each matched name goes through resolveGroup,
 * which picks a player, a named entity or entities by type around the sender. The handlers then
 * set mob targets, pause AI, slow players, or keep faces turned toward the sender using ticks
 * queued on QuavaFenMod. A matched command turns the message red and disarms the flag with an item
 * cooldown, so each arming allows one command.
 */
package quavafen.procedures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import quavafen.QuavaFenMod;
import quavafen.init.QuavaFenModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ServerChatEvent;

/**
 * Registered on the game event bus for the mod id, so onChat runs for every server chat message.
 */
@EventBusSubscriber(modid = "kamen_rider_zeztz")
public class CodeSomniaCapsemChatCommandProcedure {

	/**
	 * Blocks added on each side of the sender's bounding box, so the search area is a box, not a
	 * sphere. The targeted-entity scan uses the same box.
	 */
	private static final int SEARCH_RADIUS = 50;
	private static final int STOP_DURATION_TICKS = 100; // 5 seconds
	private static final int LOOK_AT_DURATION_TICKS = 100; // 5 seconds
	private static final int COMMAND_COOLDOWN_TICKS = 200; // 10 seconds

	@SubscribeEvent
	public static void onChat(ServerChatEvent event) {
		execute(event);
	}

	/**
	 * Passes a null event, on which the private overload returns at once, so the work happens only
	 * through onChat.
	 */
	public static void execute() {
		execute(null);
	}

	private static void execute(@Nullable ServerChatEvent event) {
		if (event == null) return;

		ServerPlayer player = event.getPlayer();
		// Only players who armed the capsem by right-clicking it get their chat parsed. Other chat
		// passes through unchanged.
		if (!player.getPersistentData().getBoolean("codesomniacallcommand"))
			return;

		// Plain text of the chat message
		String message = event.getMessage().getString().trim();
		if (!(player.level() instanceof ServerLevel world))
			return;

		// Keywords come from the language table, so they follow the loaded translation.
		// getOrDefault yields the key itself when no entry exists.
		String fightWord = Language.getInstance().getOrDefault("code_somnia.fight");
		String attackWord = Language.getInstance().getOrDefault("code_somnia.attack");
		String stopWord = Language.getInstance().getOrDefault("code_somnia.stop");
		String lookAtWord = Language.getInstance().getOrDefault("code_somnia.lookatme");

		// The lazy first group splits at the earliest keyword that has spaces on both sides. With
		// fight word F, 'red cow F big pig' gives 'red cow' and 'big pig'. Pattern.quote keeps any
		// regex characters in a translation literal.
		String fightOrAttackRegex = "^(.+?)\\s+(?:" + Pattern.quote(fightWord) + "|" + Pattern.quote(attackWord) + ")\\s+(.+)$";
		Pattern fightPattern = Pattern.compile(fightOrAttackRegex, Pattern.CASE_INSENSITIVE);
		Pattern stopPattern = Pattern.compile("^(.+?)\\s+" + Pattern.quote(stopWord) + "$", Pattern.CASE_INSENSITIVE);
		Pattern lookAtPattern = Pattern.compile("^(.+?)\\s+" + Pattern.quote(lookAtWord) + "$", Pattern.CASE_INSENSITIVE);

		Matcher fightMatcher = fightPattern.matcher(message);
		Matcher stopMatcher = stopPattern.matcher(message);
		Matcher lookAtMatcher = lookAtPattern.matcher(message);

		// Fight is tried first, so a message that fits both the fight form and a stop or look-at
		// form counts as fight. A message that matches none is left as sent and the flag stays
		// armed.
		if (fightMatcher.matches()) {
			colorMessageRed(event, message);
			handleFight(world, player, fightMatcher.group(1).trim(), fightMatcher.group(2).trim());
			applyCommandCooldown(player);
		} else if (stopMatcher.matches()) {
			colorMessageRed(event, message);
			handleStop(world, player, stopMatcher.group(1).trim());
			applyCommandCooldown(player);
		} else if (lookAtMatcher.matches()) {
			colorMessageRed(event, message);
			handleLookAt(world, player, lookAtMatcher.group(1).trim());
			applyCommandCooldown(player);
		}
	}

	private static void colorMessageRed(ServerChatEvent event, String message) {
		event.setMessage(Component.literal(message).withStyle(ChatFormatting.RED));
	}

	private static void handleFight(ServerLevel world, ServerPlayer sender, String name1, String name2) {
		List<LivingEntity> group1 = resolveGroup(world, sender, name1, Collections.emptySet());
		if (group1.isEmpty()) return;

		// Members of the first side are excluded, so a name that fits both sides cannot set an
		// entity against itself.
		Set<LivingEntity> exclude2 = new HashSet<>(group1);
		List<LivingEntity> group2 = resolveGroup(world, sender, name2, exclude2);

		// With no distinct second side, one plural name pits its own members against each other.
		// Five matches give mid 2, so the two nearest fight the other three. A single match does
		// nothing.
		if (group2.isEmpty()) {
			if (group1.size() <= 1) return;
			// Split group1 into two halves
			int mid = group1.size() / 2;
			List<LivingEntity> splitA = new ArrayList<>(group1.subList(0, mid));
			List<LivingEntity> splitB = new ArrayList<>(group1.subList(mid, group1.size()));
			group1 = splitA;
			group2 = splitB;
		}

		// Set targets for group1
		for (LivingEntity entity1 : group1) {
			if (entity1 instanceof Mob mob1) {
				LivingEntity nearest = findNearest(entity1, group2);
				if (nearest != null)
					mob1.setTarget(nearest);
			}
		}

		// Set targets for group2
		for (LivingEntity entity2 : group2) {
			if (entity2 instanceof Mob mob2) {
				LivingEntity nearest = findNearest(entity2, group1);
				if (nearest != null)
					mob2.setTarget(nearest);
			}
		}
	}

	private static void handleStop(ServerLevel world, ServerPlayer sender, String name) {
		List<LivingEntity> group = resolveGroup(world, sender, name, Collections.emptySet());
		if (group.isEmpty()) return;

		for (LivingEntity target : group) {
			stopEntity(target);
		}
	}

	private static void handleLookAt(ServerLevel world, ServerPlayer sender, String name) {
		List<LivingEntity> group = resolveGroup(world, sender, name, Collections.emptySet());
		if (group.isEmpty()) return;

		// Mobs turn through their look control and other players by forced rotation. The sender is
		// skipped if the name resolves to them.
		for (LivingEntity entity : group) {
			if (entity instanceof Mob mob) {
				lookAtPlayerFor(mob, sender, LOOK_AT_DURATION_TICKS);
			} else if (entity instanceof ServerPlayer targetPlayer && targetPlayer != sender) {
				lookAtSenderFor(targetPlayer, sender, LOOK_AT_DURATION_TICKS);
			}
		}
	}

	/**
	 * Re-queues itself one tick later with one tick fewer, so the look holds for ticksRemaining
	 * ticks and ends early if the mob dies. The 30-degree limits cap each turning step.
	 */
	private static void lookAtPlayerFor(Mob mob, ServerPlayer player, int ticksRemaining) {
		if (ticksRemaining <= 0 || !mob.isAlive()) return;
		mob.getLookControl().setLookAt(player.getX(), player.getEyeY(), player.getZ(), 30.0f, 30.0f);
		QuavaFenMod.queueServerWork(1, () -> lookAtPlayerFor(mob, player, ticksRemaining - 1));
	}

	private static void lookAtSenderFor(ServerPlayer target, ServerPlayer sender, int ticksRemaining) {
		if (ticksRemaining <= 0 || !target.isAlive()) return;
		target.lookAt(EntityAnchorArgument.Anchor.EYES, new Vec3(
				sender.getX(),
				sender.getEyeY(),
				sender.getZ()
		));
		// Teleporting the player to its own position with the new rotation sends that facing to
		// the client, which otherwise keeps its own view direction.
		target.connection.teleport(target.getX(), target.getY(), target.getZ(), target.getYRot(), target.getXRot());
		QuavaFenMod.queueServerWork(1, () -> lookAtSenderFor(target, sender, ticksRemaining - 1));
	}

	/**
	 * Mobs lose their target and their AI for STOP_DURATION_TICKS, with the pause count kept in
	 * persistent data. The queued task restores AI only if the mob is still alive. Players get
	 * slowness at amplifier 255, with no particles, instead.
	 */
	private static void stopEntity(LivingEntity entity) {
		if (entity instanceof Mob mob) {
			mob.setTarget(null);
			mob.getPersistentData().putInt("CodeSomniaAiPause", STOP_DURATION_TICKS);
			mob.setNoAi(true);
			QuavaFenMod.queueServerWork(STOP_DURATION_TICKS, () -> {
				if (mob.isAlive()) {
					mob.getPersistentData().putInt("CodeSomniaAiPause", 0);
					mob.setNoAi(false);
				}
			});
		} else if (entity instanceof ServerPlayer targetPlayer) {
			targetPlayer.addEffect(new MobEffectInstance(
					MobEffects.MOVEMENT_SLOWDOWN,
					STOP_DURATION_TICKS, 255, false, false));
		}
	}

	/**
	 * Returns the candidate with the smallest squared distance, the first one on ties, or null for
	 * an empty list.
	 */
	private static LivingEntity findNearest(LivingEntity from, List<LivingEntity> candidates) {
		LivingEntity closest = null;
		double closestDist = Double.MAX_VALUE;
		for (LivingEntity candidate : candidates) {
			double dist = candidate.distanceToSqr(from);
			if (dist < closestDist) {
				closestDist = dist;
				closest = candidate;
			}
		}
		return closest;
	}

	/**
	 * Resolves a target name to a list of matching entities (one entity, or several for a plural type name).
	 * Priority: player name → custom name → plural entity type name
	 * → singular entity type not already targeted → singular any → entity type translation
	 * Excludes any entities in the 'exclude' set.
	 */
	private static List<LivingEntity> resolveGroup(ServerLevel world, ServerPlayer sender, String name, Set<LivingEntity> exclude) {
		// 1. Check player names
		for (ServerPlayer p : world.players()) {
			// Player names are checked across the whole level, not just within SEARCH_RADIUS,
			// against both the account name and the display name.
			if (!exclude.contains(p) && (p.getName().getString().equalsIgnoreCase(name)
					|| p.getDisplayName().getString().equalsIgnoreCase(name)))
				return List.of(p);
		}

		// 2. Collect nearby living entities once for subsequent filters
		List<LivingEntity> nearby = world.getEntitiesOfClass(LivingEntity.class,
						sender.getBoundingBox().inflate(SEARCH_RADIUS)).stream()
				.filter(e -> e != sender && e.isAlive() && !exclude.contains(e))
				.sorted(Comparator.comparingDouble(e -> e.distanceToSqr(sender)))
				.collect(Collectors.toList());

		// 3. Check custom names
		for (LivingEntity e : nearby) {
			// nearby is sorted nearest first, so this step and the later single-entity steps
			// return the closest match.
			if (e.hasCustomName() && e.getCustomName().getString().equalsIgnoreCase(name))
				return List.of(e);
		}

		// 4. Plural handling: if trailing 's', try group with singular form
		if (name.length() > 1 && name.toLowerCase(Locale.ROOT).endsWith("s")) {
			// Drops only the last character, so 'zombies' tries 'zombie' against both the registry
			// path and the translated type name, and returns every nearby match.
			String singular = name.substring(0, name.length() - 1);
			List<LivingEntity> matches = nearby.stream()
					.filter(e -> matchesType(e, singular)
							|| e.getType().getDescription().getString().equalsIgnoreCase(singular))
					.collect(Collectors.toList());
			if (!matches.isEmpty())
				return matches;
		}

		// 5. Singular entity type not already targeted by any Mob
		Set<LivingEntity> alreadyTargeted = getAlreadyTargetedEntities(world, sender);
		// Preferring an untargeted entity means repeated commands against one type spread over
		// different entities. Step 6 falls back when every match is already targeted.
		for (LivingEntity e : nearby) {
			if (matchesType(e, name) && !alreadyTargeted.contains(e))
				return List.of(e);
		}

		// 6. Singular entity type (any, even if targeted)
		for (LivingEntity e : nearby) {
			if (matchesType(e, name))
				return List.of(e);
		}

		// 7. Entity type translation
		for (LivingEntity e : nearby) {
			if (e.getType().getDescription().getString().equalsIgnoreCase(name))
				return List.of(e);
		}

		return Collections.emptyList();
	}

	private static boolean matchesType(LivingEntity entity, String name) {
		// Compares only the registry path and ignores the namespace. 'cave_spider' matches either
		// 'cave_spider' or 'cave spider', case-insensitively.
		ResourceLocation key = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
		if (key == null) return false;
		String path = key.getPath();
		return path.equalsIgnoreCase(name) || path.replace("_", " ").equalsIgnoreCase(name);
	}

	private static Set<LivingEntity> getAlreadyTargetedEntities(ServerLevel world, ServerPlayer sender) {
		// Scans the same box around the sender and collects each mob's current target, dropping
		// nulls.
		return world.getEntitiesOfClass(Mob.class, sender.getBoundingBox().inflate(SEARCH_RADIUS)).stream()
				.map(Mob::getTarget)
				.filter(Objects::nonNull)
				.collect(Collectors.toSet());
	}

	private static void applyCommandCooldown(ServerPlayer player) {
		// Clearing the flag means one command per arming. The 200-tick item cooldown blocks
		// re-arming straight away.
		player.getPersistentData().putBoolean("codesomniacallcommand", false);
		player.getCooldowns().addCooldown((Item) QuavaFenModItems.CODE_SOMNIA_CAPSEM.get(), COMMAND_COOLDOWN_TICKS);
	}
}
