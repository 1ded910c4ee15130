// Stand-in for the host: the few vanilla commands the mod runs or its players need (effect, gamerule, summon), written from the mod's calls.
package host;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import javax.annotation.Nullable;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.Vec3;

/**
 * The procedures give data-driven effects with "/effect give @p &lt;effect&gt; &lt;seconds&gt;
 * &lt;amplifier&gt; &lt;hideParticles&gt;", so "effect give|clear" is built in, with the target selectors
 * @p, @s, @a and player names. Players set the mod's game rules with "gamerule &lt;rule&gt; [value]" and summon the
 * mobs that never spawn by themselves with "summon &lt;entity&gt; [x y z]". Every other vanilla command is only
 * recorded (see Commands).
 */
public final class VanillaCommands {
	private static final SimpleCommandExceptionType NO_TARGET = new SimpleCommandExceptionType(new LiteralMessage("No entity was found"));
	private static final SimpleCommandExceptionType UNKNOWN_EFFECT = new SimpleCommandExceptionType(new LiteralMessage("Unknown effect"));
	private static final SimpleCommandExceptionType UNKNOWN_RULE = new SimpleCommandExceptionType(new LiteralMessage("Unknown game rule"));
	private static final SimpleCommandExceptionType UNKNOWN_ENTITY = new SimpleCommandExceptionType(new LiteralMessage("Unknown or unsummonable entity"));
	private static final SimpleCommandExceptionType SUMMON_FAILED = new SimpleCommandExceptionType(new LiteralMessage("Unable to summon entity"));

	private VanillaCommands() {
	}

	/** A word up to the next space (selectors, names, ids). */
	private static final ArgumentType<String> TOKEN = reader -> {
		int start = reader.getCursor();
		while (reader.canRead() && reader.peek() != ' ')
			reader.skip();
		return reader.getString().substring(start, reader.getCursor());
	};

	/** Three coordinates, each a number or "~" with an optional offset; resolved against the source by {@link #position}. */
	private static final ArgumentType<String> COORDINATES = reader -> {
		int start = reader.getCursor();
		for (int i = 0; i < 3; i++) {
			if (i > 0)
				reader.expect(' ');
			TOKEN.parse(reader);
		}
		return reader.getString().substring(start, reader.getCursor());
	};

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(LiteralArgumentBuilder.<CommandSourceStack>literal("gamerule").requires(s -> s.hasPermission(2))
				.then(RequiredArgumentBuilder.<CommandSourceStack, String>argument("rule", TOKEN).executes(c -> gameRule(c, null))
						.then(RequiredArgumentBuilder.<CommandSourceStack, String>argument("value", TOKEN).executes(c -> gameRule(c, c.getArgument("value", String.class))))));
		dispatcher.register(LiteralArgumentBuilder.<CommandSourceStack>literal("summon").requires(s -> s.hasPermission(2))
				.then(RequiredArgumentBuilder.<CommandSourceStack, String>argument("entity", TOKEN).executes(c -> summon(c, c.getSource().getPosition()))
						.then(RequiredArgumentBuilder.<CommandSourceStack, String>argument("pos", COORDINATES).executes(c -> summon(c, position(c.getSource(), c.getArgument("pos", String.class)))))));
		dispatcher.register(LiteralArgumentBuilder.<CommandSourceStack>literal("effect").requires(s -> s.hasPermission(2))
				.then(LiteralArgumentBuilder.<CommandSourceStack>literal("give")
						.then(RequiredArgumentBuilder.<CommandSourceStack, String>argument("targets", TOKEN)
								.then(RequiredArgumentBuilder.<CommandSourceStack, String>argument("effect", TOKEN).executes(c -> give(c, 30, 0, false))
										.then(RequiredArgumentBuilder.<CommandSourceStack, Integer>argument("seconds", StringReader::readInt).executes(c -> give(c, c.getArgument("seconds", Integer.class), 0, false))
												.then(RequiredArgumentBuilder.<CommandSourceStack, Integer>argument("amplifier", StringReader::readInt)
														.executes(c -> give(c, c.getArgument("seconds", Integer.class), c.getArgument("amplifier", Integer.class), false))
														.then(RequiredArgumentBuilder.<CommandSourceStack, Boolean>argument("hideParticles", StringReader::readBoolean)
																.executes(c -> give(c, c.getArgument("seconds", Integer.class), c.getArgument("amplifier", Integer.class), c.getArgument("hideParticles", Boolean.class)))))))))
				.then(LiteralArgumentBuilder.<CommandSourceStack>literal("clear")
						.executes(c -> clear(c, "@s", null))
						.then(RequiredArgumentBuilder.<CommandSourceStack, String>argument("targets", TOKEN).executes(c -> clear(c, c.getArgument("targets", String.class), null))
								.then(RequiredArgumentBuilder.<CommandSourceStack, String>argument("effect", TOKEN).executes(c -> clear(c, c.getArgument("targets", String.class), c.getArgument("effect", String.class)))))));
	}

	/** Shows the rule's value, or sets it from a boolean or integer (as the rule's type reads it). */
	private static int gameRule(CommandContext<CommandSourceStack> c, @Nullable String text) throws CommandSyntaxException {
		GameRules.Key<?> key = GameRules.keyByName(c.getArgument("rule", String.class));
		if (key == null)
			throw UNKNOWN_RULE.create();
		GameRules.Value<?> value = c.getSource().getServer().getGameRules().getRule(key);
		if (text != null) {
			StringReader reader = new StringReader(text);
			if (value instanceof GameRules.BooleanValue b)
				b.set(reader.readBoolean(), c.getSource().getServer());
			else if (value instanceof GameRules.IntegerValue i)
				i.set(reader.readInt(), c.getSource().getServer());
		}
		c.getSource().sendSuccess(() -> Component.translatable(text == null ? "commands.gamerule.query" : "commands.gamerule.set", key.getId(), value.toString()), text != null);
		return value.getCommandResult();
	}

	/** "~" is the source's own coordinate (plus the offset after it); a whole number for x or z is the middle of its block. */
	private static Vec3 position(CommandSourceStack source, String text) throws CommandSyntaxException {
		String[] parts = text.split(" ");
		Vec3 origin = source.getPosition();
		double[] here = { origin.x, origin.y, origin.z };
		for (int i = 0; i < 3; i++) {
			boolean relative = parts[i].startsWith("~");
			String number = relative ? parts[i].substring(1) : parts[i];
			double v = number.isEmpty() ? 0 : new StringReader(number).readDouble();
			here[i] = relative ? here[i] + v : i != 1 && !number.contains(".") ? v + 0.5 : v;
		}
		return new Vec3(here[0], here[1], here[2]);
	}

	/** As vanilla: the entity is loaded from its id, placed, given its spawn setup (MobSpawnType.COMMAND) and added. */
	private static int summon(CommandContext<CommandSourceStack> c, Vec3 pos) throws CommandSyntaxException {
		ResourceLocation id = ResourceLocation.tryParse(c.getArgument("entity", String.class));
		EntityType<?> type = id == null ? null : BuiltInRegistries.ENTITY_TYPE.getOptional(id).orElse(null);
		if (type == null || !type.canSummon())
			throw UNKNOWN_ENTITY.create();
		CompoundTag tag = new CompoundTag();
		tag.putString("id", id.toString());
		ServerLevel level = c.getSource().getLevel();
		Entity entity = EntityType.loadEntityRecursive(tag, level, e -> {
			e.moveTo(pos.x, pos.y, pos.z, e.getYRot(), e.getXRot());
			return e;
		});
		if (entity == null)
			throw SUMMON_FAILED.create();
		if (entity instanceof Mob mob)
			mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()), MobSpawnType.COMMAND, null);
		// Unlike vanilla summon, nothing rejects a position outside the spawnable world, and plain
		// addFreshEntity neither adds passengers nor fails on a duplicate UUID.
		level.addFreshEntity(entity);
		c.getSource().sendSuccess(() -> Component.translatable("commands.summon.success", entity.getDisplayName()), true);
		return 1;
	}

	private static Holder<MobEffect> effect(String id) throws CommandSyntaxException {
		Holder<MobEffect> init = MobEffects.MOVEMENT_SPEED; // the vanilla effects register themselves on first use
		ResourceLocation rl = ResourceLocation.tryParse(id);
		if (rl == null)
			throw UNKNOWN_EFFECT.create();
		return BuiltInRegistries.MOB_EFFECT.getHolder(rl).<Holder<MobEffect>>map(h -> h).orElseThrow(UNKNOWN_EFFECT::create);
	}

	private static int give(CommandContext<CommandSourceStack> c, int seconds, int amplifier, boolean hideParticles) throws CommandSyntaxException {
		Holder<MobEffect> effect = effect(c.getArgument("effect", String.class));
		// Every effect gets seconds times 20 ticks here, 600 by default; vanilla takes the seconds
		// as ticks for instant effects and gives them 1 tick by default.
		int ticks = seconds * 20;
		int n = 0;
		for (Entity e : targets(c.getSource(), c.getArgument("targets", String.class))) {
			if (e instanceof LivingEntity living && living.addEffect(new MobEffectInstance(effect, ticks, amplifier, false, !hideParticles), c.getSource().getEntity()))
				n++;
		}
		// Returns 0 with no error or feedback when no target took the effect, where vanilla fails
		// the command and reports each success.
		return n;
	}

	private static int clear(CommandContext<CommandSourceStack> c, String selector, String effectId) throws CommandSyntaxException {
		Holder<MobEffect> effect = effectId == null ? null : effect(effectId);
		int n = 0;
		for (Entity e : targets(c.getSource(), selector)) {
			if (!(e instanceof LivingEntity living))
				continue;
			if (effect == null ? living.removeAllEffects() : living.removeEffect(effect))
				n++;
		}
		// Returns 0 silently when nothing was removed, where vanilla fails the command.
		return n;
	}

	private static Collection<? extends Entity> targets(CommandSourceStack source, String selector) throws CommandSyntaxException {
		List<Entity> list = new ArrayList<>();
		if (selector.startsWith("@s")) {
			if (source.getEntity() != null)
				list.add(source.getEntity());
		} else if (selector.startsWith("@p")) {
			Vec3 pos = source.getPosition();
			ServerPlayer best = null;
			double bestDist = Double.MAX_VALUE;
			for (ServerPlayer p : source.getLevel().players()) {
				double d = p.distanceToSqr(pos);
				if (d < bestDist) {
					bestDist = d;
					best = p;
				}
			}
			if (best != null)
				list.add(best);
		} else if (selector.startsWith("@a")) {
			list.addAll(source.getServer().getPlayerList().getPlayers());
		} else {
			ServerPlayer p = source.getServer().getPlayerList().getPlayerByName(selector);
			if (p != null)
				list.add(p);
		}
		if (list.isEmpty())
			throw NO_TARGET.create();
		return list;
	}
}
