/*
 * Writes a debug JSON file giving the texture path the player's stored capsem would resolve to,
 * then sends the player a chat link to open it. The path joins the stored driver's capsemlocation
 * tag with a name taken from capsem_in_driver, chosen by capsem kind. The file is rewritten on
 * each call and holds an empty object when no capsem is stored.
 */
package quavafen.procedures;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Optional;

import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.FMLPaths;

public class ZeztzCapsemLocationGiveProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		QuavaFenModVariables.PlayerVariables _vars = Optional.of(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))
				.orElse(new QuavaFenModVariables.PlayerVariables());
		ItemStack capinDriver = ItemStack.EMPTY;
		ItemStack zeztzDriver = ItemStack.EMPTY;
		String capLoc = "";
		capinDriver = _vars.capsem_in_driver;
		zeztzDriver = _vars.zeztz_driver;
		// getString returns an empty string when the driver has no capsemlocation key, leaving
		// just the name and .png.
		capLoc = (zeztzDriver.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("capsemlocation");
		JsonObject jsonObject = new JsonObject();
		if (capinDriver != null && !capinDriver.isEmpty() && capinDriver.getItem() != Blocks.AIR.asItem()) {
			String processedName = "";
			if (capinDriver.getItem() == QuavaFenModItems.CUSTOM_CAPSEM.get()) {
				// Custom capsems use their display name, lowercased, with spaces turned into
				// underscores, brackets dropped and & spelled out; for example "[Fire & Ice]"
				// becomes fire_and_ice.
				processedName = capinDriver.getHoverName().getString().toLowerCase().replace(" ", "_").replace("[", "").replace("]", "").replace("&", "and");
			} else {
				if (capinDriver.getItem() == QuavaFenModItems.DUALMARE_CAPSEM.get()) {
					// Dualmare capsems use their mode tag, so the path follows the capsem's
					// current mode.
					processedName = (capinDriver.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("mode");
				} else {
					// Other capsems use the path part of their registry key, the part after the
					// namespace colon.
					processedName = BuiltInRegistries.ITEM.getKey(capinDriver.getItem()).getPath();
				}
			}
			// For example, capLoc kamen_rider_zeztz:textures/entities/capsem/zeztz/ with the name
			// fire_and_ice gives
			// kamen_rider_zeztz:textures/entities/capsem/zeztz/fire_and_ice.png.
			jsonObject.addProperty("driver_final_path", capLoc + processedName + ".png");
		}
		File directory = new File(FMLPaths.GAMEDIR.get().toString() + "/debug/");
		if (!directory.exists()) {
			directory.mkdirs();
		}
		File file = new File(directory, "debuglog.json");
		// FileWriter opened without append truncates the file, so each call replaces the previous
		// log; a write error is printed and the chat message is still sent.
		try (FileWriter writer = new FileWriter(file)) {
			GsonBuilder builder = new GsonBuilder().setPrettyPrinting();
			Gson gson = builder.create();
			gson.toJson(jsonObject, writer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The message is sent only on the server side; clicking it opens the absolute file path,
		// and hovering shows that path.
		if (entity instanceof Player _player && !_player.level().isClientSide()) {
			Component clickableMessage = Component.literal("§aDebug log updated! §b§n[Click to Open File]").withStyle(style -> style
					.withClickEvent(new ClickEvent(ClickEvent.Action.OPEN_FILE, file.getAbsolutePath())).withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal("Open: " + file.getAbsolutePath()))));
			_player.displayClientMessage(clickableMessage, false);
		}
	}
}
