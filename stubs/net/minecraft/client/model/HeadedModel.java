// Stand-in for the host: a model with a head part, written from the mod's calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public interface HeadedModel {
	ModelPart getHead();
}
