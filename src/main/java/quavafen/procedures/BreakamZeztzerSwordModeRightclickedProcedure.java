/*
 * A server player who is sneaking causes four capsem advancement checks, and the results are sent
 * to that player as unlock flags. The client-side WeaponSelectionScreen takes the same four flags
 * and draws the sword, gun, ax and scythe icons in a diamond around the screen centre. Locked
 * icons show a faded question mark. Clicking an unlocked icon sends mode index 0 to 3 to the
 * server, and any other click closes the screen.
 */
package quavafen.procedures;

import com.mojang.blaze3d.systems.RenderSystem;

import quavafen.network.ZeztzerSyncUnlockMessage;
import quavafen.network.ZeztzerWeaponModeMessage;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

public class BreakamZeztzerSwordModeRightclickedProcedure {

	public static void execute(Entity entity) {
		// サーバー側かつスニーク中のみ実行
		if (entity instanceof ServerPlayer player && !player.level().isClientSide() && entity.isShiftKeyDown()) {
			// The flags are passed in the order s, g, a, sc, the same order the screen's
			// constructor takes.
			boolean s = hasAdv(player, "impact_capsem_gain");
			boolean g = hasAdv(player, "stream_capsem_gain");
			boolean a = hasAdv(player, "recovery_capsem_gain");
			boolean sc = hasAdv(player, "wonder_capsem_gain");
			
			// 解放状況をクライアントへ送信
			PacketDistributor.sendToPlayer(player, new ZeztzerSyncUnlockMessage(s, g, a, sc));
		}
	}

	// 進捗の達成チェック
	private static boolean hasAdv(ServerPlayer player, String name) {
		// Builds an id such as kamen_rider_zeztz:impact_capsem_gain and reports whether the player
		// has finished it.
		return player.getAdvancements().getOrStartProgress(player.server.getAdvancements().get(ResourceLocation.parse("kamen_rider_zeztz:" + name))).isDone();
	}
	
    @OnlyIn(Dist.CLIENT)
    public static class WeaponSelectionScreen extends Screen {
        /**
         * The unlock flags are fixed when the screen is built, so it does not update while open.
         */
        private final boolean s, g, a, sc;
        private static final ResourceLocation ICON_S = ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "textures/gui/sword_icon.png");
        private static final ResourceLocation ICON_G = ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "textures/gui/gun_icon.png");
        private static final ResourceLocation ICON_A = ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "textures/gui/ax_icon.png");
        private static final ResourceLocation ICON_SC = ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "textures/gui/scythe_icon.png");
        private static final ResourceLocation UNK = ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "textures/gui/question_mark.png");

        public WeaponSelectionScreen(boolean s, boolean g, boolean a, boolean sc) { 
            super(Component.literal("Weapon Selection")); 
            this.s = s; this.g = g; this.a = a; this.sc = sc; 
        }
        
        /**
         * Returning false keeps the game running while the screen is open.
         */
        @Override 
        public boolean isPauseScreen() { return false; }
        
		@Override
		protected void renderBlurredBackground(float partialTick) {
			// ブラーを無効化
		}
        
        @Override 
        public void render(GuiGraphics gui, int mx, int my, float pt) {
            // The base screen is drawn first so the icons appear on top of it.
            super.render(gui, mx, my, pt); 
            
            // Sword sits 60 px above the centre, gun 60 px right, ax 60 px below, scythe 60 px
            // left.
            int cx = width / 2, cy = height / 2;
            drawOpt(gui, cx, cy - 60, ICON_S, s, mx, my);
            drawOpt(gui, cx + 60, cy, ICON_G, g, mx, my);
            drawOpt(gui, cx, cy + 60, ICON_A, a, mx, my);
            drawOpt(gui, cx - 60, cy, ICON_SC, sc, mx, my);
            
        }
        
		private void drawOpt(GuiGraphics gui, int x, int y, ResourceLocation icon, boolean un, int mx, int my) {
			// The hover area spans 16 px either side of the centre, while the backing box spans
			// 18, and only unlocked icons highlight.
			boolean hover = Math.abs(mx - x) < 16 && Math.abs(my - y) < 16;
			gui.fill(x - 18, y - 18, x + 18, y + 18, (hover && un) ? 0xAAFFFFFF : 0xAA000000);
			
			// Locked icons are drawn at 30% alpha; the colour is reset afterwards so later drawing
			// is not dimmed.
			RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, un ? 1.0F : 0.3F);
			gui.blit(un ? icon : UNK, x - 16, y - 16, 0, 0, 32, 32, 32, 32);
			RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
		}
        
		@Override 
		public boolean mouseClicked(double mx, double my, int b) {
			int cx = width / 2, cy = height / 2;
			// A click on a locked icon fails its flag test and falls through to onClose, for
			// example clicking the gun when g is false.
			if (isOver(cx, cy - 60, mx, my) && s) send(0);
			else if (isOver(cx + 60, cy, mx, my) && g) send(1);
			else if (isOver(cx, cy + 60, mx, my) && a) send(2);
			else if (isOver(cx - 60, cy, mx, my) && sc) send(3);
			else onClose(); // それ以外をクリックした場合は閉じる
			// Always returns true, so every click is consumed by this screen.
			return true; 
		}
		
		private boolean isOver(int x, int y, double mx, double my) { return Math.abs(mx - x) < 16 && Math.abs(my - y) < 16; }
        
		/**
		 * Sends the index chosen by mouseClicked, then closes the screen.
		 */
		private void send(int m) { 
			PacketDistributor.sendToServer(new ZeztzerWeaponModeMessage(m)); 
			onClose(); 
		}
    }
}
