// Stand-in for the host: the example start of the mod in the stand-in host (host part only), written from the mod's calls.
package host;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.mojang.brigadier.tree.CommandNode;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

import host.jei.JeiHost;

/**
 * Starts the mod in the stand-in host, prints what it registered, lets one player log in, ticks the
 * server and prints what happened. Usage: host.Example [ticks] (default 100).
 */
public final class Example {
	private Example() {
	}

	public static void main(String[] args) {
		int ticks = args.length > 0 ? Integer.parseInt(args[0]) : 100;
		long t0 = System.currentTimeMillis();
		StandInHost host = StandInHost.start();
		String modId = host.getContainer().getModId();
		System.out.println("== Stand-in host: mod " + modId + " started in " + (System.currentTimeMillis() - t0) + " ms");
		System.out.println("classes scanned: " + host.getScannedClassCount() + ", mod-bus subscribers: " + host.getModBusSubscribers().size() + ", game-bus subscribers: " + host.getGameBusSubscribers().size());
		System.out.println("items:        " + count(BuiltInRegistries.ITEM, modId));
		System.out.println("blocks:       " + count(BuiltInRegistries.BLOCK, modId));
		System.out.println("block entities: " + count(BuiltInRegistries.BLOCK_ENTITY_TYPE, modId));
		System.out.println("entities:     " + count(BuiltInRegistries.ENTITY_TYPE, modId) + " (" + host.getDefaultAttributes().size() + " with default attributes)");
		System.out.println("menus:        " + count(BuiltInRegistries.MENU, modId));
		System.out.println("effects:      " + count(BuiltInRegistries.MOB_EFFECT, modId));
		System.out.println("sounds:       " + count(BuiltInRegistries.SOUND_EVENT, modId));
		System.out.println("creative tabs: " + count(BuiltInRegistries.CREATIVE_MODE_TAB, modId));
		System.out.println("game rules:   " + gameRules());
		System.out.println("configs:      " + configs(host.getContainer()));
		System.out.println("payloads:     " + Network.registeredIds().size() + " " + Network.registeredIds());
		List<String> commands = new ArrayList<>();
		for (CommandNode<CommandSourceStack> node : host.getServer().getCommands().getDispatcher().getRoot().getChildren())
			commands.add("/" + node.getName());
		System.out.println("commands:     " + commands.size() + " " + commands);
		System.out.println("levels:       " + host.getServer().levelKeys().stream().map(k -> k.location().toString()).collect(Collectors.toList()));
		System.out.println("data loaded:  " + host.getLoadedData());
		ServerPlayer player = host.login("Dev");
		System.out.println("== " + player.getName().getString() + " logged in to " + player.level().dimension().location() + " at " + player.blockPosition());
		try {
			JeiHost jei = new JeiHost().run();
			int recipes = jei.getRecipes().values().stream().mapToInt(List::size).sum();
			System.out.println("JEI (on joining the world): " + jei.getPluginUids().size() + " plugins, " + jei.getCategories().size() + " categories, " + recipes + " recipes, " + jei.getIngredientInfos().size() + " info pages, " + jei.getErrors().size() + " errors");
			for (JeiHost.PluginError e : jei.getErrors())
				System.out.println("  " + e.plugin() + " " + e.stage() + ": " + e.error());
		} catch (Throwable t) {
			System.out.println("JEI: failed: " + t);
		}

		int before = host.getServer().getTickCount();
		host.tick(ticks);
		System.out.println("== ticked " + (host.getServer().getTickCount() - before) + " times; server tick count " + host.getServer().getTickCount());
		System.out.println("player: health " + player.getHealth() + "/" + player.getMaxHealth() + ", position " + player.blockPosition() + ", alive " + player.isAlive());
		System.out.println("payloads delivered: " + Network.getDelivered().stream().collect(Collectors.groupingBy(d -> d.flow() + " " + d.id(), java.util.LinkedHashMap::new, Collectors.counting())));
		System.out.println("commands performed: " + host.getServer().getCommands().getPerformedCommands());
		List<String> chat = new ArrayList<>();
		for (Component c : player.receivedMessages)
			chat.add(c.getString());
		System.out.println("messages to the player: " + chat);
		System.out.println("entities in the overworld: " + countEntities(host));
		System.out.println("problems while starting: " + host.getFailures().size());
		for (String f : host.getFailures())
			System.out.println("  " + f);
		System.exit(0);
	}

	private static int count(Registry<?> registry, String namespace) {
		int n = 0;
		for (ResourceLocation id : registry.keySet())
			if (id.getNamespace().equals(namespace))
				n++;
		return n;
	}

	/** The game rules the mod declares (static GameRules.Key fields of its classes under quavafen.init). */
	private static String gameRules() {
		List<String> names = new ArrayList<>();
		try {
			Class<?> cls = Class.forName("quavafen.init.QuavaFenModGameRules");
			for (Field f : cls.getDeclaredFields())
				if (Modifier.isStatic(f.getModifiers()) && GameRules.Key.class.isAssignableFrom(f.getType())) {
					f.setAccessible(true);
					names.add(String.valueOf(f.get(null)));
				}
		} catch (ReflectiveOperationException | LinkageError e) {
			return "none found (" + e + ")";
		}
		return names.size() + " " + names;
	}

	private static String configs(ModContainer container) {
		List<String> list = new ArrayList<>();
		for (ModConfig config : container.getConfigs()) {
			int values = config.getSpec() instanceof ModConfigSpec spec ? spec.getSpecValues().size() : 0;
			list.add(config.getType() + " " + config.getFileName() + " (" + values + " values)");
		}
		return list.toString();
	}

	private static Map<String, Long> countEntities(StandInHost host) {
		return host.onServer(() -> {
			Map<String, Long> counts = new java.util.TreeMap<>();
			for (net.minecraft.world.entity.Entity e : host.overworld().getAllEntities())
				counts.merge(BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString(), 1L, Long::sum);
			return counts;
		});
	}
}
