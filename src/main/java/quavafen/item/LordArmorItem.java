/*
 * Gives a four-piece armor set custom client models and hides the wearer's own player model while
 * its helmet is worn. Each piece's client extension builds a MultiLayerArmorModel around one
 * shared baked knight model. That model stacks texture layers chosen from the helmet's custom
 * data, then adds an emissive copy of any pixels marked with a special alpha, stronger in darker
 * surroundings. Glow textures and texture-existence checks are cached per location in static maps
 * for the life of the client. The chestplate also allows elytra gliding while its "elytramode"
 * flag is set, plus a short grace period after the flag clears.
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
import quavafen.init.QuavaFenModItems;
import quavafen.procedures.LordArmorHelmetTickEventProcedure;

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

@EventBusSubscriber(Dist.CLIENT)
public abstract class LordArmorItem extends ArmorItem {
	// Texture pixels with exactly this alpha are rendered as an emissive glow layer
	private static final int GLOW_ALPHA = 254;
	/**
	 * Maps a source texture to its generated glow texture, or to MISSING_GLOW when none could be
	 * built; failures are cached too, so they are never retried.
	 */
	private static final Map<ResourceLocation, ResourceLocation> GLOW_CACHE = new ConcurrentHashMap<>();
	/**
	 * Remembers whether a texture location could be opened, so each resource is probed at most
	 * once.
	 */
	private static final Map<ResourceLocation, Boolean> TEXTURE_EXISTS_CACHE = new ConcurrentHashMap<>();
	/**
	 * Sentinel compared by reference (!=) to mean "no glow layer"; it is never rendered.
	 */
	private static final ResourceLocation MISSING_GLOW = ResourceLocation.parse("kamen_rider_zeztz:missing_glow");
	public LordArmorItem(ArmorItem.Type type, Item.Properties properties) {
		super(QuavaFenModArmorMaterials.LORD_ARMOR, type, properties);
	}
	/**
	 * Returns the same texture for every stack, slot and layer, so any default armor-layer drawing
	 * uses that one image.
	 */
	@Override
	public ResourceLocation getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, ArmorMaterial.Layer layer, boolean innerModel) {
		return ResourceLocation.parse("kamen_rider_zeztz:textures/entities/blank.png");
	}
	/**
	 * Runs before each living entity renders; it acts only for players wearing this set's helmet.
	 */
	@SubscribeEvent
@OnlyIn(Dist.CLIENT)
	public static void onRenderPlayer(RenderLivingEvent.Pre<? extends LivingEntity, ? extends HumanoidModel<? extends LivingEntity>> event) {
		if (event.getEntity() instanceof Player player) {
			final ItemStack helmet = player.getItemBySlot(EquipmentSlot.HEAD);
			if (!helmet.isEmpty() && helmet.getItem() == QuavaFenModItems.LORD_ARMOR_HELMET.get()) {
				// Only a PlayerModel exposes the overlay parts (hat, jacket, sleeves, pants), so
				// other renderer models are left alone.
				if (event.getRenderer().getModel() instanceof PlayerModel<?> pm) {
					final ModelPart head = pm.head;
					final ModelPart hat = pm.hat;
					final ModelPart body = pm.body;
					final ModelPart jacket = pm.jacket;
					final ModelPart rightArm = pm.rightArm;
					final ModelPart rightSleeve = pm.rightSleeve;
					final ModelPart leftArm = pm.leftArm;
					final ModelPart leftSleeve = pm.leftSleeve;
					final ModelPart rightLeg = pm.rightLeg;
					final ModelPart rightPants = pm.rightPants;
					final ModelPart leftLeg = pm.leftLeg;
					final ModelPart leftPants = pm.leftPants;
					// Every base part and overlay is switched off, so only the armor models show;
					// nothing in this handler turns them back on.
					leftPants.visible = false;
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
	 * Armor model that draws a single piece as several textured layers in one render call, reading
	 * its layer choices from item custom data.
	 */
	@OnlyIn(Dist.CLIENT)
	private static class MultiLayerArmorModel extends HumanoidModel<LivingEntity> {
		private final LivingEntity entity;
		private final ItemStack stack;
		private final ElytraModel<LivingEntity> elytraModel;
		/**
		 * The stack is the piece this model was built for; it serves as a fallback when the entity
		 * isn't wearing the matching piece.
		 */
		public MultiLayerArmorModel(ModelPart part, LivingEntity entity, ItemStack stack) {
			super(part);
			this.entity = entity;
			this.stack = stack;
			// Bakes a fresh elytra model for every instance, and a new instance is built each time
			// an armor model is requested.
			this.elytraModel = new ElytraModel<>(Minecraft.getInstance().getEntityModels().bakeLayer(ModelLayers.ELYTRA));
		}
		/**
		 * Copies the pose and animation state from the renderer's default model, so this model's
		 * parts follow the wearer's animation; because the knight parts are shared, this also
		 * overwrites their pose for every other piece.
		 */
		public void sync(HumanoidModel<?> d) {
			this.head.copyFrom(d.head);
			this.hat.copyFrom(d.hat);
			this.body.copyFrom(d.body);
			this.rightArm.copyFrom(d.rightArm);
			this.leftArm.copyFrom(d.leftArm);
			this.rightLeg.copyFrom(d.rightLeg);
			this.leftLeg.copyFrom(d.leftLeg);
			this.crouching = d.crouching;
			this.riding = d.riding;
			this.young = d.young;
			this.attackTime = d.attackTime;
			this.leftArmPose = d.leftArmPose;
			this.rightArmPose = d.rightArmPose;
		}
		/**
		 * Returns a glow strength from 0 to 1 based on time of day and light at the entity's
		 * position (both light levels range 0 to 15).
		 */
		private float getDarknessFactor(LivingEntity entity) {
			Level world = entity.level();
			// Day time is reduced modulo one day, so night is any time strictly between 12500 and
			// 23500.
			long time = world.getDayTime() % 24000;
			boolean isNight = (time > 12500 && time < 23500);
			int blockLight = world.getBrightness(LightLayer.BLOCK, entity.blockPosition());
			int skyLight = world.getBrightness(LightLayer.SKY, entity.blockPosition());
			// At night only block light dims the glow: block light 10 gives 1 - 10/20 = 0.5, and
			// even full block light 15 leaves 0.25.
			if (isNight) {
				return 1.0F - (blockLight / 20.0F);
			} else {
				// In daytime any light above 8 turns the glow off; otherwise the brighter source
				// decides, so a maximum of 6 gives 1 - 6/15 = 0.6 and total darkness gives 1.0.
				if (skyLight > 8 || blockLight > 8) {
					return 0.0F;
				}
				return 1.0F - (Math.max(skyLight, blockLight) / 15.0F);
			}
		}
		/**
		 * Draws the layers in order (base form, optional wings, then capsem, booster, zeroider and
		 * extra textures), each later layer over the earlier ones, with a glow pass after each
		 * where one exists.
		 */
		@Override
		public void renderToBuffer(PoseStack ps, VertexConsumer buffer, int light, int ov, int packedColor) {
			float r = FastColor.ARGB32.red(packedColor) / 255.0F;
			float g = FastColor.ARGB32.green(packedColor) / 255.0F;
			float b = FastColor.ARGB32.blue(packedColor) / 255.0F;
			float a = FastColor.ARGB32.alpha(packedColor) / 255.0F;
			// Layer choices come from the worn helmet when it is this set's helmet; otherwise this
			// piece's own stack supplies the data.
			ItemStack helmet = entity.getItemBySlot(EquipmentSlot.HEAD);
			if (helmet.isEmpty() || helmet.getItem() != QuavaFenModItems.LORD_ARMOR_HELMET.get()) {
				helmet = this.stack;
			}
			// A missing custom-data component becomes an empty tag, so the string lookups below
			// return "" and the boolean ones return false.
			CompoundTag nbt = helmet.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
			MultiBufferSource bufferSource = Minecraft.getInstance().renderBuffers().bufferSource();
			float glowFactor = getDarknessFactor(entity);
			// An empty or absent "form" falls back to "clear", so the base texture path is always
			// complete.
			String form = nbt.getString("form").isEmpty() ? "clear" : nbt.getString("form");
			ResourceLocation baseRes = ResourceLocation.parse("kamen_rider_zeztz:textures/entities/lord/" + form + ".png");
			renderPass(ps, bufferSource, baseRes, light, ov, r, g, b, a, false, glowFactor);
			ItemStack activeChest = entity.getItemBySlot(EquipmentSlot.CHEST);
			if (activeChest.isEmpty() || !(activeChest.getItem() instanceof Chestplate)) {
				activeChest = this.stack;
			}
			boolean hasElytraMode = activeChest.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
					.copyTag().getBoolean("elytramode");
			// The chestplate piece draws the wings while elytra mode is set or while gliding,
			// but only if a "<form>_elyra.png" texture exists.
			if ((hasElytraMode || entity.isFallFlying()) && this.stack.getItem() instanceof Chestplate) {
				// Only the chestplate's model draws wings, so the other pieces' models never draw
				// them.
				ResourceLocation elyraRes = ResourceLocation.parse(
						"kamen_rider_zeztz:textures/entities/lord/" + form + "_elyra.png");
				if (textureExists(elyraRes)) {
					// The elytra model takes this model's pose before a zeroed setupAnim, so the
					// wings line up with the body.
					copyPropertiesTo(this.elytraModel);
					this.elytraModel.setupAnim(entity, 0, 0, 0, 0, 0);
					renderElytraPass(this.elytraModel, ps, bufferSource, elyraRes, light, ov, r, g, b, a, false);
					// Below 0.05 the glow would be nearly invisible, so the glow pass is skipped.
					if (glowFactor > 0.05f) {
						ResourceLocation elyraGlow = getCachedGlow(elyraRes);
						if (elyraGlow != MISSING_GLOW)
							renderElytraPass(this.elytraModel, ps, bufferSource, elyraGlow, 15728880, ov, 1.0F, 1.0F, 1.0F, glowFactor, true);
					}
				}
			}
			// "capsem" holds a full texture location drawn as an extra layer; an empty value draws
			// nothing.
			String capPath = nbt.getString("capsem");
			if (!capPath.isEmpty()) {
				ResourceLocation capRes = ResourceLocation.parse(capPath);
				renderPass(ps, bufferSource, capRes, light, ov, r, g, b, a, false, glowFactor);
			}
			// Booster and zeroider are on/off flags, each adding one fixed texture.
			if (nbt.getBoolean("booster")) {
				ResourceLocation bootRes = ResourceLocation.parse("kamen_rider_zeztz:textures/entities/lord/booster.png");
				renderPass(ps, bufferSource, bootRes, light, ov, r, g, b, a, false, glowFactor);
			}
			if (nbt.getBoolean("zeroider")) {
				ResourceLocation zeroiderRes = ResourceLocation.parse("kamen_rider_zeztz:textures/entities/zeztz/zeroider.png");
				renderPass(ps, bufferSource, zeroiderRes, light, ov, r, g, b, a, false, glowFactor);
			}
			// "extrapng" is another full texture location, drawn last so it sits above every other
			// layer.
			String extra = nbt.getString("extrapng");
			if (!extra.isEmpty()) {
				renderPass(ps, bufferSource, ResourceLocation.parse(extra), light, ov, r, g, b, a, false, glowFactor);
			}
		}
		/**
		 * Any exception while opening counts as missing, and that result stays cached.
		 */
		private static boolean textureExists(ResourceLocation res) {
			return TEXTURE_EXISTS_CACHE.computeIfAbsent(res, r -> {
				try {
					Minecraft.getInstance().getResourceManager().open(r).close();
					return true;
				} catch (Exception e) {
					return false;
				}
			});
		}
		/**
		 * Draws one layer with this model's parts; a non-glow pass recurses once into a glow pass
		 * for the same texture, and a glow pass never recurses.
		 */
		private void renderPass(PoseStack ps, MultiBufferSource bs, ResourceLocation tex,
				int l, int o, float r, float g, float b, float a, boolean isGlowPass,
				float gf) {
			// Glow passes use the eyes render type so they stay bright regardless of lighting;
			// normal passes use translucent entity rendering so texture alpha is honoured.
			VertexConsumer vc = bs.getBuffer(isGlowPass ? RenderType.eyes(tex) : RenderType.entityTranslucent(tex));
			// Floats go back to 0–255 by truncation. A glow factor of 0.47 gives 119.
			int packedColor = isGlowPass ? FastColor.ARGB32.color(255, (int) (a * r * 255), (int) (a * g * 255), (int) (a * b * 255)) : FastColor.ARGB32.color((int) (a * 255), (int) (r * 255), (int) (g * 255), (int) (b * 255));
			if (isGlowPass) {
				// Rendered twice with a tiny offset so the glow isn't hidden by the base layer
				ps.pushPose();
				ps.translate(0.0008, 0.0008, 0.0008);
				super.renderToBuffer(ps, vc, 15728880, o, packedColor);
				ps.translate(-0.0016, -0.0016, -0.0016);
				super.renderToBuffer(ps, vc, 15728880, o, packedColor);
				ps.popPose();
			} else {
				super.renderToBuffer(ps, vc, l, o, packedColor);
				// The glow pass uses full-bright light (15728880) and white colour, with its
				// strength carried as gf.
				if (gf > 0.05f) {
					ResourceLocation glowTex = getCachedGlow(tex);
					if (glowTex != MISSING_GLOW)
						renderPass(ps, bs, glowTex, 15728880, o, 1.0F, 1.0F, 1.0F, gf, true, gf);
				}
			}
		}
		/**
		 * Same as renderPass but for the elytra model, and it never adds its own glow pass; the
		 * caller does that.
		 */
		private void renderElytraPass(ElytraModel<LivingEntity> model, PoseStack ps,
				MultiBufferSource bs, ResourceLocation tex, int l, int o,
				float r, float g, float b, float a, boolean glow) {
			VertexConsumer vc = bs.getBuffer(glow ? RenderType.eyes(tex) : RenderType.entityTranslucent(tex));
			int packedColor = glow ? FastColor.ARGB32.color(255, (int) (a * r * 255), (int) (a * g * 255), (int) (a * b * 255)) : FastColor.ARGB32.color((int) (a * 255), (int) (r * 255), (int) (g * 255), (int) (b * 255));
			// The push/pop pair keeps the z shift and the slight 1.002 enlargement from leaking
			// into later layers.
			ps.pushPose();
			ps.translate(0.0f, 0.0f, 0.05f);
			ps.scale(1.002f, 1.002f, 1.002f);
			if (glow) {
				ps.pushPose();
				ps.translate(0.0008, 0.0008, 0.0008);
				model.renderToBuffer(ps, vc, 15728880, o, packedColor);
				ps.translate(-0.0016, -0.0016, -0.0016);
				model.renderToBuffer(ps, vc, 15728880, o, packedColor);
				ps.popPose();
			} else {
				model.renderToBuffer(ps, vc, l, o, packedColor);
			}
			ps.popPose();
		}
		// Builds (once per texture) a texture holding only the glow-marked pixels, made fully opaque
		private ResourceLocation getCachedGlow(ResourceLocation res) {
			// computeIfAbsent builds each glow texture once per source location, including for the
			// two elytra and body cases that share a texture.
			return GLOW_CACHE.computeIfAbsent(res, r -> {
				try {
					// Resource opening or image decoding failures land in the catch below and
					// cache MISSING_GLOW.
					NativeImage src = NativeImage.read(Minecraft.getInstance().getResourceManager().open(r));
					NativeImage out = new NativeImage(src.getWidth(), src.getHeight(), true);
					boolean found = false;
					for (int y = 0; y < src.getHeight(); ++y)
						for (int x = 0; x < src.getWidth(); ++x) {
							int p = src.getPixelRGBA(x, y);
							// Only the top byte is tested and rewritten, so the order of the other
							// three channels doesn't matter; a pixel with alpha 254 is copied at
							// full alpha and every other pixel becomes fully transparent.
							if (((p >> 24) & 0xFF) == GLOW_ALPHA) {
								out.setPixelRGBA(x, y, (p & 0x00FFFFFF) | 0xFF000000);
								found = true;
							} else
								out.setPixelRGBA(x, y, 0);
						}
					// With no marked pixels both images are released and the sentinel is cached,
					// so the texture is never scanned again.
					if (!found) {
						src.close();
						out.close();
						return MISSING_GLOW;
					}
					// Slashes in the path are replaced because the name is used to build a new
					// texture location.
					String name = "lord_g_" + r.getPath().replace("/", "_");
					// The dynamic texture takes over the output image, so only the source image is
					// closed afterwards.
					ResourceLocation registered = Minecraft.getInstance().getTextureManager().register(name, new DynamicTexture(out));
					src.close();
					return registered;
				} catch (Exception e) {
					return MISSING_GLOW;
				}
			});
		}
	}
	/**
	 * Lazily baked once and shared by every piece's model; its parts are reused directly as
	 * children.
	 */
	private static Modelknight CACHED_KNIGHT = null;
	private static Modelknight getKnight() {
		if (CACHED_KNIGHT == null)
			CACHED_KNIGHT = new Modelknight<>(Minecraft.getInstance().getEntityModels().bakeLayer(Modelknight.LAYER_LOCATION));
		return CACHED_KNIGHT;
	}
	/**
	 * Helmet piece: its model shows only the knight's head, and it runs a tick procedure while
	 * worn.
	 */
	public static class Helmet extends LordArmorItem {
		public Helmet() {
			super(ArmorItem.Type.HELMET, new Item.Properties().durability(10989));
		}
		public void initializeClient(Consumer<IClientItemExtensions> consumer) {
			consumer.accept(new IClientItemExtensions() {
				@Override
				public HumanoidModel getHumanoidArmorModel(LivingEntity living, ItemStack stack, EquipmentSlot slot, HumanoidModel defaultModel) {
					Modelknight m = getKnight();
					// The humanoid model needs all seven named children, so the parts this piece
					// doesn't show are filled with empty parts.
					MultiLayerArmorModel model = new MultiLayerArmorModel(
							new ModelPart(Collections.emptyList(), Map.of("head", m.Head, "hat", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "body", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_arm",
									new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_leg",
									new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_leg", new ModelPart(Collections.emptyList(), Collections.emptyMap()))),
							living, stack);
					model.sync(defaultModel);
					return model;
				}
			});
		}
		/**
		 * Runs on both logical sides, since there is no side check.
		 */
		@Override
		public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
			super.inventoryTick(itemstack, world, entity, slot, selected);
			if (entity instanceof Player player) {
				// The procedure runs only when this stack is among the player's armor slots, not
				// while it sits elsewhere in the inventory.
				if (Iterables.contains(player.getArmorSlots(), itemstack)) {
LordArmorHelmetTickEventProcedure.execute(world, entity, itemstack);
				}
			}
		}
	}
	/**
	 * Chestplate piece: shows the knight's body and arms, and controls elytra gliding through its
	 * custom data.
	 */
	public static class Chestplate extends LordArmorItem {
		/**
		 * Number of extra canElytraFly checks that still allow gliding after elytra mode stops
		 * being allowed.
		 */
		private static final int GRACE_TICKS = 60;
		// Remaining ticks during which gliding stays allowed after elytra mode was last active
		private static final Map<LivingEntity, Integer> GLIDE_GRACE = Collections.synchronizedMap(new WeakHashMap<>());
		/**
		 * Entries are held weakly, so an entity that is no longer referenced elsewhere drops out
		 * of the map; the synchronized wrapper serializes access to the shared static map.
		 */
		public Chestplate() {
			super(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(15984));
		}
		/**
		 * Trace: while "elytramode" is set each call resets the grace to 60 and returns true; once
		 * it clears mid-flight, the next 60 calls return true while counting down, and then false.
		 */
		@Override
		public boolean canElytraFly(ItemStack stack, LivingEntity entity) {
			// When not already gliding, any leftover grace is dropped, so a new glide can only
			// start with the flag set.
			if (!entity.isFallFlying())
				GLIDE_GRACE.remove(entity);
			if (computeGlideAllowed(stack, entity)) {
				GLIDE_GRACE.put(entity, GRACE_TICKS);
				return true;
			}
			// A missing entry counts as 0, so an entity with no grace is refused.
			int grace = GLIDE_GRACE.getOrDefault(entity, 0);
			if (grace > 0) {
				GLIDE_GRACE.put(entity, grace - 1);
				return true;
			}
			return false;
		}
		/**
		 * Only emits the glide game event on the server and keeps flight going; it does nothing to
		 * the stack's durability.
		 */
		@Override
		public boolean elytraFlightTick(ItemStack stack, LivingEntity entity, int flightTicks) {
			if (!entity.level().isClientSide)
				entity.gameEvent(GameEvent.ELYTRA_GLIDE);
			return true;
		}
		/**
		 * The worn chestplate's flag wins; this stack is used only when the chest slot holds no
		 * chestplate of this set.
		 */
		private boolean computeGlideAllowed(ItemStack stack, LivingEntity entity) {
			ItemStack chest = entity.getItemBySlot(EquipmentSlot.CHEST);
			if (chest.isEmpty() || !(chest.getItem() instanceof Chestplate))
				chest = stack;
			return chest.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("elytramode");
		}
		/**
		 * Clears stale grace on the server when the holder isn't gliding, even if canElytraFly
		 * isn't being called.
		 */
		@Override
		public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
			super.inventoryTick(itemstack, world, entity, slot, selected);
			if (!world.isClientSide && entity instanceof LivingEntity living && !living.isFallFlying())
				GLIDE_GRACE.remove(living);
		}
		/**
		 * Builds the model around the knight's body and both arms, with empty parts for the rest.
		 */
		public void initializeClient(Consumer<IClientItemExtensions> consumer) {
			consumer.accept(new IClientItemExtensions() {
				@Override
				public HumanoidModel getHumanoidArmorModel(LivingEntity living, ItemStack stack, EquipmentSlot slot, HumanoidModel defaultModel) {
					Modelknight m = getKnight();
					MultiLayerArmorModel model = new MultiLayerArmorModel(
							new ModelPart(Collections.emptyList(), Map.of("body", m.Body, "right_arm", m.RightArm, "left_arm", m.LeftArm, "head", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "hat",
									new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_leg", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_leg",
									new ModelPart(Collections.emptyList(), Collections.emptyMap()))),
							living, stack);
					model.sync(defaultModel);
					return model;
				}
			});
		}
	}
	/**
	 * Leggings piece: its model shows only the knight's two legs.
	 */
	public static class Leggings extends LordArmorItem {
		public Leggings() {
			super(ArmorItem.Type.LEGGINGS, new Item.Properties().durability(14985));
		}
		public void initializeClient(Consumer<IClientItemExtensions> consumer) {
			consumer.accept(new IClientItemExtensions() {
				@Override
				public HumanoidModel getHumanoidArmorModel(LivingEntity living, ItemStack stack, EquipmentSlot slot, HumanoidModel defaultModel) {
					Modelknight m = getKnight();
					MultiLayerArmorModel model = new MultiLayerArmorModel(
							new ModelPart(Collections.emptyList(), Map.of("right_leg", m.RightLeg, "left_leg", m.LeftLeg, "head", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "hat",
									new ModelPart(Collections.emptyList(), Collections.emptyMap()), "body", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_arm",
									new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()))),
							living, stack);
					model.sync(defaultModel);
					return model;
				}
			});
		}
	}
	/**
	 * Boots piece: its model uses the same two knight leg parts as the leggings.
	 */
	public static class Boots extends LordArmorItem {
		public Boots() {
			super(ArmorItem.Type.BOOTS, new Item.Properties().durability(12987));
		}
		/**
		 * Apart from the item type, this model setup is identical to the leggings'.
		 */
		public void initializeClient(Consumer<IClientItemExtensions> consumer) {
			consumer.accept(new IClientItemExtensions() {
				@Override
				public HumanoidModel getHumanoidArmorModel(LivingEntity living, ItemStack stack, EquipmentSlot slot, HumanoidModel defaultModel) {
					Modelknight m = getKnight();
					MultiLayerArmorModel model = new MultiLayerArmorModel(
							new ModelPart(Collections.emptyList(), Map.of("right_leg", m.RightLeg, "left_leg", m.LeftLeg, "head", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "hat",
									new ModelPart(Collections.emptyList(), Collections.emptyMap()), "body", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_arm",
									new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()))),
							living, stack);
					model.sync(defaultModel);
					return model;
				}
			});
		}
	}
}
