/*
 * Gives GeckoLib the resource locations for the code zeroider entity: a fixed bike animation and
 * geometry file, plus a texture picked per entity.
 */
package quavafen.entity.model;

import quavafen.entity.CodeZeroiderEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CodeZeroiderModel extends GeoModel<CodeZeroiderEntity> {
    @Override
    public ResourceLocation getAnimationResource(CodeZeroiderEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "animations/zeroider_bike.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(CodeZeroiderEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "geo/zeroider_bike.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(CodeZeroiderEntity entity) {
        // The name from getTexture() becomes the file stem, so "red" resolves to
        // textures/entities/red.png in the mod namespace; a name with characters not allowed in a
        // path makes fromNamespaceAndPath throw.
        return ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "textures/entities/" + entity.getTexture() + ".png");
    }
}
