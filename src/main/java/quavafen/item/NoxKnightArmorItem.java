/*
 * Armor set whose four pieces replace the vanilla armor layer with a custom client-side model,
 * textured from custom data on the worn helmet. Each piece's client extension builds a
 * MultiLayerArmorModel from one shared baked geometry and syncs it to the wearer's default model.
 * Its renderToBuffer then draws a base texture, wings for the chestplate piece, and overlay
 * textures. Each of these textures can get an extra emissive pass, built from pixels of one marked
 * alpha, cached per texture and faded by time of day and light. The chestplate also allows gliding
 * while its elytra-mode flag is set, with a short grace count after the flag clears. A render hook
 * hides the vanilla player body while the helmet is worn.
 */
package quavafen.item;

import com.google.common.collect.Iterables;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import quavafen.client.model.Modelknight;
import quavafen.init.QuavaFenModArmorMaterials;
import quavafen.procedures.NoxKnightHelmetTickEventProcedure;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.ElytraModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.gameevent.GameEvent;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * Subscribes to the client event bus so the static onRenderPlayer handler gets render events. The
 * nested pieces differ in armor slot, durability, which geometry parts they give the shared model,
 * and (helmet, chestplate) extra tick or flight behavior.
 */
@EventBusSubscriber(Dist.CLIENT)
public abstract class NoxKnightArmorItem extends ArmorItem {
// Texture pixels with exactly this alpha are treated as emissive
private static final int GLOW_ALPHA = 254;
/**
 * Maps a base texture to its generated glow texture, or to MISSING_GLOW when the image has no
 * marked pixels or could not be read. ConcurrentHashMap cannot hold null, so that sentinel stands
 * for "no glow", and failed lookups stay cached too.
 */
private static final Map<ResourceLocation, ResourceLocation> GLOW_CACHE = new ConcurrentHashMap<>();
/**
 * Remembers per location whether the resource manager could open it, so each wing texture is
 * probed once.
 */
private static final Map<ResourceLocation, Boolean> TEXTURE_EXISTS_CACHE = new ConcurrentHashMap<>();
/**
 * Sentinel compared only by identity; it is never registered or drawn.
 */
private static final ResourceLocation MISSING_GLOW = ResourceLocation.parse("kamen_rider_zeztz:missing_glow");

public NoxKnightArmorItem(Type type, Properties properties) {
super(QuavaFenModArmorMaterials.NOX_KNIGHT_ARMOR, type, properties);
}

/**
 * Gives the vanilla armor path a blank texture; the visible textures are picked inside
 * MultiLayerArmorModel.renderToBuffer.
 */
@Override
public ResourceLocation getArmorTexture(ItemStack itemstack, Entity entity, EquipmentSlot equipmentSlot, ArmorMaterial.Layer layer, boolean inner) {
return ResourceLocation.parse("kamen_rider_zeztz:textures/entities/blank.png");
}

// Hides the vanilla player model parts while the helmet is worn
@SubscribeEvent
@OnlyIn(Dist.CLIENT)
public static void onRenderPlayer(RenderLivingEvent.Pre<? extends LivingEntity, ? extends HumanoidModel<? extends LivingEntity>> event) {
// Only the head slot is checked, so chest, legs or boots worn without the helmet leave the player
// model visible. Non-player entities and renderers without a PlayerModel are left as they are.
if (event.getEntity() instanceof Player player) {
ItemStack helmet = player.getItemBySlot(EquipmentSlot.HEAD);
if (!helmet.isEmpty() && helmet.getItem() instanceof Helmet) {
if (event.getRenderer().getModel() instanceof PlayerModel<?> pm) {
ModelPart head = pm.head;
ModelPart hat = pm.hat;
ModelPart body = pm.body;
ModelPart jacket = pm.jacket;
ModelPart rightArm = pm.rightArm;
ModelPart rightSleeve = pm.rightSleeve;
ModelPart leftArm = pm.leftArm;
ModelPart leftSleeve = pm.leftSleeve;
ModelPart rightLeg = pm.rightLeg;
ModelPart rightPants = pm.rightPants;
ModelPart leftLeg = pm.leftLeg;
pm.leftPants.visible = false;
leftLeg.visible = false;
rightPants.visible = false;
rightLeg.visible = false;
leftSleeve.visible = false;
leftArm.visible = false;
rightSleeve.visible = false;
rightArm.visible = false;
jacket.visible = false;
body.visible = false;
hat.visible = false;
head.visible = false;
}
}
}
}

/**
 * Built fresh on each getHumanoidArmorModel call. It keeps the wearer and the piece's own stack so
 * renderToBuffer can read custom data at draw time, drawing each texture once normally and again
 * as glow.
 */
@OnlyIn(Dist.CLIENT)
private static class MultiLayerArmorModel extends HumanoidModel<LivingEntity> {
private final LivingEntity entity;
private final ItemStack stack;
private final ElytraModel<LivingEntity> elytraModel;

public MultiLayerArmorModel(ModelPart root, LivingEntity entity, ItemStack stack) {
super(root);
this.entity = entity;
this.stack = stack;
// A new elytra model is baked for every instance, and so on every getHumanoidArmorModel call.
this.elytraModel = new ElytraModel<>(Minecraft.getInstance().getEntityModels().bakeLayer(ModelLayers.ELYTRA));
}

/**
 * Must run before rendering: copies pose flags and the seven part transforms from the wearer's
 * default armor model so this model follows its animation. The geometry parts come from the shared
 * getGeom instance, so these writes land on parts that every piece's model references.
 */
public void sync(HumanoidModel<?> defaultModel) {
this.attackTime = defaultModel.attackTime;
this.riding = defaultModel.riding;
this.young = defaultModel.young;
this.leftArmPose = defaultModel.leftArmPose;
this.rightArmPose = defaultModel.rightArmPose;
this.crouching = defaultModel.crouching;
this.head.copyFrom(defaultModel.head);
this.hat.copyFrom(defaultModel.hat);
this.body.copyFrom(defaultModel.body);
this.rightArm.copyFrom(defaultModel.rightArm);
this.leftArm.copyFrom(defaultModel.leftArm);
this.rightLeg.copyFrom(defaultModel.rightLeg);
this.leftLeg.copyFrom(defaultModel.leftLeg);
}

/**
 * Returns glow strength from 0 to 1. At night (day time strictly between 12500 and 23500 of 24000)
 * only block light dims it, as 1 - block/18: block 9 gives 0.5 and block 15 about 0.17, so at
 * night it never falls under the 0.05 cutoff. By day any light above 8 gives 0; otherwise 1 -
 * max(sky, block)/15, so sky 6 with block 3 gives 0.6.
 */
private float getGlowFactor(LivingEntity entity) {
Level level = entity.level();
long time = level.getDayTime() % 24000L;
boolean isNight = time > 12500L && time < 23500L;
int blockLight = level.getBrightness(LightLayer.BLOCK, entity.blockPosition());
int skyLight = level.getBrightness(LightLayer.SKY, entity.blockPosition());
if (isNight) return 1.0F - (blockLight / 18.0F);
if (skyLight > 8 || blockLight > 8) return 0.0F;
return 1.0F - (Math.max(skyLight, blockLight) / 15.0F);
}

/**
 * Draw order: base, base glow, wings and their glow, then overlays named by the capsem_inserted
 * tag, the capsem tag and, when the extra flag is set, the extrapng tag.
 */
@Override
public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
float r = FastColor.ARGB32.red(color) / 255.0F;
float g = FastColor.ARGB32.green(color) / 255.0F;
float b = FastColor.ARGB32.blue(color) / 255.0F;
float a = FastColor.ARGB32.alpha(color) / 255.0F;

ItemStack activeHelmet = entity.getItemBySlot(EquipmentSlot.HEAD);
// Prefers the worn helmet's custom data over this piece's own stack, so every piece takes form and
// overlays from the helmet when one is worn.
ItemStack helmetStack = activeHelmet.isEmpty() || !(activeHelmet.getItem() instanceof Helmet) ? this.stack : activeHelmet;
CompoundTag nbt = helmetStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
MultiBufferSource bufferSource = Minecraft.getInstance().renderBuffers().bufferSource();

float glowFactor = getGlowFactor(entity);
// A missing form tag reads as an empty string, which falls back to the nox_knight texture.
String form = nbt.getString("form");

ResourceLocation baseRes = ResourceLocation.parse("kamen_rider_zeztz:textures/entities/knight/" + (form.isEmpty() ? "nox_knight" : form) + ".png");

drawPass(poseStack, bufferSource, baseRes, packedLight, packedOverlay, r, g, b, a, false);

// At 0.05 or below the glow pass is skipped, and the glow image is not even built.
if (glowFactor > 0.05F) {
ResourceLocation glowRes = getCachedGlow(baseRes);
if (glowRes != MISSING_GLOW) {
// Glow draws ignore the wearer's light and pass white scaled by glowFactor, so the generated
// texture's own colors show.
drawPass(poseStack, bufferSource, glowRes, 15728880, packedOverlay, 1.0F, 1.0F, 1.0F, glowFactor, true);
}
}

ItemStack activeChest = entity.getItemBySlot(EquipmentSlot.CHEST);
ItemStack chestStack = activeChest.isEmpty() || !(activeChest.getItem() instanceof Chestplate) ? this.stack : activeChest;
// Like the helmet lookup, elytramode is read from the worn chestplate when there is one, else from
// this piece's stack.
boolean hasElytraMode = chestStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("elytramode");

// The wing texture uses the "_elyra" suffix as spelled here. The chestplate piece draws the wings
// only if that file exists.
if ((hasElytraMode || entity.isFallFlying()) && this.stack.getItem() instanceof Chestplate) {
ResourceLocation elyraRes = ResourceLocation.parse("kamen_rider_zeztz:textures/entities/knight/" + (form.isEmpty() ? "nox_knight" : form) + "_elyra.png");
if (textureExists(elyraRes)) {
// The elytra model takes this model's pose before setupAnim runs with zero limb and age inputs.
this.copyPropertiesTo(this.elytraModel);
this.elytraModel.setupAnim(entity, 0, 0, 0, 0, 0);
this.renderElytraPass(this.elytraModel, poseStack, bufferSource, elyraRes, packedLight, packedOverlay, r, g, b, a, false);
if (glowFactor > 0.05F) {
ResourceLocation elyraGlow = getCachedGlow(elyraRes);
if (elyraGlow != MISSING_GLOW) {
this.renderElytraPass(this.elytraModel, poseStack, bufferSource, elyraGlow, 15728880, packedOverlay, 1.0F, 1.0F, 1.0F, glowFactor, true);
}
}
}
}

// Overlay tags hold full resource location strings; an empty or missing tag draws nothing.
renderOverlay(poseStack, bufferSource, nbt.getString("capsem_inserted"), packedLight, packedOverlay, r, g, b, a, glowFactor);
renderOverlay(poseStack, bufferSource, nbt.getString("capsem"), packedLight, packedOverlay, r, g, b, a, glowFactor);

String extra = nbt.getString("extrapng");
if (nbt.getBoolean("extra") && !extra.isEmpty()) {
renderOverlay(poseStack, bufferSource, extra, packedLight, packedOverlay, r, g, b, a, glowFactor);
}
}

/**
 * Opens and at once closes the resource to test that it exists; any exception counts as missing,
 * and the answer is cached for that location.
 */
private static boolean textureExists(ResourceLocation res) {
return TEXTURE_EXISTS_CACHE.computeIfAbsent(res, r -> {
try {
Minecraft.getInstance().getResourceManager().open(r).close();
return true;
} catch (Exception e) { return false; }
});
}

/**
 * Same base-then-glow pair as the main texture, for a texture named by a tag string.
 */
private void renderOverlay(PoseStack poseStack, MultiBufferSource bs, String path, int light, int overlay, float r, float g, float b, float a, float glowFactor) {
if (path == null || path.isEmpty()) return;
ResourceLocation res = ResourceLocation.parse(path);
drawPass(poseStack, bs, res, light, overlay, r, g, b, a, false);
if (glowFactor > 0.05F) {
ResourceLocation glow = getCachedGlow(res);
if (glow != MISSING_GLOW) {
drawPass(poseStack, bs, glow, 15728880, overlay, 1.0F, 1.0F, 1.0F, glowFactor, true);
}
}
}

// Builds (once per texture) a texture holding only the emissive pixels, or MISSING_GLOW if there are none
private ResourceLocation getCachedGlow(ResourceLocation original) {
// The glow image keeps marked pixels at full alpha with their RGB and clears every other pixel to
// transparent: a pixel with alpha 254 becomes opaque, while alpha 255 or 253 becomes empty.
return GLOW_CACHE.computeIfAbsent(original, res -> {
try {
NativeImage src = NativeImage.read(Minecraft.getInstance().getResourceManager().open(res));
NativeImage out = new NativeImage(src.getWidth(), src.getHeight(), true);
boolean found = false;
for (int y = 0; y < src.getHeight(); y++) {
for (int x = 0; x < src.getWidth(); x++) {
int p = src.getPixelRGBA(x, y);
if (((p >> 24) & 0xFF) == GLOW_ALPHA) {
out.setPixelRGBA(x, y, (p & 0x00FFFFFF) | 0xFF000000); found = true;
} else {
out.setPixelRGBA(x, y, 0);
}
}
}
// With no marked pixels, both images are closed and the sentinel is cached, so the file is not
// scanned again.
if (!found) { src.close(); out.close(); return MISSING_GLOW; }
// The name uses only the path, with slashes and colons turned to underscores:
// textures/entities/knight/nox_knight.png becomes nox_g_textures_entities_knight_nox_knight.png.
String name = "nox_g_" + res.getPath().replace("/", "_").replace(":", "_");
ResourceLocation reg = Minecraft.getInstance().getTextureManager().register(name, new DynamicTexture(out));
// out now belongs to the registered DynamicTexture, so only src is closed here.
src.close(); return reg;
} catch (Exception e) { return MISSING_GLOW; }
});
}

/**
 * Normal passes use the entity translucent render type with alpha in the alpha channel. Glow
 * passes use the eyes render type with alpha fixed at 255 and strength folded into RGB: glowFactor
 * 0.5 on white gives channels of 127.
 */
private void drawPass(PoseStack poseStack, MultiBufferSource bs, ResourceLocation tex, int light, int overlay, float r, float g, float b, float a, boolean isGlow) {
VertexConsumer vc = bs.getBuffer(isGlow ? RenderType.eyes(tex) : RenderType.entityTranslucent(tex));
int packedColor = isGlow ? FastColor.ARGB32.color(255, (int)(a * r * 255), (int)(a * g * 255), (int)(a * b * 255)) : FastColor.ARGB32.color((int)(a * 255), (int)(r * 255), (int)(g * 255), (int)(b * 255));
if (isGlow) {
// The glow is drawn twice, shifted +0.0006 and then -0.0006 on each axis, inside its own pushed
// pose so the shift does not carry into later draws.
poseStack.pushPose(); poseStack.translate(0.0006, 0.0006, 0.0006);
super.renderToBuffer(poseStack, vc, 15728880, overlay, packedColor);
poseStack.translate(-0.0012, -0.0012, -0.0012);
super.renderToBuffer(poseStack, vc, 15728880, overlay, packedColor);
poseStack.popPose();
} else { super.renderToBuffer(poseStack, vc, light, overlay, packedColor); }
}

/**
 * The wing pass is pushed 0.05 along z and scaled up by 0.2% on the current pose. It packs color
 * like drawPass and draws the glow twice at offsets of ±0.0008.
 */
private void renderElytraPass(ElytraModel<LivingEntity> model, PoseStack pose, MultiBufferSource bs, ResourceLocation tex, int light, int overlay, float r, float g, float b, float a, boolean isGlow) {
VertexConsumer vc = bs.getBuffer(isGlow ? RenderType.eyes(tex) : RenderType.entityTranslucent(tex));
pose.pushPose();
pose.translate(0, 0, 0.05F);
pose.scale(1.002F, 1.002F, 1.002F);
int packedColor = isGlow ? FastColor.ARGB32.color(255, (int)(a * r * 255), (int)(a * g * 255), (int)(a * b * 255)) : FastColor.ARGB32.color((int)(a * 255), (int)(r * 255), (int)(g * 255), (int)(b * 255));
if (isGlow) {
pose.pushPose(); pose.translate(0.0008, 0.0008, 0.0008);
model.renderToBuffer(pose, vc, 15728880, overlay, packedColor);
pose.translate(-0.0016, -0.0016, -0.0016);
model.renderToBuffer(pose, vc, 15728880, overlay, packedColor);
pose.popPose();
} else { model.renderToBuffer(pose, vc, light, overlay, packedColor); }
pose.popPose();
}
}

/**
 * Baked on first use and then shared by every piece's model.
 */
private static Modelknight CACHED_GEOM = null;

private static Modelknight getGeom() {
if (CACHED_GEOM == null) CACHED_GEOM = new Modelknight<>(Minecraft.getInstance().getEntityModels().bakeLayer(Modelknight.LAYER_LOCATION));
return CACHED_GEOM;
}

/**
 * Helmet piece: its model gets the knight head geometry, plus empty placeholder parts for the
 * other six children HumanoidModel requires.
 */
public static class Helmet extends NoxKnightArmorItem {
public Helmet() { super(Type.HELMET, new Properties().durability(10989)); }
@Override
public void initializeClient(Consumer<IClientItemExtensions> consumer) {
consumer.accept(new IClientItemExtensions() {
@Override
public HumanoidModel getHumanoidArmorModel(LivingEntity living, ItemStack stack, EquipmentSlot slot, HumanoidModel defaultModel) {
Modelknight m = getGeom();
MultiLayerArmorModel model = new MultiLayerArmorModel(new ModelPart(Collections.emptyList(), Map.of("head", m.Head, "hat", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "body", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_leg", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_leg", new ModelPart(Collections.emptyList(), Collections.emptyMap()))), living, stack);
model.sync(defaultModel);
return model;
}
});
}
@Override
public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
super.inventoryTick(itemstack, world, entity, slot, selected);
// Runs the helmet procedure only while this exact stack is one of the player's armor-slot stacks,
// not while it sits elsewhere in the inventory.
if (entity instanceof Player player && Iterables.contains(player.getArmorSlots(), itemstack)) {
NoxKnightHelmetTickEventProcedure.execute(world, entity, itemstack);
}
}
}

/**
 * Chestplate piece: its model draws body and arm geometry and the wings, and canElytraFly decides
 * whether the wearer may glide.
 */
public static class Chestplate extends NoxKnightArmorItem {
private static final int GRACE_TICKS = 60;
/**
 * Remaining grace calls per gliding entity. Weak keys let entries go with their entities, and the
 * map is wrapped to be synchronized.
 */
private static final Map<LivingEntity, Integer> GLIDE_GRACE = Collections.synchronizedMap(new WeakHashMap<>());
public Chestplate() { super(Type.CHESTPLATE, new Properties().durability(15984)); }
/**
 * While elytramode is on, each call refills grace to 60 and allows flight. Once it turns off, 60
 * more calls succeed (stored grace counts 59 down to 0) and the next is refused. Not fall flying
 * clears the entry first, so grace only carries within one glide.
 */
@Override public boolean canElytraFly(ItemStack stack, LivingEntity entity) {
if (!entity.isFallFlying()) {
GLIDE_GRACE.remove(entity);
}
if (this.computeGlideAllowed(stack, entity)) {
GLIDE_GRACE.put(entity, GRACE_TICKS);
return true;
}
int grace = GLIDE_GRACE.getOrDefault(entity, 0);
if (grace > 0) {
GLIDE_GRACE.put(entity, grace - 1);
return true;
}
return false;
}
/**
 * Returns true on every tick, so this hook never ends the glide; the glide game event is emitted
 * only on the server.
 */
@Override public boolean elytraFlightTick(ItemStack stack, LivingEntity entity, int flightTicks) {
if (!entity.level().isClientSide) {
entity.gameEvent(GameEvent.ELYTRA_GLIDE);
}
return true;
}
private boolean computeGlideAllowed(ItemStack stack, LivingEntity entity) {
ItemStack activeChest = entity.getItemBySlot(EquipmentSlot.CHEST);
ItemStack chestStack = activeChest.isEmpty() || !(activeChest.getItem() instanceof Chestplate) ? stack : activeChest;
return chestStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("elytramode");
}
@Override
public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
super.inventoryTick(itemstack, world, entity, slot, selected);
// On the server, drops the wearer's grace entry whenever it is not gliding.
if (!world.isClientSide && entity instanceof LivingEntity living && !living.isFallFlying()) {
GLIDE_GRACE.remove(living);
}
}
@Override
public void initializeClient(Consumer<IClientItemExtensions> consumer) {
consumer.accept(new IClientItemExtensions() {
@Override
public HumanoidModel getHumanoidArmorModel(LivingEntity living, ItemStack stack, EquipmentSlot slot, HumanoidModel defaultModel) {
Modelknight m = getGeom();
MultiLayerArmorModel model = new MultiLayerArmorModel(new ModelPart(Collections.emptyList(), Map.of("body", m.Body, "right_arm", m.RightArm, "left_arm", m.LeftArm, "head", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "hat", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_leg", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_leg", new ModelPart(Collections.emptyList(), Collections.emptyMap()))), living, stack);
model.sync(defaultModel);
return model;
}
});
}
}

/**
 * Leggings and boots both give the model the two leg parts, so each draws the same leg geometry,
 * with textures from its own stack when no helmet is worn.
 */
public static class Leggings extends NoxKnightArmorItem {
public Leggings() { super(Type.LEGGINGS, new Properties().durability(14985)); }
@Override
public void initializeClient(Consumer<IClientItemExtensions> consumer) {
consumer.accept(new IClientItemExtensions() {
@Override
public HumanoidModel getHumanoidArmorModel(LivingEntity living, ItemStack stack, EquipmentSlot slot, HumanoidModel defaultModel) {
Modelknight m = getGeom();
MultiLayerArmorModel model = new MultiLayerArmorModel(new ModelPart(Collections.emptyList(), Map.of("right_leg", m.RightLeg, "left_leg", m.LeftLeg, "head", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "hat", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "body", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()))), living, stack);
model.sync(defaultModel);
return model;
}
});
}
}

public static class Boots extends NoxKnightArmorItem {
public Boots() { super(Type.BOOTS, new Properties().durability(12987)); }
@Override
public void initializeClient(Consumer<IClientItemExtensions> consumer) {
consumer.accept(new IClientItemExtensions() {
@Override
public HumanoidModel getHumanoidArmorModel(LivingEntity living, ItemStack stack, EquipmentSlot slot, HumanoidModel defaultModel) {
Modelknight m = getGeom();
MultiLayerArmorModel model = new MultiLayerArmorModel(new ModelPart(Collections.emptyList(), Map.of("right_leg", m.RightLeg, "left_leg", m.LeftLeg, "head", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "hat", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "body", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()))), living, stack);
model.sync(defaultModel);
return model;
}
});
}
}
}
