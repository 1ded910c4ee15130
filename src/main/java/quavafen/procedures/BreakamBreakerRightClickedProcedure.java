/*
 * On a sneaking use by a server player, reads whether three named advancements are done, adds a
 * fourth flag that is true for only one fixed profile name, and sends all four flags to that
 * player in one sync message. The client-only screen nested here holds those four flags and draws
 * four slots in a cross around the screen centre. A click on an unlocked slot sends that slot's
 * mode number to the server and closes the screen, and a click anywhere else just closes it.
 */
package quavafen.procedures;

import com.mojang.blaze3d.systems.RenderSystem;

import quavafen.network.BreakerSyncUnlockMessage;
import quavafen.network.BreakerWeaponModeMessage;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.network.PacketDistributor;

public class BreakamBreakerRightClickedProcedure {
    public static void execute(Entity entity) {
        // Non-players and client-side entities stop here, so the advancement lookups below always
        // run against the server's data.
        if (!(entity instanceof ServerPlayer player)) return;
        if (!player.level().isClientSide() && entity.isShiftKeyDown()) {
            // Advancement completion unlocks each weapon
            boolean bladeUnlocked = hasAdv(player, "extra_capsem_gain");
            boolean shootUnlocked = hasAdv(player, "panic_capsem_gain");
            boolean knuckleUnlocked = hasAdv(player, "shock_capsem_gain");
            // No advancement feeds this flag; it depends only on the player's profile name
            // matching one fixed string.
            boolean sickleUnlockedDebug = player.getGameProfile().getName().equals("Example_Player");
            PacketDistributor.sendToPlayer(player, new BreakerSyncUnlockMessage(bladeUnlocked, shootUnlocked, knuckleUnlocked, sickleUnlockedDebug));
        }
    }

    private static boolean hasAdv(ServerPlayer player, String name) {
        // Builds the id in the kamen_rider_zeztz namespace, so for example "panic_capsem_gain"
        // becomes kamen_rider_zeztz:panic_capsem_gain, then asks the player's progress on it
        // whether it is done.
        return player.getAdvancements().getOrStartProgress(player.server.getAdvancements().get(ResourceLocation.parse("kamen_rider_zeztz:" + name))).isDone();
    }

    @OnlyIn(Dist.CLIENT)
    public static class WeaponSelectionScreen extends Screen {
        /**
         * These are set once in the constructor and never refreshed, so an unlock earned while the
         * screen is open shows only on a newly built screen.
         */
        private final boolean bladeUnlocked, shootUnlocked, knuckleUnlocked, sickleUnlocked;

        // Icon textures
        private static final ResourceLocation ICON_S = ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "textures/gui/blade_icon.png");
        private static final ResourceLocation ICON_G = ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "textures/gui/shoot_icon.png");
        private static final ResourceLocation ICON_A = ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "textures/gui/knuckle_icon.png");
        private static final ResourceLocation ICON_SC = ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "textures/gui/sickle_icon.png");
        private static final ResourceLocation UNK = ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "textures/gui/question_mark.png");

        public WeaponSelectionScreen(boolean b, boolean s, boolean a, boolean sc) {
            super(Component.literal("Weapon Selection"));
            this.bladeUnlocked = b; this.shootUnlocked = s; this.knuckleUnlocked = a; this.sickleUnlocked = sc;
        }

        /**
         * Returning false keeps the game running behind the screen in single player.
         */
        @Override public boolean isPauseScreen() { return false; }
        /**
         * This empty override skips the blur the base screen would draw behind the icons.
         */
        @Override protected void renderBlurredBackground(float pt) {}

        @Override
        public void render(GuiGraphics gui, int mx, int my, float pt) {
            // Render the background, then draw the icons in a cross pattern
            super.render(gui, mx, my, pt);
        
            // Each slot sits 60 pixels from the centre, so on a 400x300 screen blade is at
            // (200,90), knuckle at (140,150), shoot at (260,150) and sickle at (200,210).
            int cx = this.width / 2;
            int cy = this.height / 2;
        
            // Top: Blade Mode 
            drawOpt(gui, cx, cy - 60, ICON_S, bladeUnlocked, mx, my);
            // Left: Knuckle Mode 
            drawOpt(gui, cx - 60, cy, ICON_A, knuckleUnlocked, mx, my);
            // Right: Shoot Mode 
            drawOpt(gui, cx + 60, cy, ICON_G, shootUnlocked, mx, my);
            // Bottom：Sickle Mode （debug）
            if (sickleUnlocked) drawOpt(gui, cx, cy + 60, ICON_SC, true, mx, my);
            
        }
        
        // Draws one option: frame plus icon, or a question mark when locked
        private void drawOpt(GuiGraphics gui, int x, int y, ResourceLocation icon, boolean unlocked, int mx, int my) {
            // Uses the same 16-pixel half-size as isOver, a 32x32 hit box, while the frame below
            // spans 36x36, so its outer 2-pixel rim does not count as hover.
            boolean hover = Math.abs(mx - x) < 16 && Math.abs(my - y) < 16;
            // Background frame
            gui.fill(x - 18, y - 18, x + 18, y + 18, (hover && unlocked) ? 0xAAFFFFFF : 0xAA000000);
            // Icon (PNG texture)
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, unlocked ? 1.0F : 0.3F);
            // A locked slot shows the question-mark texture at 30% alpha; the last four arguments
            // map the whole 32x32 PNG onto the 32x32 box.
            gui.blit(unlocked ? icon : UNK, x - 16, y - 16, 0, 0, 32, 32, 32, 32);
            // Resets the shader colour so the locked-slot translucency does not carry into later
            // draws.
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
        
        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            int cx = this.width / 2; int cy = this.height / 2;
            // The mode numbers sent are 0 blade, 1 shoot, 2 knuckle, 3 sickle, which is not the
            // on-screen order; a click on a locked slot falls through to onClose.
            if (isOver(cx, cy - 60, mx, my) && bladeUnlocked) send(0);      // Blade
            else if (isOver(cx - 60, cy, mx, my) && knuckleUnlocked) send(2); // Knuckle
            else if (isOver(cx + 60, cy, mx, my) && shootUnlocked) send(1);  // Shoot
            else if (isOver(cx, cy + 60, mx, my) && sickleUnlocked) send(3);  // Sickle
            else onClose();
            // Returns true for every click, so no click passes through this screen.
            return true;
        }
        private boolean isOver(int x, int y, double mx, double my) { return Math.abs(mx - x) < 16 && Math.abs(my - y) < 16; }
        private void send(int mode) {
            // Only the mode number goes to the server, and the screen closes without waiting for
            // any reply.
            PacketDistributor.sendToServer(new BreakerWeaponModeMessage(mode));
            onClose();
        }
    }
}
