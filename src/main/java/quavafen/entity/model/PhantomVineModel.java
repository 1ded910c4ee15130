/*
 * Resolves the phantom vine entity's GeckoLib resources: one animation file and one geometry file
 * shared by all instances, and a texture chosen from each entity's getTexture() value.
 */
package quavafen.entity.model;

import quavafen.entity.PhantomVineEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class PhantomVineModel extends GeoModel<PhantomVineEntity> {

    @Override
    public ResourceLocation getAnimationResource(PhantomVineEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "animations/phantomvine.animation.json");
    }

    @Override
    public ResourceLocation getModelResource(PhantomVineEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "geo/phantomvine.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(PhantomVineEntity entity) {
        // The returned name is the file stem under textures/entities, so an entity whose
        // getTexture() gives "vine_dark" draws textures/entities/vine_dark.png in the mod
        // namespace.
        return ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "textures/entities/" + entity.getTexture() + ".png");
    }

}
