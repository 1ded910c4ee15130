// Stand-in for the host: the few vanilla commands the mod runs that change game state (effect), written from the mod's calls.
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

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * The procedures give data-driven effects with "/effect give @p &lt;effect&gt; &lt;seconds&gt;
 * &lt;amplifier&gt; &lt;hideParticles&gt;", so "effect give|clear" is built in, with the target selectors
 * @p, @s, @a and player names. Every other vanilla command is only recorded (see Commands).
 */
public final class VanillaCommands {
	private static final SimpleCommandExceptionType NO_TARGET = new SimpleCommandExceptionType(new LiteralMessage("No entity was found"));
	private static final SimpleCommandExceptionType UNKNOWN_EFFECT = new SimpleCommandExceptionType(new LiteralMessage("Unknown effect"));

	private VanillaCommands() {
	}

	/** A word up to the next space (selectors, names, ids). */
	private static final ArgumentType<String> TOKEN = reader -> {
		int start = reader.getCursor();
		while (reader.canRead() && reader.peek() != ' ')
			reader.skip();
		return reader.getString().substring(start, reader.getCursor());
	};

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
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

	private static Holder<MobEffect> effect(String id) throws CommandSyntaxException {
		Holder<MobEffect> init = MobEffects.MOVEMENT_SPEED; // the vanilla effects register themselves on first use
		ResourceLocation rl = ResourceLocation.tryParse(id);
		if (rl == null)
			throw UNKNOWN_EFFECT.create();
		return BuiltInRegistries.MOB_EFFECT.getHolder(rl).<Holder<MobEffect>>map(h -> h).orElseThrow(UNKNOWN_EFFECT::create);
	}

	private static int give(CommandContext<CommandSourceStack> c, int seconds, int amplifier, boolean hideParticles) throws CommandSyntaxException {
		Holder<MobEffect> effect = effect(c.getArgument("effect", String.class));
		int ticks = seconds * 20;
		int n = 0;
		for (Entity e : targets(c.getSource(), c.getArgument("targets", String.class))) {
			if (e instanceof LivingEntity living && living.addEffect(new MobEffectInstance(effect, ticks, amplifier, false, !hideParticles), c.getSource().getEntity()))
				n++;
		}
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
