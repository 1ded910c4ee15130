// Stand-in for the host: Minecraft's pack known to a repository, written from the mod's calls.
package net.minecraft.server.packs.repository;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackLocationInfo;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackSelectionConfig;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Pack {
	private static final Logger LOGGER = LogManager.getLogger();
	private final PackLocationInfo location;
	private final ResourcesSupplier resources;
	private final Metadata metadata;
	private final PackSelectionConfig selectionConfig;

	public Pack(PackLocationInfo location, ResourcesSupplier resources, Metadata metadata, PackSelectionConfig selectionConfig) {
		this.location = location;
		this.resources = resources;
		this.metadata = metadata;
		this.selectionConfig = selectionConfig;
	}

	/** Reads pack.mcmeta of the pack; returns null when it is missing or unreadable, as the game does. */
	@Nullable
	public static Pack readMetaAndCreate(PackLocationInfo location, ResourcesSupplier resources, PackType packType, PackSelectionConfig selectionConfig) {
		// The packType argument is ignored here, whereas Minecraft uses it to rate the pack's
		// format compatibility.
		Metadata metadata = readPackMetadata(location, resources);
		return metadata != null ? new Pack(location, resources, metadata, selectionConfig) : null;
	}

	@Nullable
	public static Metadata readPackMetadata(PackLocationInfo location, ResourcesSupplier resources) {
		try (PackResources pack = resources.openPrimary(location)) {
			IoSupplier<InputStream> meta = pack.getRootResource(PackResources.PACK_META);
			if (meta == null) {
				LOGGER.warn("Missing metadata in pack {}", location.id());
				return null;
			}
			JsonObject root;
			try (InputStreamReader reader = new InputStreamReader(meta.get(), StandardCharsets.UTF_8)) {
				root = JsonParser.parseReader(reader).getAsJsonObject();
			}
			JsonObject packSection = root.getAsJsonObject("pack");
			JsonElement desc = packSection.get("description");
			// Minecraft decodes the description as a text component; here any description that is
			// not a plain string, such as a JSON object, is shown as its raw JSON text.
			Component description = Component.literal(desc == null ? "" : desc.isJsonPrimitive() ? desc.getAsString() : desc.toString());
			// A missing pack_format gives 0 here, whereas Minecraft's codec requires the field and
			// the read fails; overlays are never read and stay empty.
			int format = packSection.has("pack_format") ? packSection.get("pack_format").getAsInt() : 0;
			List<String> overlays = new ArrayList<>();
			return new Metadata(description, format, overlays);
		} catch (Exception e) {
			LOGGER.warn("Failed to read pack {} metadata", location.id(), e);
			return null;
		}
	}

	public PackLocationInfo location() {
		return location;
	}

	public Component getTitle() {
		return location.title();
	}

	public Component getDescription() {
		return metadata.description();
	}

	public PackResources open() {
		return resources.openFull(location, metadata);
	}

	public String getId() {
		return location.id();
	}

	public boolean isRequired() {
		return selectionConfig.required();
	}

	public Position getDefaultPosition() {
		return selectionConfig.defaultPosition();
	}

	public interface ResourcesSupplier {
		PackResources openPrimary(PackLocationInfo location);

		PackResources openFull(PackLocationInfo location, Metadata metadata);
	}

	public record Metadata(Component description, int packFormat, List<String> overlays) {
	}

	public enum Position {
		TOP,
		BOTTOM;
	}
}
