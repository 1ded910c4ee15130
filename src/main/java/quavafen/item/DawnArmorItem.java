/*
 * Defines a four-piece armor set that the client draws with a layered model instead of a vanilla
 * armor texture. Each piece's client extension builds a MultiLayerArmorModel around its own body
 * parts and copies the default model's pose into it with sync. That model then draws a form
 * texture, a driver and a capsem overlay, each with an optional full-bright pass built from marked
 * pixels and weakened by light and time of day. The helmet's server tick stores the capsem's
 * registry path in the helmet's custom data, where the renderer reads it. A static render hook
 * hides the wearer's player model while the helmet is worn.
 */
package quavafen.item;

import com.google.common.collect.Iterables;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import quavafen.client.model.Modeldawn;
import quavafen.client.model.Modelskin;
import quavafen.init.QuavaFenModArmorMaterials;
import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;
import quavafen.procedures.DawnArmorHelmetTickEventProcedure;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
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
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

/**
 * Subscribed on the client event bus so onRenderPlayer receives render events; the base
 * constructor fixes the material for all four pieces.
 */
@EventBusSubscriber(Dist.CLIENT)
public abstract class DawnArmorItem extends ArmorItem {
	public DawnArmorItem(ArmorItem.Type type, Item.Properties properties) {
		super(QuavaFenModArmorMaterials.DAWN_ARMOR, type, properties);
	}

	/**
	 * Vanilla binds this blank texture for the buffer it hands the model, but renderToBuffer
	 * ignores that buffer and fetches its own for each texture.
	 */
	@Override
	public ResourceLocation getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, ArmorMaterial.Layer layer, boolean innerModel) {
		return ResourceLocation.parse("kamen_rider_zeztz:textures/entities/blank.png");
	}

	/**
	 * Fires before any living entity renders, but acts only for players wearing the dawn helmet
	 * whose renderer uses a PlayerModel. It hides all twelve base and overlay parts, so the body
	 * itself is not drawn while armor layers still are.
	 */
	@SubscribeEvent
	@OnlyIn(Dist.CLIENT)
	public static void onRenderPlayer(RenderLivingEvent.Pre<? extends LivingEntity, ? extends HumanoidModel<? extends LivingEntity>> event) {
		if (event.getEntity() instanceof Player player) {
			ItemStack helmet = player.getItemBySlot(EquipmentSlot.HEAD);
			if (!helmet.isEmpty() && helmet.getItem() == QuavaFenModItems.DAWN_ARMOR_HELMET.get()) {
				if (event.getRenderer().getModel() instanceof PlayerModel<?> pm) {
					var head = pm.head;
					var hat = pm.hat;
					var body = pm.body;
					var jacket = pm.jacket;
					var rightArm = pm.rightArm;
					var rightSleeve = pm.rightSleeve;
					var leftArm = pm.leftArm;
					var leftSleeve = pm.leftSleeve;
					var rightLeg = pm.rightLeg;
					var rightPants = pm.rightPants;
					var leftLeg = pm.leftLeg;
					var leftPants = pm.leftPants;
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
	 * Armor model bound to one entity and one item stack; it takes its pose from sync and draws
	 * every layer through drawPass. The static caches are shared by all instances and all four
	 * pieces.
	 */
	@OnlyIn(Dist.CLIENT)
	private static class MultiLayerArmorModel extends HumanoidModel<LivingEntity> {
		/**
		 * Marker alpha: only texels with exactly this alpha feed the glow texture, and fully
		 * opaque texels are ignored.
		 */
		private static final int GLOW_ALPHA = 254;
		/**
		 * Maps a base texture to its generated glow texture, or to MISSING_GLOW when it has none,
		 * so each image is scanned at most once.
		 */
		private static final Map<ResourceLocation, ResourceLocation> GLOW_CACHE = new ConcurrentHashMap<>();
		/**
		 * Form name to the driver texture chosen for it, so the resource lookup runs once per
		 * form.
		 */
		private static final Map<String, ResourceLocation> DRIVER_CACHE = new ConcurrentHashMap<>();
		private static final Map<String, ResourceLocation> CAPSEM_CACHE = new ConcurrentHashMap<>();
		/**
		 * Sentinel stored in GLOW_CACHE for textures with no marked pixels or that failed to load;
		 * drawPass compares against it by identity.
		 */
		private static final ResourceLocation MISSING_GLOW = ResourceLocation.parse("kamen_rider_zeztz:missing_glow");
		private final LivingEntity entity;
		private final ItemStack stack;
		private final Modeldawn<LivingEntity> dawnModel;

		/**
		 * Takes its root part from the piece's client extension; the separate dawn model is baked
		 * per instance and used for the built-in driver and capsem passes.
		 */
		public MultiLayerArmorModel(ModelPart part, LivingEntity entity, ItemStack stack) {
			super(part);
			this.entity = entity;
			this.stack = stack;
			this.dawnModel = new Modeldawn<>(Minecraft.getInstance().getEntityModels().bakeLayer(Modeldawn.LAYER_LOCATION));
		}

		/**
		 * Must run before rendering: copies pose and state from the vanilla model into this
		 * model's parts and into the matching dawn model parts, skipping any dawn part that is
		 * null. The hat is copied only into this model.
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
			if (this.dawnModel.Head != null) this.dawnModel.Head.copyFrom(d.head);
			if (this.dawnModel.Body != null) this.dawnModel.Body.copyFrom(d.body);
			if (this.dawnModel.RightArm != null) this.dawnModel.RightArm.copyFrom(d.rightArm);
			if (this.dawnModel.LeftArm != null) this.dawnModel.LeftArm.copyFrom(d.leftArm);
			if (this.dawnModel.RightLeg != null) this.dawnModel.RightLeg.copyFrom(d.rightLeg);
			if (this.dawnModel.LeftLeg != null) this.dawnModel.LeftLeg.copyFrom(d.leftLeg);
		}

		/**
		 * Returns how strongly the glow shows. At night, ticks 12500 to 23500 exclusive, only
		 * block light dims it: block light 9 gives 1 − 9/18 = 0.5, and even 15 leaves about 0.17.
		 * By day, sky or block light above 8 turns it off; otherwise the brighter of the two sets
		 * it, so sky 6 and block 3 give 1 − 6/15 = 0.6.
		 */
		private float getGlowFactor(LivingEntity entity) {
			Level world = entity.level();
			long time = world.getDayTime() % 24000;
			boolean isNight = time > 12500 && time < 23500;
			int blockLight = world.getBrightness(LightLayer.BLOCK, entity.blockPosition());
			int skyLight = world.getBrightness(LightLayer.SKY, entity.blockPosition());
			if (isNight) return 1.0F - (blockLight / 18.0F);
			if (skyLight > 8 || blockLight > 8) return 0.0F;
			return 1.0F - (Math.max(skyLight, blockLight) / 15.0F);
		}

		@Override
		public void renderToBuffer(PoseStack ps, VertexConsumer buffer, int light, int ov, int packedColor) {
			// Unpacks the tint to floats so drawPass can repack it for each pass.
			float r = FastColor.ARGB32.red(packedColor) / 255f;
			float g = FastColor.ARGB32.green(packedColor) / 255f;
			float b = FastColor.ARGB32.blue(packedColor) / 255f;
			float a = FastColor.ARGB32.alpha(packedColor) / 255f;

			// When the head slot holds no dawn helmet, this piece's own stack supplies the data,
			// and the helmet == stack checks below then pass for any piece.
			ItemStack helmet = entity.getItemBySlot(EquipmentSlot.HEAD);
			if (helmet.isEmpty() || helmet.getItem() != QuavaFenModItems.DAWN_ARMOR_HELMET.get()) helmet = stack;
			// A missing custom data component reads as an empty tag, so every string lookup below
			// yields an empty string.
			CompoundTag nbt = helmet.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
			// The buffer argument goes unused; each pass fetches its own buffer from this shared
			// source by texture.
			MultiBufferSource bufferSource = Minecraft.getInstance().renderBuffers().bufferSource();
			// Computed once and shared by every pass of this render.
			float gf = getGlowFactor(entity);

			// An empty or missing form falls back to punish; the form also names the base texture
			// file.
			String form = nbt.getString("form").isEmpty() ? "punish" : nbt.getString("form");
			drawPass(ps, bufferSource, ResourceLocation.parse("kamen_rider_zeztz:textures/entities/dawn/" + form + ".png"), light, ov, r, g, b, a, gf, this, 1.0f);

			QuavaFenModVariables.PlayerVariables vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
			// With no driver equipped, the helmet piece draws a built-in driver slightly smaller on
			// the dawn model. A form-specific texture is used if present, else dawndriver.png. The
			// choice is cached per form.
			if (vars.zeztz_driver.getItem() == Blocks.AIR.asItem()) {
				ResourceLocation driverTex = DRIVER_CACHE.computeIfAbsent(form, f -> {
					ResourceLocation specific = ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "textures/entities/dawn/" + f + "driver.png");
					if (Minecraft.getInstance().getResourceManager().getResource(specific).isPresent()) return specific;
					return ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "textures/entities/dawn/dawndriver.png");
				});
				if (helmet == stack)
					drawPass(ps, bufferSource, driverTex, light, ov, r, g, b, a, gf, this.dawnModel, 0.9375f);
			} else {
				// With a driver equipped, its texture string is drawn on this model's parts at
				// 1.002, just outside the base layer, by every piece; an empty string draws
				// nothing.
				String driverTexStr = vars.zeztz_driver.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("texture");
				if (!driverTexStr.isEmpty())
					drawPass(ps, bufferSource, ResourceLocation.parse(driverTexStr), light, ov, r, g, b, a, gf, this, 1.002f);
			}

			// Registry path written by Helmet.inventoryTick; drawn outermost at 1.04, by the helmet
			// piece only, as the dawn model is the whole body.
			String capsemPath = nbt.getString("capsem");
			if (!capsemPath.isEmpty() && helmet == stack) {
				// The stored path has no namespace, so the overlay always comes from the
				// kamen_rider_zeztz capsem/dawn folder.
				ResourceLocation capsemTex = CAPSEM_CACHE.computeIfAbsent(capsemPath, path ->
						ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "textures/entities/capsem/dawn/" + path + ".png"));
				drawPass(ps, bufferSource, capsemTex, light, ov, r, g, b, a, gf, this.dawnModel, 1.04f);
			}
		}

		/**
		 * Draws one textured layer inside its own pose push and pop, so scaling never leaks into
		 * later passes. A scale other than 1 also shifts along Y by (1 − scale) × 1.5: 0.09375 for
		 * 0.9375 and −0.06 for 1.04. model == this goes to the superclass renderer, since
		 * this.renderToBuffer would start all passes again.
		 */
		private void drawPass(PoseStack ps, MultiBufferSource bs, ResourceLocation tex, int l, int o, float r, float g, float b, float a, float gf, EntityModel<LivingEntity> model, float scale) {
			ps.pushPose();
			if (scale != 1.0f) {
				ps.scale(scale, scale, scale);
				ps.translate(0, (1.0D - scale) * 1.5D, 0);
			}
			VertexConsumer vc = bs.getBuffer(RenderType.entityTranslucent(tex));
			int packedColor = FastColor.ARGB32.color((int) (a * 255.0F), (int) (r * 255.0F), (int) (g * 255.0F), (int) (b * 255.0F));
			if (model == this) super.renderToBuffer(ps, vc, l, o, packedColor);
			else model.renderToBuffer(ps, vc, l, o, packedColor);
			// At 0.05 or below the glow pass is skipped entirely, texture scan included.
			if (gf > 0.05f) {
				// The first call for a texture scans and registers it; later calls reuse the
				// stored result, sentinel included.
				ResourceLocation glowTex = GLOW_CACHE.computeIfAbsent(tex, this::generateGlowTexture);
				if (glowTex != MISSING_GLOW) {
					// eyes draws full-bright; the 1.001 scale keeps it off the base surface to
					// avoid z-fighting, and 15728880 is full packed sky and block light. The
					// colour follows gf, as eyes adds it: 0.6 gives 153.
					VertexConsumer gvc = bs.getBuffer(RenderType.eyes(glowTex));
					ps.pushPose();
					ps.scale(1.001f, 1.001f, 1.001f);
					int glowColor = FastColor.ARGB32.color(255, (int) (gf * 255.0F), (int) (gf * 255.0F), (int) (gf * 255.0F));
					if (model == this) super.renderToBuffer(ps, gvc, 15728880, o, glowColor);
					else model.renderToBuffer(ps, gvc, 15728880, o, glowColor);
					ps.popPose();
				}
			}
			ps.popPose();
		}

		// Builds an emissive overlay from the pixels whose alpha is exactly GLOW_ALPHA
		private ResourceLocation generateGlowTexture(ResourceLocation res) {
			// Any IOException, such as a missing resource, yields the sentinel, so that texture
			// never glows and is not read again.
			try {
				NativeImage original = NativeImage.read(Minecraft.getInstance().getResourceManager().open(res));
				// Same size as the source so glow texels line up with the model's UVs; the loop
				// writes every texel, marked ones opaque and the rest fully transparent.
				NativeImage glow = new NativeImage(original.getWidth(), original.getHeight(), true);
				boolean found = false;
				for (int y = 0; y < original.getHeight(); y++) {
					for (int x = 0; x < original.getWidth(); x++) {
						int p = original.getPixelRGBA(x, y);
						int alpha = (p >> 24) & 0xFF;
						if (alpha == GLOW_ALPHA) {
							// Keeps the colour bits and forces alpha to full.
							glow.setPixelRGBA(x, y, (p & 0x00FFFFFF) | 0xFF000000);
							found = true;
						} else glow.setPixelRGBA(x, y, 0x00000000);
					}
				}
				// Frees both images when nothing is marked; the caller caches the sentinel.
				if (!found) {
					original.close();
					glow.close();
					return MISSING_GLOW;
				}
				// Names the dynamic texture after the source path with slashes turned into
				// underscores. The glow image passes to the DynamicTexture, and only the source is
				// closed here.
				String name = "dawn_g_" + res.getPath().replace("/", "_");
				ResourceLocation registered = Minecraft.getInstance().getTextureManager().register(name, new DynamicTexture(glow));
				original.close();
				return registered;
			} catch (IOException e) {
				return MISSING_GLOW;
			}
		}
	}

	public static class Helmet extends DawnArmorItem {
		public Helmet() {
			super(ArmorItem.Type.HELMET, new Item.Properties().durability(10989));
		}

		/**
		 * Builds a new model on each call: the root holds the skin model's head and empty parts in
		 * the other slots HumanoidModel expects, then sync copies the default pose into it.
		 */
		@Override
		public void initializeClient(Consumer<IClientItemExtensions> consumer) {
			consumer.accept(new IClientItemExtensions() {
				@Override
				public HumanoidModel getHumanoidArmorModel(LivingEntity living, ItemStack stack, EquipmentSlot slot, HumanoidModel defaultModel) {
					Modelskin m = new Modelskin<>(Minecraft.getInstance().getEntityModels().bakeLayer(Modelskin.LAYER_LOCATION));
					MultiLayerArmorModel model = new MultiLayerArmorModel(new ModelPart(Collections.emptyList(), Map.of("head", m.Head, "hat", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "body", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_leg", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_leg", new ModelPart(Collections.emptyList(), Collections.emptyMap()))), living, stack);
					model.sync(defaultModel);
					return model;
				}
			});
		}

		/**
		 * Called for every inventory slot, but acts only while this stack sits in one of the
		 * player's armor slots. The tick procedure runs on both sides; the capsem sync runs only
		 * on the server, whose custom data the client renderer reads.
		 */
		@Override
		public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
			super.inventoryTick(itemstack, world, entity, slot, selected);
			if (entity instanceof Player player && Iterables.contains(player.getArmorSlots(), itemstack)) {
				DawnArmorHelmetTickEventProcedure.execute(world, entity, itemstack);

				if (!world.isClientSide()) {
					QuavaFenModVariables.PlayerVariables vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					ItemStack capsemStack = vars.capsem_in_driver;
					CompoundTag nbt = itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();

					if (capsemStack.getItem() != Blocks.AIR.asItem()) {
						// Stores only the item's registry path, without namespace; the renderer
						// turns it into a texture path.
						String path = BuiltInRegistries.ITEM.getKey(capsemStack.getItem()).getPath();
						// Writes only on a change, so the component is not replaced every tick.
						if (!path.equals(nbt.getString("capsem"))) {
							nbt.putString("capsem", path);
							itemstack.set(DataComponents.CUSTOM_DATA, CustomData.of(nbt));
						}
					} else if (nbt.contains("capsem")) {
						nbt.remove("capsem");
						itemstack.set(DataComponents.CUSTOM_DATA, CustomData.of(nbt));
					}
				}
			}
		}
	}

	public static class Chestplate extends DawnArmorItem {
		public Chestplate() {
			super(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(15984));
		}

		/**
		 * Same pattern as the helmet, with the skin model's body and both arms as the real parts.
		 */
		@Override
		public void initializeClient(Consumer<IClientItemExtensions> consumer) {
			consumer.accept(new IClientItemExtensions() {
				@Override
				public HumanoidModel getHumanoidArmorModel(LivingEntity living, ItemStack stack, EquipmentSlot slot, HumanoidModel defaultModel) {
					Modelskin m = new Modelskin<>(Minecraft.getInstance().getEntityModels().bakeLayer(Modelskin.LAYER_LOCATION));
					MultiLayerArmorModel model = new MultiLayerArmorModel(new ModelPart(Collections.emptyList(), Map.of("body", m.Body, "right_arm", m.RightArm, "left_arm", m.LeftArm, "head", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "hat", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_leg", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_leg", new ModelPart(Collections.emptyList(), Collections.emptyMap()))), living, stack);
					model.sync(defaultModel);
					return model;
				}
			});
		}
	}

	public static class Leggings extends DawnArmorItem {
		public Leggings() {
			super(ArmorItem.Type.LEGGINGS, new Item.Properties().durability(14985));
		}

		/**
		 * Uses the skin model's two legs as real parts; boots build the identical model.
		 */
		@Override
		public void initializeClient(Consumer<IClientItemExtensions> consumer) {
			consumer.accept(new IClientItemExtensions() {
				@Override
				public HumanoidModel getHumanoidArmorModel(LivingEntity living, ItemStack stack, EquipmentSlot slot, HumanoidModel defaultModel) {
					Modelskin m = new Modelskin<>(Minecraft.getInstance().getEntityModels().bakeLayer(Modelskin.LAYER_LOCATION));
					MultiLayerArmorModel model = new MultiLayerArmorModel(new ModelPart(Collections.emptyList(), Map.of("right_leg", m.RightLeg, "left_leg", m.LeftLeg, "head", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "hat", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "body", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()))), living, stack);
					model.sync(defaultModel);
					return model;
				}
			});
		}
	}

	public static class Boots extends DawnArmorItem {
		public Boots() {
			super(ArmorItem.Type.BOOTS, new Item.Properties().durability(12987));
		}

		@Override
		public void initializeClient(Consumer<IClientItemExtensions> consumer) {
			consumer.accept(new IClientItemExtensions() {
				@Override
				public HumanoidModel getHumanoidArmorModel(LivingEntity living, ItemStack stack, EquipmentSlot slot, HumanoidModel defaultModel) {
					Modelskin m = new Modelskin<>(Minecraft.getInstance().getEntityModels().bakeLayer(Modelskin.LAYER_LOCATION));
					MultiLayerArmorModel model = new MultiLayerArmorModel(new ModelPart(Collections.emptyList(), Map.of("right_leg", m.RightLeg, "left_leg", m.LeftLeg, "head", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "hat", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "body", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "right_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()), "left_arm", new ModelPart(Collections.emptyList(), Collections.emptyMap()))), living, stack);
					model.sync(defaultModel);
					return model;
				}
			});
		}
	}
}
