// Stand-in for the host: advancement (parent, criteria and requirements; display and rewards are not modelled), written from the mod's calls.
package net.minecraft.advancements;

import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public record Advancement(Optional<ResourceLocation> parent, Map<String, Criterion> criteria, AdvancementRequirements requirements) {
}
