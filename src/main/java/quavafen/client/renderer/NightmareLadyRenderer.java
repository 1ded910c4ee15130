/*
 * Draws the lady entity with a model picked on every frame from the form string in its synced
 * data, falling back to the skin model it was built with. A form is mapped to a model name. On
 * first use, each new name is turned by reflection into a class, a layer location and a
 * constructor taking one ModelPart, and the result is cached. The texture is picked from the same
 * form string, and the entity's stored scale is applied before the superclass scaling.
 */
package quavafen.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import quavafen.client.NightmareModelManager;
import quavafen.client.model.Modelskin;
import quavafen.entity.NightmareLadyEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 淫夢レディ（NightmareLady）用レンダラー
 *
 * NightmareRenderer とほぼ同じ設計。対象エンティティ型は NightmareLadyEntity。
 */
public class NightmareLadyRenderer extends MobRenderer<NightmareLadyEntity, EntityModel<NightmareLadyEntity>> {

    private static final Logger LOGGER = LogManager.getLogger();

    private final EntityRendererProvider.Context storedContext;
    /**
     * Cache from model name to model. Every value is non-null because a failed load stores
     * defaultModel, so each name goes through reflection at most once.
     */
    private final Map<String, EntityModel<NightmareLadyEntity>> modelRegistry = new HashMap<>();
    private final EntityModel<NightmareLadyEntity> defaultModel;

    public NightmareLadyRenderer(EntityRendererProvider.Context context) {
        super(context, new Modelskin<>(context.bakeLayer(Modelskin.LAYER_LOCATION)), 0.5f);
        this.storedContext = context;
        // this.model still holds the skin model given to the superclass here. It is captured now
        // because render overwrites this.model on every call.
        this.defaultModel = this.model;
        this.modelRegistry.put("default", this.defaultModel);
    }

    private String logPrefix() {
        return getClass().getSimpleName();
    }

    /**
     * Names containing a dot are tried only as fully qualified names. Other names are appended to
     * each SEARCH_PACKAGES entry in turn, and the first class that loads wins. No separator is
     * inserted, so an entry must end with a dot to reach a class inside it. Returns null when
     * nothing loads.
     */
    private Class<?> resolveClass(String modelName) {
        if (modelName.contains(".")) {
            try {
                Class<?> clazz = Class.forName(modelName);
                LOGGER.info("[{}] Resolved fully qualified: '{}'", logPrefix(), modelName);
                return clazz;
            } catch (ClassNotFoundException e) {
                LOGGER.warn("[{}] Fully qualified class not found: '{}'", logPrefix(), modelName);
                return null;
            }
        }
        for (String pkg : NightmareModelManager.SEARCH_PACKAGES) {
            String fullName = pkg + modelName;
            try {
                Class<?> clazz = Class.forName(fullName);
                LOGGER.info("[{}] Resolved '{}' -> '{}'", logPrefix(), modelName, fullName);
                return clazz;
            } catch (ClassNotFoundException ignored) { }
        }
        LOGGER.warn("[{}] Could not resolve '{}' in any registered package.", logPrefix(), modelName);
        return null;
    }

    /**
     * Adds an underscore only where an uppercase letter follows a lowercase one, then uppercases
     * every character. "ZombieVillager" becomes "ZOMBIE_VILLAGER", while a run of capitals such as
     * "HTTPServer" gives "HTTPSERVER" with no break.
     */
    private static String camelToUpperSnake(String input) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (i > 0 && Character.isUpperCase(c) && Character.isLowerCase(input.charAt(i - 1))) sb.append('_');
            sb.append(Character.toUpperCase(c));
        }
        return sb.toString();
    }

    private ModelLayerLocation resolveLayerLocation(Class<?> clazz) {
        try {
            // get(null) reads a static field. An instance field or a value of another type lands
            // in the generic catch below and returns null without trying the ModelLayers route.
            ModelLayerLocation loc = (ModelLayerLocation) clazz.getField("LAYER_LOCATION").get(null);
            LOGGER.info("[{}] Found LAYER_LOCATION on '{}'", logPrefix(), clazz.getSimpleName());
            return loc;
        } catch (NoSuchFieldException e) {
            String simpleName = clazz.getSimpleName();
            // Five is the length of "Model", so "ZombieVillagerModel" becomes "ZombieVillager". A
            // class named just "Model" yields an empty field name and ends in the warning below.
            String stripped = simpleName.endsWith("Model") ? simpleName.substring(0, simpleName.length() - 5) : simpleName;
            String fieldName = camelToUpperSnake(stripped);
            try {
                Class<?> modelLayers = Class.forName("net.minecraft.client.model.geom.ModelLayers");
                ModelLayerLocation loc = (ModelLayerLocation) modelLayers.getField(fieldName).get(null);
                LOGGER.info("[{}] Resolved '{}' via ModelLayers.{}", logPrefix(), simpleName, fieldName);
                return loc;
            } catch (NoSuchFieldException e1) {
                LOGGER.warn("[{}] No field '{}' in ModelLayers for class '{}'. Try using the fully qualified class name in JSON if the name derivation is wrong.", logPrefix(), fieldName, simpleName);
            } catch (Exception e1) {
                LOGGER.error("[{}] Error reading ModelLayers.{}: {}", logPrefix(), fieldName, e1.getMessage());
            }
            return null;
        } catch (Exception e) {
            LOGGER.error("[{}] Error reading LAYER_LOCATION from '{}': {}", logPrefix(), clazz.getSimpleName(), e.getMessage());
            return null;
        }
    }

    private EntityModel<NightmareLadyEntity> loadModel(String modelName) {
        Class<?> clazz = resolveClass(modelName);
        if (clazz == null) return null;
        try {
            ModelLayerLocation layerLocation = resolveLayerLocation(clazz);
            if (layerLocation == null) {
                LOGGER.error("[{}] Could not find a layer location for '{}', cannot load.", logPrefix(), modelName);
                return null;
            }
            var root = storedContext.bakeLayer(layerLocation);
            Constructor<?> ctor = clazz.getDeclaredConstructor(ModelPart.class);
            ctor.setAccessible(true);
            @SuppressWarnings("unchecked")
            EntityModel<NightmareLadyEntity> model = (EntityModel<NightmareLadyEntity>) ctor.newInstance(root);
            LOGGER.info("[{}] Successfully loaded model: '{}'", logPrefix(), modelName);
            return model;
        } catch (NoSuchMethodException e) {
            LOGGER.error("[{}] '{}' has no single-ModelPart constructor.", logPrefix(), modelName);
        } catch (Exception e) {
            LOGGER.error("[{}] Failed to instantiate '{}': {}", logPrefix(), modelName, e.getMessage());
        }
        return null;
    }

    /**
     * Storing the fallback for a failed name means it is loaded and logged once, not on every
     * frame it is drawn.
     */
    private EntityModel<NightmareLadyEntity> getOrLoadModel(String modelName) {
        if (!modelRegistry.containsKey(modelName)) {
            EntityModel<NightmareLadyEntity> loaded = loadModel(modelName);
            modelRegistry.put(modelName, loaded != null ? loaded : defaultModel);
            if (loaded == null) LOGGER.warn("[{}] '{}' could not be loaded, falling back to default.", logPrefix(), modelName);
        }
        return modelRegistry.get(modelName);
    }

    @Override
    protected boolean shouldShowName(NightmareLadyEntity entity) {
        return false;
    }

    @Override
    protected void scale(NightmareLadyEntity entity, PoseStack poseStack, float partialTickTime) {
        // A value of zero or below leaves the pose unscaled. For example, 2.0 doubles the model on
        // all three axes before the superclass applies its own scaling.
        float currentScale = entity.getEntityData().get(NightmareLadyEntity.DATA_scale);
        if (currentScale > 0) poseStack.scale(currentScale, currentScale, currentScale);
        super.scale(entity, poseStack, partialTickTime);
    }

    @Override
    public void render(NightmareLadyEntity entity, float entityYaw, float partialTicks,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // this.model is shared by every entity drawn through this renderer, so it must be set on
        // each call before super.render draws with it.
        String currentForm = entity.getEntityData().get(NightmareLadyEntity.DATA_nightmare);
        if (currentForm == null || currentForm.isEmpty()) {
            this.model = defaultModel;
        } else {
            String modelName = NightmareModelManager.FORM_TO_MODEL_MAP.get(currentForm);
            this.model = modelName != null ? getOrLoadModel(modelName) : defaultModel;
        }
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(NightmareLadyEntity entity) {
        // The texture follows the form string itself, not the mapped model name. Form "x" gives
        // textures/entities/nightmare/x.png, and a null or empty form gives the temporary texture.
        String textureName = entity.getEntityData().get(NightmareLadyEntity.DATA_nightmare);
        if (textureName != null && !textureName.isEmpty()) {
            return ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz",
                    "textures/entities/nightmare/" + textureName + ".png");
        }
        return ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz",
                "textures/entities/temporary.png");
    }
}
