/*
 * Renders the base nightmare entity by swapping its model on every frame according to the form
 * string in its synced data. The skin model handed to the superclass doubles as the fallback and
 * sits in a name-keyed cache beside any models loaded later. On first use, a model name from
 * NightmareModelManager.FORM_TO_MODEL_MAP is turned by reflection into a class, a layer location
 * and a model built from a baked ModelPart. Later frames read the cache. Texture choice and
 * scaling are driven by the same entity data, whichever model ended up loaded.
 */
package quavafen.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import quavafen.client.NightmareModelManager;
import quavafen.client.model.Modelskin;
import quavafen.entity.NightmareEntity;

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
 * 淫夢（Nightmare）エンティティ用レンダラー
 *
 * フォームに応じて NightmareModelManager.SEARCH_PACKAGES から EntityModel を解決し、
 * LAYER_LOCATION パターンに対応する。
 */
public class NightmareRenderer extends MobRenderer<NightmareEntity, EntityModel<NightmareEntity>> {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Kept past construction because models are baked lazily from render, not up front.
     */
    private final EntityRendererProvider.Context storedContext;
    /**
     * Holds "default" plus one entry per model name ever requested. Failed names map to
     * defaultModel, so values are never null and no name is retried.
     */
    private final Map<String, EntityModel<NightmareEntity>> modelRegistry = new HashMap<>();
    private final EntityModel<NightmareEntity> defaultModel;

    public NightmareRenderer(EntityRendererProvider.Context context) {
        super(context, new Modelskin<>(context.bakeLayer(Modelskin.LAYER_LOCATION)), 0.5f);
        this.storedContext = context;
        // Taken from this.model straight after super, since render reassigns that field on each
        // call and the original skin model would otherwise be lost.
        this.defaultModel = this.model;
        this.modelRegistry.put("default", this.defaultModel);
    }

    // ── ログ ─────────────────────────────────────────────────
    private String logPrefix() {
        return getClass().getSimpleName();
    }

    // ── クラス解決 ───────────────────────────────────────────

    private Class<?> resolveClass(String modelName) {
        // A dot marks a fully qualified name, which is tried on its own. A miss there returns null
        // without searching any package.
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
        // Packages are tried in iteration order, stopping at the first hit. pkg + modelName is
        // joined with no separator, so each entry needs its own trailing dot. Class.forName also
        // runs the found class's static initialisers.
        for (String pkg : NightmareModelManager.SEARCH_PACKAGES) {
            String fullName = pkg + modelName;
            try {
                Class<?> clazz = Class.forName(fullName);
                LOGGER.info("[{}] Resolved '{}' -> '{}'", logPrefix(), modelName, fullName);
                return clazz;
            } catch (ClassNotFoundException ignored) {
                // 次の候補パッケージへ
            }
        }
        LOGGER.warn("[{}] Could not resolve '{}' in any registered package.", logPrefix(), modelName);
        return null;
    }

    // ── LAYER_LOCATION 解決 ──────────────────────────────────

    /**
     * CamelCase → UPPER_SNAKE_CASE 変換
     * 例: "ObliqueSkeleton" → "OBLIQUE_SKELETON"
     */
    private static String camelToUpperSnake(String input) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Requiring a lowercase predecessor keeps acronym runs unbroken, so "HTTPServer" gives
            // "HTTPSERVER". Digits are neither upper nor lower case, so they never cause a break
            // or trigger one in the next letter.
            if (i > 0 && Character.isUpperCase(c) && Character.isLowerCase(input.charAt(i - 1))) {
                sb.append('_');
            }
            sb.append(Character.toUpperCase(c));
        }
        return sb.toString();
    }

    /**
     * クラスから ModelLayerLocation を解決する。
     *
     * 1. LAYER_LOCATION フィールドを直接リフレクションで取得
     * 2. ModelLayers.<UPPER_SNAKE_NAME> を自動推論して取得
     * 3. どちらも失敗した場合は警告を出して null を返す
     *    → JSON で完全修飾クラス名を指定して回避可
     */
    private ModelLayerLocation resolveLayerLocation(Class<?> clazz) {
        // 方法1: モデルクラス自身の LAYER_LOCATION フィールド
        try {
            // get(null) reads the field statically. If it is an instance field or not a
            // ModelLayerLocation, the generic catch returns null at once and the ModelLayers guess
            // is never attempted.
            ModelLayerLocation loc = (ModelLayerLocation) clazz.getField("LAYER_LOCATION").get(null);
            LOGGER.info("[{}] Found LAYER_LOCATION on '{}'", logPrefix(), clazz.getSimpleName());
            return loc;
        } catch (NoSuchFieldException ignored) {
            // 存在しない → 方法2へ
        } catch (Exception e) {
            LOGGER.error("[{}] Error reading LAYER_LOCATION from '{}': {}",
                    logPrefix(), clazz.getSimpleName(), e.getMessage());
            return null;
        }

        // 方法2: net.minecraft.client.model.geom.ModelLayers から推論
        String simpleName = clazz.getSimpleName();                                    // "ObliqueSkeletonModel"
        // Dropping five characters removes exactly the "Model" suffix. A class named only "Model"
        // leaves an empty field name, which fails the lookup below.
        String stripped = simpleName.endsWith("Model")
                ? simpleName.substring(0, simpleName.length() - 5)                   // "ObliqueSkeleton"
                : simpleName;
        String fieldName = camelToUpperSnake(stripped);                               // "OBLIQUE_SKELETON"

        try {
            Class<?> modelLayers = Class.forName("net.minecraft.client.model.geom.ModelLayers");
            ModelLayerLocation loc = (ModelLayerLocation) modelLayers.getField(fieldName).get(null);
            LOGGER.info("[{}] Resolved '{}' via ModelLayers.{}", logPrefix(), simpleName, fieldName);
            return loc;
        } catch (NoSuchFieldException e) {
            LOGGER.warn(
                "[{}] No field '{}' in ModelLayers for class '{}'. " +
                "Try using the fully qualified class name in JSON if the name derivation is wrong.",
                logPrefix(), fieldName, simpleName);
        } catch (Exception e) {
            LOGGER.error("[{}] Error reading ModelLayers.{}: {}", logPrefix(), fieldName, e.getMessage());
        }
        return null;
    }

    // ── モデルインスタンス化 ─────────────────────────────────

    /**
     * modelName からモデルクラスを解決し、EntityModel<NightmareEntity> を返す。
     * 失敗した場合は null を返す（呼び出し側で defaultModel にフォールバック）。
     */
    private EntityModel<NightmareEntity> loadModel(String modelName) {
        Class<?> clazz = resolveClass(modelName);
        if (clazz == null) return null;  // defaultModel を返さない → 呼び出し側が分岐できる

        try {
            ModelLayerLocation layerLocation = resolveLayerLocation(clazz);
            if (layerLocation == null) {
                LOGGER.error("[{}] Could not find a layer location for '{}', cannot load.",
                        logPrefix(), modelName);
                return null;
            }

            var root = storedContext.bakeLayer(layerLocation);

            // ModelPart だけを受け取るコンストラクタ
            Constructor<?> ctor =
                    clazz.getDeclaredConstructor(ModelPart.class);
            // Lets a private or package-private constructor be called.
            ctor.setAccessible(true);
            @SuppressWarnings("unchecked")
            EntityModel<NightmareEntity> model =
                    (EntityModel<NightmareEntity>) ctor.newInstance(root);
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
     * Caching the fallback means a broken name is reflected on and logged once, instead of on
     * every frame it is drawn.
     */
    private EntityModel<NightmareEntity> getOrLoadModel(String modelName) {
        if (!modelRegistry.containsKey(modelName)) {
            EntityModel<NightmareEntity> loaded = loadModel(modelName);
            modelRegistry.put(modelName, loaded != null ? loaded : defaultModel);
            if (loaded == null)
                LOGGER.warn("[{}] '{}' could not be loaded, falling back to default.", logPrefix(), modelName);
        }
        return modelRegistry.get(modelName);
    }

    // ── レンダリング ─────────────────────────────────────────

    @Override
    protected boolean shouldShowName(NightmareEntity entity) {
        // Suppresses the floating name tag even when the entity carries a custom name.
        return false;
    }

    @Override
    protected void scale(NightmareEntity entity, PoseStack poseStack, float partialTickTime) {
        // Values of zero or below keep the normal size, while 0.5 would halve the model on every
        // axis. Either way, this runs before the superclass scaling.
        float currentScale = entity.getEntityData().get(NightmareEntity.DATA_scale);
        if (currentScale > 0)
            poseStack.scale(currentScale, currentScale, currentScale);
        super.scale(entity, poseStack, partialTickTime);
    }

    @Override
    public void render(NightmareEntity entity, float entityYaw, float partialTicks,
            PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // this.model is one field shared across all entities this renderer draws, so it is reset
        // on every call. Without the null or empty branch, the previous entity's model would carry
        // over.
        String currentForm = entity.getEntityData().get(NightmareEntity.DATA_nightmare);
        if (currentForm == null || currentForm.isEmpty()) {
            this.model = defaultModel;
        } else {
            String modelName = NightmareModelManager.FORM_TO_MODEL_MAP.get(currentForm);
            // A form with no entry in FORM_TO_MODEL_MAP gets defaultModel directly and adds
            // nothing to the cache.
            this.model = modelName != null ? getOrLoadModel(modelName) : defaultModel;
        }
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(NightmareEntity entity) {
        // Textures are keyed by the raw form string, not the mapped model name. Form "abc" loads
        // textures/entities/nightmare/abc.png, while a null or empty form uses the temporary
        // texture.
        String textureName = entity.getEntityData().get(NightmareEntity.DATA_nightmare);
        if (textureName != null && !textureName.isEmpty()) {
            return ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz",
                    "textures/entities/nightmare/" + textureName + ".png");
        }
        return ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz",
                "textures/entities/temporary.png");
    }
}
