/*
 * Interprets a line-based script language on the server. execute splits the text into lines, and
 * executeBlock walks them, finding the extent of each if, repeat, loop and foreach_nearby block by
 * counting nesting depth. Every other line goes to executeStatement, which picks a cmd* method by
 * its first word. Expressions and conditions go through evalExpr and evaluateCondition, which
 * resolve names with resolveValue against the ZeztzScriptContext variable map and built-ins
 * derived from the player. Pauses and loop exits are exceptions: wait throws WaitSignal, which
 * runLines or runLoop turns into a call queued with QuavaFenMod.queueServerWork, and break throws
 * BreakSignal to end a loop. Cooldowns live in one static map shared by every script run, keyed by
 * player UUID.
 */
package quavafen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundHurtAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerAbilitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side interpreter for Zeztz scripts.
 * Supports variables, expressions, control flow, wait, VFX and entity commands.
 */
public class ZeztzScriptEngine {

    // Cooldown tracking: player UUID + ":" + cooldown name → expiry tick
    private static final Map<String, Long> COOLDOWNS = new ConcurrentHashMap<>();

    // Wait signal — thrown to pause script execution
    private static class WaitSignal extends RuntimeException {
        /**
         * Delay in server ticks before the rest of the block is resumed; always at least 1,
         * because the wait branch clamps it.
         */
        final int ticks;
        /**
         * The same line list the script was split into, so the resumed run indexes the same lines.
         */
        final List<String> lines;
        /**
         * Index of the first line to run on resume, the line right after the wait.
         */
        final int from;
        /**
         * Exclusive end index of the block range that was running when wait was reached.
         */
        final int to;

        WaitSignal(int ticks, List<String> lines, int from, int to) {
            // No message, no cause, suppression on and stack trace off: the exception only carries
            // control flow, so the stack is never captured.
            super(null, null, true, false); // no stack trace for perf
            this.ticks = ticks;
            this.lines = lines;
            this.from = from;
            this.to = to;
        }
    }

    /**
     * Thrown by a break line and caught only in runLoop and continueLoop; repeat, if and runLines
     * do not catch it, so a break outside a loop leaves execute through its caller.
     */
    private static class BreakSignal extends RuntimeException {
        BreakSignal() {
            super(null, null, true, false);
        }
    }

    // ── Entry point ─────────────────────────────────────────────────────────

    public static void execute(String script, ZeztzScriptContext ctx) {
        // A null or blank script runs nothing and sends no error.
        if (script == null || script.isBlank()) return;
        List<String> lines = new ArrayList<>();
        // Splits on LF or CRLF and keeps lines untrimmed; their positions matter because
        // WaitSignal and error messages refer to indices in this list.
        for (String raw : script.split("\\r?\\n")) {
            lines.add(raw);
        }
        // The whole script is one block from index 0 to the end; a wait anywhere in it is caught
        // by runLines.
        runLines(lines, 0, lines.size(), ctx);
    }

    /**
     * Runs a range of lines and turns a WaitSignal into a scheduled resume; each resume goes back
     * through here, so a second wait in the resumed part is scheduled again in the same way.
     */
    private static void runLines(List<String> lines, int from, int to, ZeztzScriptContext ctx) {
        try {
            executeBlock(lines, from, to, ctx);
        } catch (WaitSignal ws) {
            // The range after the wait runs on a later tick, and this call returns at once, so the
            // caller's thread never blocks.
            scheduleWait(ws, ctx);
        }
    }

    /**
     * Queues the rest of a waited block; with no server there is nothing to queue on, so the
     * player gets an error and the remaining lines never run.
     */
    private static void scheduleWait(WaitSignal ws, ZeztzScriptContext ctx) {
        if (ctx.server == null) {
            sendError(ctx, "wait requires a server context");
            return;
        }
        // Example: "wait 1" then "wait 0.5" gives a 20-tick delay, then a further 10-tick delay
        // for the lines after the second wait.
        QuavaFenMod.queueServerWork(ws.ticks, () ->
            runLines(ws.lines, ws.from, ws.to, ctx)
        );
    }

    /**
     * Runs one pass of a loop body and then queues the next pass for one tick later, so a loop
     * runs at most one pass per tick and only a break stops it; with no server the body runs once.
     */
    private static void runLoop(List<String> lines, int bodyStart, int bodyEnd, ZeztzScriptContext ctx) {
        try {
            executeBlock(lines, bodyStart, bodyEnd, ctx);
            if (ctx.server != null) {
                // Rescheduling happens only after a pass completes without a signal, so a pass
                // that breaks or waits never queues this plain restart.
                QuavaFenMod.queueServerWork(1, () -> runLoop(lines, bodyStart, bodyEnd, ctx));
            }
        } catch (BreakSignal ignored) {
            // break ends the loop: nothing more is scheduled
        } catch (WaitSignal ws) {
            if (ctx.server != null) {
                // A wait inside the body pauses the current pass: continueLoop resumes at the line
                // after the wait, and the pass is not restarted from the top.
                QuavaFenMod.queueServerWork(ws.ticks, () -> continueLoop(lines, ws.from, bodyStart, bodyEnd, ctx));
            }
        }
    }

    /**
     * Finishes a paused loop pass from the given index to the body end, then goes back to queuing
     * full passes from bodyStart one tick later; a further wait in the rest of the pass chains
     * here again.
     */
    private static void continueLoop(List<String> lines, int from, int bodyStart, int bodyEnd, ZeztzScriptContext ctx) {
        try {
            executeBlock(lines, from, bodyEnd, ctx);
            if (ctx.server != null) {
                QuavaFenMod.queueServerWork(1, () -> runLoop(lines, bodyStart, bodyEnd, ctx));
            }
        } catch (BreakSignal ignored) {
            // break ends the loop: nothing more is scheduled
        } catch (WaitSignal ws) {
            if (ctx.server != null) {
                QuavaFenMod.queueServerWork(ws.ticks, () -> continueLoop(lines, ws.from, bodyStart, bodyEnd, ctx));
            }
        }
    }

    // ── Block executor ───────────────────────────────────────────────────────

    private static int executeBlock(List<String> lines, int from, int to, ZeztzScriptContext ctx) {
        // Walks lines from..to, consuming whole blocks at once; the returned index is past the
        // last handled line, though the callers in this class ignore it.
        int i = from;
        while (i < to) {
            String trimmed = lines.get(i).trim();
            // Blank lines and lines starting with # are comments and are skipped.
            if (trimmed.isEmpty() || trimmed.startsWith("#")) { i++; continue; }

            // ── if ──────────────────────────────────────────────────────────
            if (trimmed.startsWith("if ")) {
                // Everything after "if " is the condition, evaluated once, before either branch
                // runs.
                String condition = trimmed.substring(3).trim();
                // Every block opener raises depth and every closer lowers it, whatever its kind,
                // so an if body may hold repeat, loop and foreach blocks. Example: "if a", "repeat
                // 2", "end_repeat", "else", "end" goes 1, 2, 1, else found at depth 1, then 0 at
                // end.
                int depth = 1;
                int elseIdx = -1;
                int endIdx = -1;
                for (int j = i + 1; j < to; j++) {
                    String t = lines.get(j).trim();
                    if (t.startsWith("if ") || t.startsWith("repeat ") || t.startsWith("foreach_nearby ") || t.equals("loop")) depth++;
                    if (t.equals("end") || t.equals("end_repeat") || t.equals("end_foreach") || t.equals("end_loop")) depth--;
                    // Only an else at depth 1 belongs to this if, and the first one found is kept.
                    if (depth == 1 && t.equals("else") && elseIdx == -1) elseIdx = j;
                    if (depth == 0) { endIdx = j; break; }
                }
                // With no matching closer the block runs to the end of the enclosing range.
                if (endIdx == -1) endIdx = to;
                boolean cond = evaluateCondition(condition, ctx);
                if (cond) {
                    // The then-branch stops before else, so the else line and its branch are never
                    // reached while it runs.
                    executeBlock(lines, i + 1, elseIdx != -1 ? elseIdx : endIdx, ctx);
                } else if (elseIdx != -1) {
                    executeBlock(lines, elseIdx + 1, endIdx, ctx);
                }
                // Execution continues after the closing end whichever branch ran, or if neither
                // did.
                i = endIdx + 1;
                continue;
            }

            // ── else / end — skip (handled by if) ──────────────────────────
            if (trimmed.equals("else") || trimmed.equals("end")) { i++; continue; }

            // ── repeat N ────────────────────────────────────────────────────
            if (trimmed.startsWith("repeat ")) {
                // The count must be a numeric literal: parseDouble does not resolve variables, so
                // "repeat n" runs once. Fractions are truncated (2.9 gives 2), and zero or a
                // negative count skips the body.
                int count = (int) parseDouble(trimmed.substring(7).trim(), 1);
                int depth = 1;
                int endIdx = -1;
                // Only repeat and end_repeat are counted here, so end, end_loop and end_foreach
                // inside the body do not close this block.
                for (int j = i + 1; j < to; j++) {
                    String t = lines.get(j).trim();
                    if (t.startsWith("repeat ")) depth++;
                    if (t.equals("end_repeat")) { depth--; if (depth == 0) { endIdx = j; break; } }
                }
                if (endIdx == -1) endIdx = to;
                for (int r = 0; r < count; r++) {
                    // repeat_index runs 0..count-1, is stored as a double, and keeps its last
                    // value after the block ends.
                    ctx.set("repeat_index", (double) r);
                    executeBlock(lines, i + 1, endIdx, ctx);
                }
                i = endIdx + 1;
                continue;
            }

            if (trimmed.equals("end_repeat")) { i++; continue; }

            // ── loop ────────────────────────────────────────────────────────
            if (trimmed.equals("loop")) {
                // Only loop and end_loop affect depth when finding the end of this block.
                int depth = 1;
                int endIdx = -1;
                for (int j = i + 1; j < to; j++) {
                    String t = lines.get(j).trim();
                    if (t.equals("loop")) depth++;
                    if (t.equals("end_loop")) { depth--; if (depth == 0) { endIdx = j; break; } }
                }
                if (endIdx == -1) endIdx = to;
                // The first pass runs now, on this call; later passes come from the server work
                // queue.
                runLoop(lines, i + 1, endIdx, ctx);
                // Lines after end_loop run right away on this tick while the loop keeps going on
                // later ticks.
                i = endIdx + 1;
                continue;
            }

            if (trimmed.equals("end_loop")) { i++; continue; }

            // ── foreach_nearby ──────────────────────────────────────────────
            if (trimmed.startsWith("foreach_nearby ")) {
                // The radius must be a numeric literal after "foreach_nearby "; anything else
                // falls back to 5.
                double radius = parseDouble(trimmed.substring(15).trim(), 5);
                int depth = 1;
                int endIdx = -1;
                for (int j = i + 1; j < to; j++) {
                    String t = lines.get(j).trim();
                    if (t.startsWith("foreach_nearby ")) depth++;
                    if (t.equals("end_foreach")) { depth--; if (depth == 0) { endIdx = j; break; } }
                }
                if (endIdx == -1) endIdx = to;
                // The search always centers on the script's player, not on any entity in a
                // variable.
                Vec3 pos = ctx.player.position();
                AABB box = new AABB(pos.x - radius, pos.y - radius, pos.z - radius,
                        pos.x + radius, pos.y + radius, pos.z + radius);
                // The box query is a coarse prefilter, and the predicate keeps a sphere and drops
                // the player. Example radius 5: an entity 4 blocks along x and 4 along z is inside
                // the box, but its distance of about 5.66 excludes it.
                List<LivingEntity> nearby = ctx.player.level().getEntitiesOfClass(LivingEntity.class, box,
                        e -> e != ctx.player && e.distanceTo(ctx.player) <= radius);
                for (LivingEntity entity : nearby) {
                    // Each entity is bound to "current" in turn, so the body can name it in any
                    // command that takes a who argument.
                    ctx.set("current", entity);
                    executeBlock(lines, i + 1, endIdx, ctx);
                }
                // current is removed after the loop, which also drops any value that variable held
                // before the block.
                ctx.variables.remove("current");
                i = endIdx + 1;
                continue;
            }

            if (trimmed.equals("end_foreach")) { i++; continue; }

            // ── wait ────────────────────────────────────────────────────────
            if (trimmed.equals("wait") || trimmed.startsWith("wait ")) {
                // A bare "wait" has length 4 and defaults to 1 second; otherwise the text after
                // "wait" is parsed as seconds.
                double secs = parseDouble(trimmed.length() > 4 ? trimmed.substring(4).trim() : "1", 1);
                // Seconds become ticks at 20 per second, rounded, with a minimum of 1. Example:
                // 0.5 gives 10 ticks, and 0.01 rounds to 0 and is raised to 1.
                throw new WaitSignal(Math.max(1, (int) Math.round(secs * 20)), lines, i + 1, to);
            }

            // ── break ───────────────────────────────────────────────────────
            if (trimmed.equals("break")) {
                // The signal unwinds through the nested executeBlock calls until a loop handler
                // catches it.
                throw new BreakSignal();
            }

            // ── Regular line ─────────────────────────────────────────────────
            try {
                // Everything that is not block syntax is a single statement.
                executeStatement(trimmed, ctx);
            } catch (WaitSignal | BreakSignal s) {
                // The control-flow signals must reach runLines or the loop handlers, so they are
                // rethrown before the catch-all below.
                throw s;
            } catch (Exception ex) {
                // Any other failure is reported with the 1-based position in the whole script, and
                // execution carries on with the next line.
                sendError(ctx, "Line " + (i + 1) + " [" + trimmed + "]: " + ex.getMessage());
            }
            i++;
        }
        return i;
    }

    // ── Statement executor ────────────────────────────────────────────────────

    private static void executeStatement(String line, ZeztzScriptContext ctx) {
        // "var " is only an optional prefix; declaring and assigning are the same operation.
        if (line.startsWith("var ")) {
            line = line.substring(4).trim();
        }
        // Variable assignment: name = expr
        if (line.matches("[A-Za-z_][A-Za-z0-9_]* =.*")) {
            // The split is at the first '=', so the right-hand side may itself contain '='.
            int eq = line.indexOf('=');
            String name = line.substring(0, eq).trim();
            String expr = line.substring(eq + 1).trim();
            // The stored value keeps its type from evalExpr: Double, String, Boolean, Entity, or
            // null.
            ctx.set(name, evalExpr(expr, ctx));
            return;
        }

        // The keyword is the first space-separated word, and rest is the trimmed remainder handed
        // to the command unsplit.
        int spaceIdx = line.indexOf(' ');
        String kw = spaceIdx == -1 ? line : line.substring(0, spaceIdx);
        String rest = spaceIdx == -1 ? "" : line.substring(spaceIdx + 1).trim();

        switch (kw) {
            // ── Core ──────────────────────────────────────────────────────
            case "execute" -> cmdExecute(unquote(rest), ctx);
            case "message" -> cmdMessage(unquote(rest), ctx);
            case "title" -> cmdTitle(unquote(rest), ctx, "TITLE");
            case "subtitle" -> cmdTitle(unquote(rest), ctx, "SUBTITLE");
            case "actionbar" -> cmdTitle(unquote(rest), ctx, "ACTIONBAR");
            case "print_vars" -> cmdPrintVars(ctx);

            // ── Effects ───────────────────────────────────────────────────
            case "apply_effect" -> cmdApplyEffect(rest, ctx);
            case "remove_effect" -> cmdRemoveEffect(rest, ctx);
            case "glow" -> cmdGlow(rest, ctx);
            case "freeze" -> cmdFreeze(rest, ctx);

            // ── Combat ────────────────────────────────────────────────────
            case "damage" -> cmdDamage(rest, ctx);
            case "damage_area" -> cmdDamageArea(rest, ctx);
            case "heal" -> cmdHeal(rest, ctx);
            case "set_health" -> cmdSetHealth(rest, ctx);
            case "set_fire" -> cmdSetFire(rest, ctx);
            case "kill" -> cmdKill(rest, ctx);
            case "lightning" -> cmdLightning(rest, ctx, true);
            case "lightning_safe" -> cmdLightning(rest, ctx, false);
            case "flight_on" -> cmdFlightOn(rest, ctx);
            case "flight_off" -> cmdFlightOff(rest, ctx);
            case "flight_toggle" -> cmdFlightToggle(rest, ctx);
            case "flight_toggle_off" -> cmdFlightOff(rest, ctx); // alias
            case "explode" -> cmdExplode(rest, ctx);
            case "laser" -> cmdLaser(rest, ctx);

            // ── Particles ─────────────────────────────────────────────────
            case "particle_circle" -> cmdParticleCircle(rest, ctx);
            case "particle_square" -> cmdParticleSquare(rest, ctx);
            case "particle_sphere" -> cmdParticleSphere(rest, ctx);
            case "particle_spiral" -> cmdParticleSpiral(rest, ctx);
            case "particle_ring_vertical" -> cmdParticleRingVertical(rest, ctx);
            case "particle_line" -> cmdParticleLine(rest, ctx);
            case "spawn_particle" -> cmdSpawnParticle(rest, ctx);

            // ── Visual ────────────────────────────────────────────────────
            case "screen_shake" -> cmdScreenShake(rest, ctx);

            // ── World / Entity ────────────────────────────────────────────
            case "spawn" -> cmdSpawn(rest, ctx);
            case "set_block" -> cmdSetBlock(rest, ctx);
            case "set_weather" -> cmdSetWeather(rest, ctx);
            case "set_time" -> cmdSetTime(rest, ctx);

            // ── Player / Inventory ────────────────────────────────────────
            case "give_item" -> cmdGiveItem(rest, ctx);
            case "take_item" -> cmdTakeItem(rest, ctx);
            case "give_xp" -> cmdGiveXp(rest, ctx);
            case "clear_item" -> cmdClearItem(rest, ctx);
            case "enchant_hand" -> cmdEnchantHand(rest, ctx);
            case "deenchant_hand" -> cmdDeenchantHand(rest, ctx);
            case "clear_enchants_hand" -> cmdClearEnchantsHand(ctx);

            // ── NBT ───────────────────────────────────────────────────────
            case "nbt_set_capsem" -> cmdNbtSet(rest, ctx, "capsem");
            case "nbt_set_driver" -> cmdNbtSet(rest, ctx, "driver");
            case "nbt_set_helmet" -> cmdNbtSet(rest, ctx, "helmet");
            case "nbt_set_mainhand" -> cmdNbtSet(rest, ctx, "mainhand");
            case "nbt_set_player" -> cmdNbtSetEntity(rest, ctx);
            case "nbt_debug_player" -> cmdNbtDebugPlayer(rest, ctx);

            // ── Cooldown ──────────────────────────────────────────────────
            case "set_cooldown" -> cmdSetCooldown(rest, ctx);
            case "set_capsem_cooldown" -> cmdSetCapsemCooldown(rest, ctx);

            // ── Movement ──────────────────────────────────────────────────
            case "teleport" -> cmdTeleport(rest, ctx);
            case "push" -> cmdPush(rest, ctx);

            // ── Sound ─────────────────────────────────────────────────────
            case "play_sound" -> cmdPlaySound(rest, ctx);

            // ── Reach ─────────────────────────────────────────────────────
            case "set_reach" -> ctx.reachDistance = parseDouble(rest, 20.0);

            // An unknown keyword becomes a line error that executeBlock reports before moving on.
            default -> throw new IllegalArgumentException("Unknown command '" + kw + "'");
        }
    }

    // ── NBT helpers ───────────────────────────────────────────────────────────

    private static String readNbtFromItem(ItemStack stack, String tag) {
        // An empty string stands for a missing stack, missing custom data or a missing tag, so
        // callers cannot tell these cases apart.
        if (stack == null || stack.isEmpty() || !stack.has(DataComponents.CUSTOM_DATA)) return "";
        CompoundTag nbt = stack.has(DataComponents.CUSTOM_DATA)
                ? stack.get(DataComponents.CUSTOM_DATA).copyTag() : null;
        if (nbt == null || !nbt.contains(tag)) return "";
        Tag t = nbt.get(tag);
        // Any tag type is turned into text, so a stored double reads back as its text form.
        return t != null ? t.getAsString() : "";
    }

    private static String readNbtFromEntity(Entity entity, String tag) {
        if (entity == null) return "";
        // Reads the entity's persistent data compound, the same one that nbt_set_player writes to.
        CompoundTag nbt = entity.getPersistentData();
        if (!nbt.contains(tag)) return "";
        Tag t = nbt.get(tag);
        return t != null ? t.getAsString() : "";
    }

    /**
     * True only when the stack is non-empty, carries custom data and that data has the tag.
     */
    private static boolean hasNbtOnItem(ItemStack stack, String tag) {
        if (stack == null || stack.isEmpty() || !stack.has(DataComponents.CUSTOM_DATA)) return false;
        CompoundTag nbt = stack.has(DataComponents.CUSTOM_DATA)
                ? stack.get(DataComponents.CUSTOM_DATA).copyTag() : null;
        return nbt != null && nbt.contains(tag);
    }

    /**
     * Checks the tag on the entity's persistent data; a null entity counts as not having it.
     */
    private static boolean hasNbtOnEntity(Entity entity, String tag) {
        if (entity == null) return false;
        return entity.getPersistentData().contains(tag);
    }

    /**
     * Maps the part before the dot in a name like "nbt_helmet.power" to a stack or entity and
     * reads the tag after the dot; unknown sources give "".
     */
    private static String resolveNbt(String source, String tag, ZeztzScriptContext ctx) {
        return switch (source) {
            case "nbt_player" -> readNbtFromEntity(ctx.player, tag);
            case "nbt_capsem" -> readNbtFromItem(ctx.getCapsemItem(), tag);
            case "nbt_driver" -> readNbtFromItem(ctx.getDriverItem(), tag);
            case "nbt_mainhand" -> readNbtFromItem(ctx.getMainHandItem(), tag);
            case "nbt_offhand" -> readNbtFromItem(ctx.getOffhandItem(), tag);
            case "nbt_helmet" -> readNbtFromItem(ctx.getHelmet(), tag);
            case "nbt_chestplate" -> readNbtFromItem(ctx.getChestplate(), tag);
            case "nbt_leggings" -> readNbtFromItem(ctx.getLeggings(), tag);
            case "nbt_boots" -> readNbtFromItem(ctx.getBoots(), tag);
            default -> {
                if (source.startsWith("nbt_var_")) {
                    // Strips "nbt_var_", so "nbt_var_current.power" reads variable "current",
                    // which may hold an ItemStack or an Entity; any other value gives "".
                    Object val = ctx.variables.get(source.substring(8));
                    if (val instanceof ItemStack stack) yield readNbtFromItem(stack, tag);
                    if (val instanceof Entity entity) yield readNbtFromEntity(entity, tag);
                }
                yield "";
            }
        };
    }

    /**
     * Same source mapping as resolveNbt, but with the has_nbt_ prefix and a boolean result, for
     * conditions like "if has_nbt_mainhand power".
     */
    private static boolean resolveHasNbt(String source, String tag, ZeztzScriptContext ctx) {
        return switch (source) {
            case "has_nbt_player" -> hasNbtOnEntity(ctx.player, tag);
            case "has_nbt_capsem" -> hasNbtOnItem(ctx.getCapsemItem(), tag);
            case "has_nbt_driver" -> hasNbtOnItem(ctx.getDriverItem(), tag);
            case "has_nbt_mainhand" -> hasNbtOnItem(ctx.getMainHandItem(), tag);
            case "has_nbt_offhand" -> hasNbtOnItem(ctx.getOffhandItem(), tag);
            case "has_nbt_helmet" -> hasNbtOnItem(ctx.getHelmet(), tag);
            case "has_nbt_chestplate" -> hasNbtOnItem(ctx.getChestplate(), tag);
            case "has_nbt_leggings" -> hasNbtOnItem(ctx.getLeggings(), tag);
            case "has_nbt_boots" -> hasNbtOnItem(ctx.getBoots(), tag);
            default -> {
                if (source.startsWith("has_nbt_var_")) {
                    // Strips the 12-character "has_nbt_var_" prefix to get the variable name.
                    Object val = ctx.variables.get(source.substring(12));
                    if (val instanceof ItemStack stack) yield hasNbtOnItem(stack, tag);
                    if (val instanceof Entity entity) yield hasNbtOnEntity(entity, tag);
                }
                yield false;
            }
        };
    }

    // ── Command implementations ───────────────────────────────────────────────

    private static void cmdExecute(String command, ZeztzScriptContext ctx) {
        // Silently does nothing without a server or a ServerPlayer; every command built on this,
        // such as particles, spawn, give_item and lightning, shares that requirement.
        if (ctx.server == null || !(ctx.player instanceof ServerPlayer)) return;
        // A leading slash is optional, since the dispatcher expects the command without it.
        String cmd = command.startsWith("/") ? command.substring(1) : command;
        // {name} placeholders are filled in here, so generated commands and user-written execute
        // lines both get expansion.
        cmd = expandVariables(cmd, ctx);
        ServerPlayer sp = (ServerPlayer) ctx.player;
        // The command runs as the player, at the player's position, and its feedback is suppressed
        // so the player sees no command output.
        CommandSourceStack source = sp.createCommandSourceStack().withSuppressedOutput();
        // Parsing and running are separate steps; a parse error surfaces through performCommand,
        // not as an exception in this method.
        ctx.server.getCommands().performCommand(
                ctx.server.getCommands().getDispatcher().parse(cmd, source), cmd);
    }

    private static void cmdMessage(String text, ZeztzScriptContext ctx) {
        // Only players receive messages; any other context player makes this a no-op.
        if (!(ctx.player instanceof Player)) return;
        ((Player) ctx.player).sendSystemMessage(Component.literal(expandVariables(text, ctx)));
    }

    /**
     * Sends one title-style packet straight to the player's connection, so only that player sees
     * it.
     */
    private static void cmdTitle(String text, ZeztzScriptContext ctx, String type) {
        if (!(ctx.player instanceof ServerPlayer)) return;
        ServerPlayer sp = (ServerPlayer) ctx.player;
        Component c = Component.literal(expandVariables(text, ctx));
        // The type strings come only from the three dispatcher cases.
        switch (type) {
            case "TITLE" -> sp.connection.send(new ClientboundSetTitleTextPacket(c));
            case "SUBTITLE" -> sp.connection.send(new ClientboundSetSubtitleTextPacket(c));
            case "ACTIONBAR" -> sp.connection.send(new ClientboundSetActionBarTextPacket(c));
        }
    }

    /**
     * Lists every variable in the context map; built-in names such as player_x are not shown
     * because they are not stored there.
     */
    private static void cmdPrintVars(ZeztzScriptContext ctx) {
        if (!(ctx.player instanceof Player)) return;
        Player p = (Player) ctx.player;
        p.sendSystemMessage(Component.literal("§e[Zeztz] §7Variables:"));
        for (Map.Entry<String, Object> entry : ctx.variables.entrySet()) {
            // Entities are shown by display name instead of toString, to keep the line readable.
            String val = entry.getValue() == null ? "null"
                    : entry.getValue() instanceof Entity
                    ? "Entity(" + ((Entity) entry.getValue()).getName().getString() + ")"
                    : entry.getValue().toString();
            p.sendSystemMessage(Component.literal("§7  " + entry.getKey() + " §f= §b" + val));
        }
    }

    /**
     * Arguments: effect id, duration in ticks, amplifier, and an optional who that defaults to the
     * player.
     */
    private static void cmdApplyEffect(String args, ZeztzScriptContext ctx) {
        String[] p = args.split("\\s+");
        if (p.length < 3) throw new IllegalArgumentException("apply_effect needs: <id> <ticks> <amp> [who]");
        // An id without a namespace parses into the minecraft namespace, so "speed" and
        // "minecraft:speed" name the same effect.
        Holder<MobEffect> effect = BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.parse(p[0])).orElse(null);
        if (effect == null) throw new IllegalArgumentException("Unknown effect: " + p[0]);
        // A who that resolves to nothing or to a non-living entity skips the effect without error.
        LivingEntity t = resolveEntityArg(p.length >= 4 ? p[3] : "player", ctx);
        if (t == null) return;
        // A non-numeric duration falls back to 200 ticks, and a non-numeric amplifier to 0 (level
        // I).
        t.addEffect(new MobEffectInstance(effect, (int) parseDouble(p[1], 200), (int) parseDouble(p[2], 0)));
    }

    /**
     * Removes one effect, by id, from the player or from an optional who.
     */
    private static void cmdRemoveEffect(String args, ZeztzScriptContext ctx) {
        String[] p = args.split("\\s+");
        Holder<MobEffect> effect = BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.parse(p[0])).orElse(null);
        if (effect == null) throw new IllegalArgumentException("Unknown effect: " + p[0]);
        LivingEntity t = resolveEntityArg(p.length >= 2 ? p[1] : "player", ctx);
        if (t != null) t.removeEffect(effect);
    }

    /**
     * Applies glowing at amplifier 0 for the given ticks, default 100, to the player or an
     * optional who.
     */
    private static void cmdGlow(String args, ZeztzScriptContext ctx) {
        String[] p = args.split("\\s+");
        int ticks = (int) parseDouble(p[0], 100);
        LivingEntity t = resolveEntityArg(p.length >= 2 ? p[1] : "player", ctx);
        if (t != null) t.addEffect(new MobEffectInstance(MobEffects.GLOWING, ticks, 0));
    }

    /**
     * Sets the entity's frozen-tick counter directly, so the value replaces the current amount of
     * freezing.
     */
    private static void cmdFreeze(String args, ZeztzScriptContext ctx) {
        String[] p = args.split("\\s+");
        int ticks = (int) parseDouble(p[0], 100);
        Entity t = resolveEntityArgRaw(p.length >= 2 ? p[1] : "player", ctx);
        if (t != null) t.setTicksFrozen(ticks);
    }

    /**
     * Unlike most commands the default who is "target", and with no target nothing is damaged; the
     * damage uses the magic source.
     */
    private static void cmdDamage(String args, ZeztzScriptContext ctx) {
        String[] p = args.split("\\s+");
        float amount = (float) parseDouble(p[0], 0);
        LivingEntity t = resolveEntityArg(p.length >= 2 ? p[1] : "target", ctx);
        if (t != null) t.hurt(t.level().damageSources().magic(), amount);
    }

    /**
     * Damages every living entity within a sphere of the radius around the center, except the
     * center itself.
     */
    private static void cmdDamageArea(String args, ZeztzScriptContext ctx) {
        String[] p = args.split("\\s+");
        if (p.length < 2) throw new IllegalArgumentException("damage_area needs: <radius> <amount> [who]");
        double radius = parseDouble(p[0], 5);
        float amount = (float) parseDouble(p[1], 5);
        // The center may be any entity, not only a living one.
        Entity center = resolveEntityArgRaw(p.length >= 3 ? p[2] : "player", ctx);
        if (center == null) return;
        Vec3 pos = center.position();
        // The cube query is narrowed to a sphere by the distance filter below.
        AABB box = new AABB(pos.x - radius, pos.y - radius, pos.z - radius,
                pos.x + radius, pos.y + radius, pos.z + radius);
        List<LivingEntity> entities = center.level().getEntitiesOfClass(LivingEntity.class, box,
                e1 -> e1 != center && e1.distanceTo(center) <= radius);
        for (LivingEntity e : entities) e.hurt(e.level().damageSources().magic(), amount);
    }

    /**
     * Heals by the given amount, 0 when not numeric, through the entity's own heal method.
     */
    private static void cmdHeal(String args, ZeztzScriptContext ctx) {
        String[] p = args.split("\\s+");
        float amount = (float) parseDouble(p[0], 0);
        LivingEntity t = resolveEntityArg(p.length >= 2 ? p[1] : "player", ctx);
        if (t != null) t.heal(amount);
    }

    /**
     * The value is capped at max health. Example: "set_health 50" on a 20-health player sets 20.
     */
    private static void cmdSetHealth(String args, ZeztzScriptContext ctx) {
        String[] p = args.split("\\s+");
        float amount = (float) parseDouble(p[0], 20);
        LivingEntity t = resolveEntityArg(p.length >= 2 ? p[1] : "player", ctx);
        if (t != null) t.setHealth(Math.min(amount, t.getMaxHealth()));
    }

    /**
     * Sets the remaining fire ticks directly, default 100, which replaces any burn time already
     * left.
     */
    private static void cmdSetFire(String args, ZeztzScriptContext ctx) {
        String[] p = args.split("\\s+");
        int ticks = (int) parseDouble(p[0], 100);
        Entity t = resolveEntityArgRaw(p.length >= 2 ? p[1] : "player", ctx);
        if (t != null) t.setRemainingFireTicks(ticks);
    }

    /**
     * With no argument the target is killed; non-living entities are left alone.
     */
    private static void cmdKill(String args, ZeztzScriptContext ctx) {
        Entity t = resolveEntityArgRaw(args.isBlank() ? "target" : args.trim(), ctx);
        if (t instanceof LivingEntity) {
            ((LivingEntity) t).hurt(t.level().damageSources().magic(), Float.MAX_VALUE);
        }
    }

    /**
     * The damaging form summons a real bolt through a command, so it needs a ServerPlayer; the
     * safe form creates a visual-only bolt directly in the target's level.
     */
    private static void cmdLightning(String args, ZeztzScriptContext ctx, boolean damage) {
        String who = args.isBlank() ? "player" : args.trim();
        Entity t = resolveEntityArgRaw(who, ctx);
        if (t == null) return;
        if (!damage) {
            // The bolt is created in the target's level, so the safe form also works when the
            // target sits in a different dimension from the script's server world.
            LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(t.level());
            bolt.moveTo(t.position());
            bolt.setVisualOnly(true);
            t.level().addFreshEntity(bolt);
            return;
        }
        // Coordinates are formatted to the target's exact position.
        cmdExecute(String.format("summon minecraft:lightning_bolt %f %f %f", t.getX(), t.getY(), t.getZ()), ctx);
    }

    // ── Flight helpers ────────────────────────────────────────────────────────

    /**
     * Resolves the target player for the flight commands.
     * Returns null with a sendError if the target is not a ServerPlayer,
     * and null without a message if the player is in Creative or Spectator mode.
     */
    private static ServerPlayer resolveFlightTarget(String args, ZeztzScriptContext ctx) {
        Entity e = resolveEntityArgRaw(args.isBlank() ? "player" : args.trim(), ctx);
        if (!(e instanceof ServerPlayer sp)) {
            sendError(ctx, "flight commands require a ServerPlayer");
            return null;
        }
        if (sp.isCreative() || sp.isSpectator()) {
            // Creative and spectator players are left untouched.
            return null;
        }
        return sp;
    }

    /**
     * Applies the changed abilities on the server and sends them to the client.
     */
    private static void applyAbilities(ServerPlayer sp) {
        // Applies the ability change on the server first, then the packet tells the client, which
        // keeps both sides in step.
        sp.onUpdateAbilities();
        sp.connection.send(new ClientboundPlayerAbilitiesPacket(sp.getAbilities()));
    }

    private static void cmdFlightOn(String args, ZeztzScriptContext ctx) {
        ServerPlayer sp = resolveFlightTarget(args, ctx);
        if (sp == null) return;
        // Grant flight and start flying right away.
        sp.getAbilities().mayfly = true;
        sp.getAbilities().flying = true;
        applyAbilities(sp);
    }

    private static void cmdFlightOff(String args, ZeztzScriptContext ctx) {
        ServerPlayer sp = resolveFlightTarget(args, ctx);
        if (sp == null) return;
        // Revoke flight and stop any active flight.
        sp.getAbilities().mayfly = false;
        sp.getAbilities().flying = false;
        applyAbilities(sp);
    }

    private static void cmdFlightToggle(String args, ZeztzScriptContext ctx) {
        ServerPlayer sp = resolveFlightTarget(args, ctx);
        if (sp == null) return;
        // Read the current capability and flip it.
        Abilities ab = sp.getAbilities();
        // The toggle flips only mayfly; turning it on does not start flying.
        ab.mayfly = !ab.mayfly;
        // Leaving flying on after mayfly is cleared would keep the player airborne, so it is
        // cleared together with mayfly.
        if (!ab.mayfly) ab.flying = false; // stop active flight if we're revoking the capability
        applyAbilities(sp);
    }

    private static void cmdExplode(String args, ZeztzScriptContext ctx) {
        String[] p = args.split("\\s+");
        // Arguments: power (default 4), an optional true/false for block breaking, and an optional
        // who.
        if (p.length < 1) throw new IllegalArgumentException("explode needs: <power> [break_blocks] [who]");
        float power = (float) parseDouble(p[0], 4);
        boolean breakBlocks = false;
        String who = "player";
        if (p.length >= 2) {
            // The second word counts as the break flag only when it is literally true or false in
            // any case; otherwise it is the who. Example: "explode 3 true" breaks blocks, "explode
            // 3 boss" uses variable boss.
            if (p[1].equalsIgnoreCase("true") || p[1].equalsIgnoreCase("false")) {
                breakBlocks = Boolean.parseBoolean(p[1]);
                if (p.length >= 3) who = p[2];
            } else {
                who = p[1];
            }
        }
        Entity center = resolveEntityArgRaw(who, ctx);
        if (center == null) return;
        // The explosion always happens in the context's server world, at the center's coordinates.
        ServerLevel sw = ctx.getServerWorld();
        if (sw == null) return;
        Level.ExplosionInteraction mode = breakBlocks
                ? Level.ExplosionInteraction.BLOCK
                : Level.ExplosionInteraction.NONE;
        // No source entity, no fire; the mode decides whether blocks are destroyed.
        sw.explode(null, center.getX(), center.getY(), center.getZ(), power, false, mode);
    }

    /**
     * Marches from the shooter's eye along its look direction in half-block steps, drawing a
     * particle at each step and recording the first living entity met.
     */
    private static void cmdLaser(String args, ZeztzScriptContext ctx) {
        String[] p = args.split("\\s+");
        if (p.length < 3) throw new IllegalArgumentException("laser needs: <particle_id> <length> <damage> [who]");
        String particleId = p[0];
        double length = parseDouble(p[1], 20);
        float damage = (float) parseDouble(p[2], 5);
        Entity shooter = resolveEntityArgRaw(p.length >= 4 ? p[3] : "player", ctx);
        // The shooter must be living, because eye position and view vector come from LivingEntity.
        if (!(shooter instanceof LivingEntity living)) return;
        ServerLevel sw = ctx.getServerWorld();
        if (sw == null) return;
        Vec3 eye = living.getEyePosition();
        Vec3 look = living.getViewVector(1.0F).normalize();
        Entity hitEntity = null;
        // Example: a length of 20 gives 41 sample points, distances 0 to 20 inclusive.
        for (double dist = 0; dist <= length; dist += 0.5) {
            Vec3 point = eye.add(look.scale(dist));
            cmdExecute(String.format("particle %s %f %f %f 0 0 0 0 1 force",
                    particleId, point.x, point.y, point.z), ctx);
            // After the first hit the beam keeps drawing particles but stops searching, so only
            // one entity is damaged.
            if (hitEntity == null) {
                // Each sample checks a cube 1.2 blocks wide around the point; the shooter and dead
                // entities are excluded.
                AABB box = new AABB(point.x - 0.6, point.y - 0.6, point.z - 0.6,
                        point.x + 0.6, point.y + 0.6, point.z + 0.6);
                List<LivingEntity> nearbyEntities = sw.getEntitiesOfClass(LivingEntity.class, box,
                        e -> e != shooter && e.isAlive());
                // The first entity in the query result is taken as the hit when several overlap
                // the same point.
                if (!nearbyEntities.isEmpty()) hitEntity = nearbyEntities.get(0);
            }
        }
        // Damage is dealt once, after the whole beam is drawn.
        if (hitEntity instanceof LivingEntity) {
            ((LivingEntity) hitEntity).hurt(hitEntity.level().damageSources().magic(), damage);
        }
    }

    // ── VFX commands ─────────────────────────────────────────────────────────

    private static void cmdParticleCircle(String args, ZeztzScriptContext ctx) {
        // Draws count points evenly spaced on a horizontal circle one block above the center's
        // feet.
        String[] p = args.split("\\s+");
        if (p.length < 3) throw new IllegalArgumentException("particle_circle needs: <id> <radius> <count> [who]");
        Entity center = resolveEntityArgRaw(p.length >= 4 ? p[3] : "player", ctx);
        if (center == null) return;
        Vec3 pos = center.position().add(0, 1, 0);
        double radius = parseDouble(p[1], 2);
        // Angle step is a full turn divided by count. Example: count 4, radius 2 puts points at
        // +x, +z, -x and -z, each 2 blocks away.
        double step = (Math.PI * 2) / (int) parseDouble(p[2], 20);
        for (int i = 0; i < (int) parseDouble(p[2], 20); i++) {
            // Each point is its own particle command through spawnParticleAt.
            spawnParticleAt(p[0], pos.x + radius * Math.cos(i * step), pos.y, pos.z + radius * Math.sin(i * step), ctx);
        }
    }

    /**
     * Draws the outline of a horizontal square from -size to +size on each axis, one block above
     * the center.
     */
    private static void cmdParticleSquare(String args, ZeztzScriptContext ctx) {
        String[] p = args.split("\\s+");
        if (p.length < 3) throw new IllegalArgumentException("particle_square needs: <id> <size> <density> [who]");
        Entity center = resolveEntityArgRaw(p.length >= 4 ? p[3] : "player", ctx);
        if (center == null) return;
        Vec3 pos = center.position().add(0, 1, 0);
        double size = parseDouble(p[1], 2);
        // density is the number of segments per side, so each side gets density+1 points.
        int density = (int) parseDouble(p[2], 20);
        for (int i = 0; i <= density; i++) {
            // Example: size 2, density 4 gives t = -2, -1, 0, 1, 2 along each of the four edges.
            double t = ((double) i / density) * (size * 2) - size;
            // The four calls trace the z-min, z-max, x-min and x-max edges in turn; the corners
            // are drawn twice.
            spawnParticleAt(p[0], pos.x + t, pos.y, pos.z - size, ctx);
            spawnParticleAt(p[0], pos.x + t, pos.y, pos.z + size, ctx);
            spawnParticleAt(p[0], pos.x - size, pos.y, pos.z + t, ctx);
            spawnParticleAt(p[0], pos.x + size, pos.y, pos.z + t, ctx);
        }
    }

    /**
     * Spreads count points nearly evenly over a sphere with the golden-angle spiral, centered one
     * block above the entity.
     */
    private static void cmdParticleSphere(String args, ZeztzScriptContext ctx) {
        String[] p = args.split("\\s+");
        if (p.length < 3) throw new IllegalArgumentException("particle_sphere needs: <id> <radius> <count> [who]");
        Entity center = resolveEntityArgRaw(p.length >= 4 ? p[3] : "player", ctx);
        if (center == null) return;
        Vec3 pos = center.position().add(0, 1, 0);
        double radius = parseDouble(p[1], 2);
        int count = (int) parseDouble(p[2], 40);
        // The golden angle, pi*(3-sqrt(5)), about 2.4 radians, turns each point relative to the
        // last so points never line up in columns.
        double golden = Math.PI * (3 - Math.sqrt(5));
        for (int i = 0; i < count; i++) {
            // y steps evenly from 1 at the top to -1 at the bottom across the points.
            double y = 1 - ((double) i / (count - 1)) * 2;
            // Radius of the horizontal ring at height y, so each point lies on the unit sphere
            // before scaling.
            double r = Math.sqrt(1 - y * y);
            double theta = golden * i;
            spawnParticleAt(p[0], pos.x + Math.cos(theta) * r * radius, pos.y + y * radius,
                    pos.z + Math.sin(theta) * r * radius, ctx);
        }
    }

    /**
     * Draws a helix of two full turns rising from the center's feet toward height.
     */
    private static void cmdParticleSpiral(String args, ZeztzScriptContext ctx) {
        String[] p = args.split("\\s+");
        if (p.length < 4) throw new IllegalArgumentException("particle_spiral needs: <id> <radius> <height> <count> [who]");
        Entity center = resolveEntityArgRaw(p.length >= 5 ? p[4] : "player", ctx);
        if (center == null) return;
        Vec3 pos = center.position();
        double radius = parseDouble(p[1], 1.5);
        double height = parseDouble(p[2], 3);
        int count = (int) parseDouble(p[3], 40);
        for (int i = 0; i < count; i++) {
            // t runs from 0 up to just below 1. Example: count 40, height 3 puts the last point at
            // t 0.975, y offset 2.925.
            double t = (double) i / count;
            // t times 4 pi gives two turns over the whole helix.
            double angle = t * Math.PI * 4;
            spawnParticleAt(p[0], pos.x + radius * Math.cos(angle), pos.y + t * height,
                    pos.z + radius * Math.sin(angle), ctx);
        }
    }

    /**
     * Draws a circle standing upright in the y-z plane, one block above the center; x stays fixed.
     */
    private static void cmdParticleRingVertical(String args, ZeztzScriptContext ctx) {
        String[] p = args.split("\\s+");
        if (p.length < 3) throw new IllegalArgumentException("particle_ring_vertical needs: <id> <radius> <count> [who]");
        Entity center = resolveEntityArgRaw(p.length >= 4 ? p[3] : "player", ctx);
        if (center == null) return;
        Vec3 pos = center.position().add(0, 1, 0);
        double radius = parseDouble(p[1], 2);
        int count = (int) parseDouble(p[2], 20);
        double step = (Math.PI * 2) / count;
        for (int i = 0; i < count; i++) {
            double angle = i * step;
            // sin goes to y and cos to z, so the first point sits radius blocks along +z at center
            // height.
            spawnParticleAt(p[0], pos.x, pos.y + radius * Math.sin(angle), pos.z + radius * Math.cos(angle), ctx);
        }
    }

    /**
     * Draws a straight line from the player's eye to absolute world coordinates, not to offsets.
     */
    private static void cmdParticleLine(String args, ZeztzScriptContext ctx) {
        String[] p = args.split("\\s+");
        if (p.length < 5) throw new IllegalArgumentException("particle_line needs: <id> <x2> <y2> <z2> <density>");
        String id = p[0];
        double x2 = parseDouble(p[1], 0), y2 = parseDouble(p[2], 0), z2 = parseDouble(p[3], 0);
        // density is the number of segments, giving density+1 points including both ends.
        int density = (int) parseDouble(p[4], 20);
        Vec3 start = ctx.player.getEyePosition();
        Vec3 end = new Vec3(x2, y2, z2);
        for (int i = 0; i <= density; i++) {
            // t goes from 0 at the eye to 1 at the endpoint, interpolating each axis linearly.
            double t = (double) i / density;
            spawnParticleAt(id,
                    start.x + (end.x - start.x) * t,
                    start.y + (end.y - start.y) * t,
                    start.z + (end.z - start.z) * t, ctx);
        }
    }

    /**
     * Spawns count particles at one point, offset from the player's feet; spread and speed are 0,
     * so all appear at the same spot.
     */
    private static void cmdSpawnParticle(String args, ZeztzScriptContext ctx) {
        String[] p = args.split("\\s+");
        if (p.length < 5) throw new IllegalArgumentException("spawn_particle needs: <id> <xOff> <yOff> <zOff> <count>");
        Vec3 pos = ctx.player.position();
        int count = (int) parseDouble(p[4], 10);
        cmdExecute(String.format("particle %s %f %f %f 0 0 0 0 %d force",
                p[0], pos.x + parseDouble(p[1], 0), pos.y + parseDouble(p[2], 0),
                pos.z + parseDouble(p[3], 0), count), ctx);
    }

    // ── Visual ────────────────────────────────────────────────────────────────

    private static void cmdScreenShake(String args, ZeztzScriptContext ctx) {
        // A hurt animation sent to the player's own client gives a short screen shake.
        String who = args.isBlank() ? "player" : args.trim();
        // Any who that is not a ServerPlayer gets an error, because the packet can only go to a
        // player's connection.
        Entity e = resolveEntityArgRaw(who, ctx);
        if (!(e instanceof ServerPlayer)) {
            sendError(ctx, "screen_shake requires a player");
            return;
        }
        ((ServerPlayer) e).connection.send(new ClientboundHurtAnimationPacket((ServerPlayer) e));
    }

    // ── World / Entity ────────────────────────────────────────────────────────

    private static void cmdSpawn(String args, ZeztzScriptContext ctx) {
        // Arguments: entity id, then optional x y z; the spawn itself goes through the summon
        // command.
        String[] p = args.split("\\s+");
        if (p.length < 1) throw new IllegalArgumentException("spawn needs: <entity_id> [x y z]");
        // Coordinates are used only when all three are given. Example: "spawn minecraft:zombie 1
        // 2" has only 3 words and spawns at the player.
        double x = p.length >= 4 ? parseDouble(p[1], 0) : ctx.player.getX();
        double y = p.length >= 4 ? parseDouble(p[2], 0) : ctx.player.getY();
        double z = p.length >= 4 ? parseDouble(p[3], 0) : ctx.player.getZ();
        cmdExecute(String.format("summon %s %f %f %f", p[0], x, y, z), ctx);
    }

    /**
     * The coordinates and block id pass through as raw words, so relative forms such as ~ reach
     * setblock unchanged.
     */
    private static void cmdSetBlock(String args, ZeztzScriptContext ctx) {
        String[] p = args.split("\\s+");
        if (p.length < 4) throw new IllegalArgumentException("set_block needs: <x> <y> <z> <block_id>");
        cmdExecute(String.format("setblock %s %s %s %s", p[0], p[1], p[2], p[3]), ctx);
    }

    /**
     * Only clear, rain and thunder are accepted, case-insensitive; anything else is a line error.
     */
    private static void cmdSetWeather(String args, ZeztzScriptContext ctx) {
        String weather = args.trim().toLowerCase();
        switch (weather) {
            case "clear", "rain", "thunder" -> cmdExecute("weather " + weather, ctx);
            default -> throw new IllegalArgumentException("set_weather: use clear, rain, or thunder");
        }
    }

    /**
     * day and night map to the named presets, and any other value is handed to "time set" as
     * typed.
     */
    private static void cmdSetTime(String args, ZeztzScriptContext ctx) {
        String t = args.trim().toLowerCase();
        switch (t) {
            case "day" -> cmdExecute("time set day", ctx);
            case "night" -> cmdExecute("time set night", ctx);
            default -> cmdExecute("time set " + t, ctx);
        }
    }

    // ── Player / Inventory ────────────────────────────────────────────────────

    private static void cmdGiveItem(String args, ZeztzScriptContext ctx) {
        // Gives to @s, which is the script's player because cmdExecute runs as that player.
        String[] p = args.split("\\s+");
        if (p.length < 1) throw new IllegalArgumentException("give_item needs: <item_id> [count]");
        // A missing or non-numeric count gives one item.
        int count = p.length >= 2 ? (int) parseDouble(p[1], 1) : 1;
        cmdExecute(String.format("give @s %s %d", p[0], count), ctx);
    }

    /**
     * Removes up to count matching items from the player through the clear command.
     */
    private static void cmdTakeItem(String args, ZeztzScriptContext ctx) {
        String[] p = args.split("\\s+");
        if (p.length < 1) throw new IllegalArgumentException("take_item needs: <item_id> [count]");
        int count = p.length >= 2 ? (int) parseDouble(p[1], 1) : 1;
        cmdExecute(String.format("clear @s %s %d", p[0], count), ctx);
    }

    /**
     * Adds whole levels, default 1, not raw experience points.
     */
    private static void cmdGiveXp(String args, ZeztzScriptContext ctx) {
        int levels = (int) parseDouble(args.trim(), 1);
        cmdExecute("xp add @s " + levels + " levels", ctx);
    }

    /**
     * The argument goes to clear unchanged, so an empty argument clears the whole inventory.
     */
    private static void cmdClearItem(String args, ZeztzScriptContext ctx) {
        cmdExecute("clear @s " + args.trim(), ctx);
    }

    /**
     * Needs an enchantment id and a level; with fewer than two words the command does nothing.
     */
    private static void cmdEnchantHand(String args, ZeztzScriptContext ctx) {
        String[] p = args.split("\\s+");
        if (p.length < 2) return;
        // Enchantments are looked up in the level's registry, not in a built-in registry, which is
        // why this goes through registryAccess.
        Holder<Enchantment> ench = ctx.player.level().registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .get(ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(p[0]))).orElse(null);
        if (ench == null) throw new IllegalArgumentException("Unknown enchantment: " + p[0]);
        ItemStack hand = ctx.getMainHandItem();
        if (hand.isEmpty()) return;
        // Adds the enchantment to the stack obtained from the context at the given level, default
        // 1.
        hand.enchant(ench, (int) parseDouble(p[1], 1));
        // The changed stack is handed back to the context's main hand setter.
        ctx.setMainHandItem(hand);
    }

    /**
     * Removes one enchantment from the held item by setting its level to 0 in a mutable copy of
     * the enchantment component.
     */
    private static void cmdDeenchantHand(String args, ZeztzScriptContext ctx) {
        // Uses DataComponents.ENCHANTMENTS format
        Holder<Enchantment> ench = ctx.player.level().registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT)
                .get(ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.parse(args.trim()))).orElse(null);
        if (ench == null) throw new IllegalArgumentException("Unknown enchantment: " + args.trim());
        ItemStack hand = ctx.getMainHandItem();
        if (hand.isEmpty()) return;
        ItemEnchantments current = hand.get(DataComponents.ENCHANTMENTS);
        if (current != null) {
            ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(current);
            // Setting a level of 0 on ItemEnchantments.Mutable removes that enchantment.
            mutable.set(ench, 0);
            hand.set(DataComponents.ENCHANTMENTS, mutable.toImmutable());
        }
        ctx.setMainHandItem(hand);
    }

    /**
     * Drops the whole enchantment component from the held item, so every enchantment goes at once.
     */
    private static void cmdClearEnchantsHand(ZeztzScriptContext ctx) {
        ItemStack hand = ctx.getMainHandItem();
        if (hand.isEmpty()) return;
        hand.remove(DataComponents.ENCHANTMENTS);
        ctx.setMainHandItem(hand);
    }

    // ── NBT commands ──────────────────────────────────────────────────────────

    private static void cmdNbtSet(String args, ZeztzScriptContext ctx, String target) {
        // The split limit of 2 keeps the value whole, so a string value may contain spaces.
        String[] p = args.split("\\s+", 2);
        if (p.length < 2) throw new IllegalArgumentException("nbt_set_" + target + " needs: <tag> <value>");
        String tag = p[0], value = p[1];
        ItemStack stack = switch (target) {
            case "capsem" -> ctx.getCapsemItem();
            case "driver" -> ctx.getDriverItem();
            case "helmet" -> ctx.getHelmet();
            case "mainhand" -> ctx.getMainHandItem();
            default -> null;
        };
        // A slot that is empty or unknown leaves nothing to write, so the command ends quietly.
        if (stack == null || stack.isEmpty()) return;
        // Works on a copy of the custom data, or a new compound if there is none, and stores it
        // back with set, because the component is not edited in place.
        CompoundTag stackTag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        writeTypedNbt(stackTag, tag, value);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(stackTag));
        // Only the main hand stack is passed back through a context setter; the other slots rely
        // on the set call above.
        if (target.equals("mainhand")) ctx.setMainHandItem(stack);
    }

    /**
     * Writes straight into the player's persistent data compound, so no write-back step is needed.
     */
    private static void cmdNbtSetEntity(String args, ZeztzScriptContext ctx) {
        String[] p = args.split("\\s+", 2);
        if (p.length < 2) throw new IllegalArgumentException("nbt_set_player needs: <tag> <value>");
        if (!(ctx.player instanceof Player)) return;
        CompoundTag nbt = ((Player) ctx.player).getPersistentData();
        writeTypedNbt(nbt, p[0], p[1]);
    }

    /**
     * Shows one persistent-data tag of the player with its value and tag class name, or says it is
     * not set.
     */
    private static void cmdNbtDebugPlayer(String args, ZeztzScriptContext ctx) {
        if (!(ctx.player instanceof Player)) return;
        Player p = (Player) ctx.player;
        String tag = args.trim();
        if (tag.isEmpty()) {
            sendError(ctx, "nbt_debug_player needs: <tag>");
            return;
        }
        CompoundTag nbt = p.getPersistentData();
        if (!nbt.contains(tag)) {
            p.sendSystemMessage(Component.literal("§e[Zeztz Debug] §7" + tag + " §fis §cnot set"));
            return;
        }
        Tag t = nbt.get(tag);
        p.sendSystemMessage(Component.literal(
                "§e[Zeztz Debug] §7" + tag + " §f= §b" + t.getAsString()
                        + " §7(" + t.getClass().getSimpleName() + ")"));
    }

    /**
     * Chooses the tag type from the text: true/false in any case gives a boolean tag, text that
     * parses as a number gives a double, and anything else gives a string. Example: "5" is stored
     * as 5.0 and "abc" as text.
     */
    private static void writeTypedNbt(CompoundTag nbt, String tag, String value) {
        if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
            nbt.putBoolean(tag, Boolean.parseBoolean(value));
        } else {
            try {
                nbt.putDouble(tag, Double.parseDouble(value));
            } catch (NumberFormatException e) {
                nbt.putString(tag, value);
            }
        }
    }

    // ── Cooldown commands ─────────────────────────────────────────────────────

    private static void cmdSetCooldown(String args, ZeztzScriptContext ctx) {
        // Arguments: cooldown id and length in ticks, default 20.
        String[] p = args.split("\\s+");
        if (p.length < 2) throw new IllegalArgumentException("set_cooldown needs: <id> <ticks>");
        // key is UUID + ":" + id so different players are independent
        String key = ctx.player.getUUID().toString() + ":" + p[0];
        // Expiry is the current server tick plus the length. Example: at tick 1000, "set_cooldown
        // dash 40" stores 1040, and "on_cooldown dash" is true until tick 1040.
        long expiry = (ctx.server != null ? ctx.server.getTickCount() : 0) + (int) parseDouble(p[1], 20);
        COOLDOWNS.put(key, expiry);
    }

    /**
     * Puts the vanilla item cooldown on the capsem item type, so every stack of that item type in
     * the player's hands shows it.
     */
    private static void cmdSetCapsemCooldown(String args, ZeztzScriptContext ctx) {
        if (!(ctx.player instanceof Player)) return;
        Player player = (Player) ctx.player;
        ItemStack capsem = ctx.getCapsemItem();
        if (capsem == null || capsem.isEmpty()) return;
        int ticks = (int) parseDouble(args.trim(), 20);
        // A missing or non-numeric length gives 20 ticks.
        player.getCooldowns().addCooldown(capsem.getItem(), ticks);
    }

    // ── Movement ──────────────────────────────────────────────────────────────

    private static void cmdTeleport(String args, ZeztzScriptContext ctx) {
        // Teleports to absolute coordinates in the target's current level; players keep their
        // facing.
        String[] p = args.split("\\s+");
        if (p.length < 3) throw new IllegalArgumentException("teleport needs: <x> <y> <z> [who]");
        double x = parseDouble(p[0], 0), y = parseDouble(p[1], 0), z = parseDouble(p[2], 0);
        Entity t = resolveEntityArgRaw(p.length >= 4 ? p[3] : "player", ctx);
        if (t == null) return;
        if (t instanceof ServerPlayer sp) {
            // Players go through the level-aware teleport so the client is moved with the new
            // position and the same rotation.
            sp.teleportTo((ServerLevel) sp.level(), x, y, z, sp.getYRot(), sp.getXRot());
        } else {
            t.teleportTo(x, y, z);
        }
    }

    /**
     * Adds the vector to the target's velocity, so repeated pushes accumulate.
     */
    private static void cmdPush(String args, ZeztzScriptContext ctx) {
        String[] p = args.split("\\s+");
        if (p.length < 3) throw new IllegalArgumentException("push needs: <x> <y> <z> [who]");
        Entity t = resolveEntityArgRaw(p.length >= 4 ? p[3] : "player", ctx);
        if (t == null) return;
        t.push(parseDouble(p[0], 0), parseDouble(p[1], 0), parseDouble(p[2], 0));
        // Marks the entity so the server sends its new motion to clients; without it a player
        // would not feel the push.
        t.hurtMarked = true;
    }

    /**
     * Arguments: sound id, optional volume and pitch (default 1), optional who as the source
     * position.
     */
    private static void cmdPlaySound(String args, ZeztzScriptContext ctx) {
        String[] p = args.split("\\s+");
        if (p.length < 1) return;
        SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse(p[0]));
        if (sound == null) throw new IllegalArgumentException("Unknown sound: " + p[0]);
        float volume = p.length >= 2 ? (float) parseDouble(p[1], 1) : 1.0f;
        float pitch = p.length >= 3 ? (float) parseDouble(p[2], 1) : 1.0f;
        Entity t = resolveEntityArgRaw(p.length >= 4 ? p[3] : "player", ctx);
        // A who that does not resolve falls back to the player, so the sound still plays.
        if (t == null) t = ctx.player;
        ServerLevel sw = ctx.getServerWorld();
        if (sw != null) {
            // A null source player means every nearby player hears it, the script's player
            // included.
            sw.playSound(null, t.blockPosition(), sound, SoundSource.PLAYERS, volume, pitch);
        }
    }

    // ── Expression & condition engine ─────────────────────────────────────────

    private static boolean evaluateCondition(String condition, ZeztzScriptContext ctx) {
        // A leading ! negates the rest, recursively, so "!!x" equals "x".
        condition = condition.trim();
        if (condition.startsWith("!")) return !evaluateCondition(condition.substring(1).trim(), ctx);

        return switch (condition) {
            // has_target is true only for a living target.
            case "has_target" -> ctx.getTarget() instanceof LivingEntity;
            case "is_flying" -> ctx.player instanceof Player && ((Player) ctx.player).getAbilities().flying;
            case "true" -> true;
            case "false" -> false;
            default -> {
                // Keyword conditions with arguments
                if (condition.contains(" ")) {
                    int sp = condition.indexOf(' ');
                    String kw = condition.substring(0, sp).trim();
                    String arg = condition.substring(sp + 1).trim();
                    if (kw.equals("random")) {
                        // The argument is a percentage chance, default 50. Example: "random 25" is
                        // true on about one check in four.
                        yield Math.random() * 100 < parseDouble(arg, 50);
                    }
                    // Looks up the same player-scoped key that set_cooldown writes.
                    if (kw.equals("on_cooldown")) {
                        String key = ctx.player.getUUID().toString() + ":" + arg;
                        Long expiry = COOLDOWNS.get(key);
                        if (expiry == null) { yield false; }
                        int now = ctx.server != null ? ctx.server.getTickCount() : 0;
                        // An expired entry is deleted when it is checked, so the map does not keep
                        // stale cooldowns that are queried.
                        if (now >= expiry) { COOLDOWNS.remove(key); yield false; }
                        yield true;
                    }
                    // True when any inventory slot holds the item; with no player context it is
                    // false.
                    if (kw.equals("has_item")) {
                        if (!(ctx.player instanceof Player)) yield false;
                        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(arg));
                        if (item == null) yield false;
                        yield ((Player) ctx.player).getInventory().hasAnyOf(Set.of(item));
                    }
                    // Any other keyword with the has_nbt_ prefix is looked up against the item or
                    // entity named by the rest of the keyword.
                    if (kw.startsWith("has_nbt_")) {
                        yield resolveHasNbt(kw, arg, ctx);
                    }
                }
                // Operators: >=, <=, !=, ==, >, <
                for (String op : new String[]{">=", "<=", "!=", "==", ">", "<"}) {
                    // findOperator gives the last match outside quotes, so the right side never
                    // contains this operator.
                    int idx = findOperator(condition, op);
                    if (idx != -1) {
                        Object lv = evalExpr(condition.substring(0, idx).trim(), ctx);
                        Object rv = evalExpr(condition.substring(idx + op.length()).trim(), ctx);
                        yield compareValues(lv, rv, op);
                    }
                }
                // Truthy value
                Object val = evalExpr(condition, ctx);
                if (val instanceof Boolean) yield (Boolean) val;
                if (val instanceof Number) yield ((Number) val).doubleValue() != 0;
                if (val instanceof String) yield !((String) val).isEmpty() && !((String) val).equalsIgnoreCase("false");
                yield val != null;
            }
        };
    }

    /**
     * Compares numerically when both sides are numbers; otherwise compares text forms, with null
     * as "null".
     */
    private static boolean compareValues(Object a, Object b, String op) {
        if (a instanceof Number && b instanceof Number) {
            double da = ((Number) a).doubleValue(), db = ((Number) b).doubleValue();
            return switch (op) {
                case "==" -> da == db;
                case "!=" -> da != db;
                case ">" -> da > db;
                case ">=" -> da >= db;
                case "<" -> da < db;
                case "<=" -> da <= db;
                default -> false;
            };
        }
        String sa = a == null ? "null" : a.toString();
        String sb = b == null ? "null" : b.toString();
        // For text, == tests equality and every other operator tests inequality, so "a" < "b" is
        // true simply because they differ.
        return op.equals("==") ? sa.equals(sb) : !sa.equals(sb);
    }

    /**
     * Tries in order: quoted string, boolean and null literals, concat, math_ functions, binary
     * operators, numeric literal, then names through resolveValue.
     */
    private static Object evalExpr(String expr, ZeztzScriptContext ctx) {
        expr = expr.trim();
        // String literal
        if (expr.startsWith("\"") && expr.endsWith("\"")) return expr.substring(1, expr.length() - 1);
        if (expr.equalsIgnoreCase("true")) return Boolean.TRUE;
        if (expr.equalsIgnoreCase("false")) return Boolean.FALSE;
        if (expr.equalsIgnoreCase("null")) return null;

        // concat "a" "b"
        if (expr.startsWith("concat ")) {
            StringBuilder sb = new StringBuilder();
            for (String part : expr.substring(7).trim().split("\"")) {
                String t = part.trim();
                if (!t.isEmpty()) {
                    // Only context variables are replaced here, not built-ins such as
                    // player_health, which stay as literal text.
                    Object v = ctx.variables.containsKey(t) ? ctx.variables.get(t) : t;
                    sb.append(v != null ? v.toString() : "null");
                }
            }
            return sb.toString();
        }

        // math_* functions; unknown names fall through to the operator and value handling below
        if (expr.startsWith("math_")) {
            String[] p = expr.split("\\s+");
            switch (p[0]) {
                case "math_floor" -> { return Math.floor(resolveNum(p.length > 1 ? p[1] : "0", ctx)); }
                case "math_ceil" -> { return Math.ceil(resolveNum(p.length > 1 ? p[1] : "0", ctx)); }
                case "math_abs" -> { return Math.abs(resolveNum(p.length > 1 ? p[1] : "0", ctx)); }
                case "math_sqrt" -> { return Math.sqrt(resolveNum(p.length > 1 ? p[1] : "0", ctx)); }
                case "math_min" -> { return Math.min(resolveNum(p.length > 1 ? p[1] : "0", ctx), resolveNum(p.length > 2 ? p[2] : "0", ctx)); }
                case "math_max" -> { return Math.max(resolveNum(p.length > 1 ? p[1] : "0", ctx), resolveNum(p.length > 2 ? p[2] : "0", ctx)); }
                // Argument order is value, min, max: the value is capped at max and then raised to
                // min.
                case "math_clamp" -> {
                    double v = resolveNum(p.length > 1 ? p[1] : "0", ctx);
                    return Math.max(resolveNum(p.length > 2 ? p[2] : "0", ctx), Math.min(resolveNum(p.length > 3 ? p[3] : "0", ctx), v));
                }
                case "math_random" -> { return Math.random(); }
                // Inclusive on both ends. Example: "math_random_int 1 6" returns one of 1 to 6, as
                // a double.
                case "math_random_int" -> {
                    int mn = (int) resolveNum(p.length > 1 ? p[1] : "0", ctx);
                    int mx = (int) resolveNum(p.length > 2 ? p[2] : "1", ctx);
                    return (double)(mn + (int)(Math.random() * (mx - mn + 1)));
                }
                default -> { }
            }
        }

        // Binary operators (order: + - * / %)
        for (String op : new String[]{"+", "-", "*", "/", "%"}) {
            int idx = findOperator(expr, op);
            if (idx != -1) {
                // Both sides are evaluated recursively, so each may hold further operators,
                // variables or literals.
                Object lv = evalExpr(expr.substring(0, idx), ctx);
                Object rv = evalExpr(expr.substring(idx + op.length()), ctx);
                if (lv instanceof Number && rv instanceof Number) {
                    double a = ((Number) lv).doubleValue(), b = ((Number) rv).doubleValue();
                    return switch (op) {
                        case "+" -> a + b;
                        case "-" -> a - b;
                        case "*" -> a * b;
                        // Division or remainder by zero returns 0.0 instead of Infinity or NaN.
                        case "/" -> b == 0 ? 0.0 : a / b;
                        case "%" -> b == 0 ? 0.0 : a % b;
                        default -> 0.0;
                    };
                }
                // With a non-number side, + joins the text forms of both sides and the other
                // operators give 0.0. Example: "hp " + 5 is not reached this way, because "hp" +
                // 5.0 evaluates to "hp5.0".
                if (op.equals("+")) return (lv != null ? lv.toString() : "null") + (rv != null ? rv.toString() : "null");
                return 0.0;
            }
        }

        // Numeric literal
        try { return Double.parseDouble(expr); } catch (NumberFormatException ignored) {}

        // Variable or built-in
        return resolveValue(expr, ctx);
    }

    /**
     * Turns a name or literal into a double: numbers pass through, text that parses is converted,
     * and anything else is 0.
     */
    private static double resolveNum(String s, ZeztzScriptContext ctx) {
        Object v = resolveValue(s, ctx);
        if (v instanceof Number) return ((Number) v).doubleValue();
        try { return Double.parseDouble(v != null ? v.toString() : "0"); } catch (NumberFormatException e) { return 0; }
    }

    /**
     * Resolves a single name with no operators; evalExpr and expandVariables both end here.
     */
    private static Object resolveValue(String name, ZeztzScriptContext ctx) {
        // nbt_ inline syntax: nbt_player.tag_name
        if (name.startsWith("nbt_") && name.contains(".")) {
            int dot = name.indexOf('.');
            return resolveNbt(name.substring(0, dot), name.substring(dot + 1), ctx);
        }
        return switch (name) {
            case "player" -> ctx.player;
            case "target" -> ctx.getTarget();
            case "null" -> null;
            case "player_x" -> ctx.player.getX();
            case "player_y" -> ctx.player.getY();
            case "player_z" -> ctx.player.getZ();
            case "player_health" -> (double) ctx.getHealth();
            case "player_max_health" -> (double) ctx.getMaxHealth();
            case "player_food" -> (double) ctx.getFoodLevel();
            case "player_xp_level" -> (double) ctx.getXpLevel();
            // Target coordinates and health read 0.0 when there is no target, or when it is not
            // living for the health cases.
            case "target_x" -> { Entity t = ctx.getTarget(); yield t != null ? (Object) t.getX() : 0.0; }
            case "target_y" -> { Entity t = ctx.getTarget(); yield t != null ? (Object) t.getY() : 0.0; }
            case "target_z" -> { Entity t = ctx.getTarget(); yield t != null ? (Object) t.getZ() : 0.0; }
            case "target_health" -> { Entity t = ctx.getTarget(); yield t instanceof LivingEntity ? (Object) (double) ((LivingEntity)t).getHealth() : 0.0; }
            case "target_max_health" -> { Entity t = ctx.getTarget(); yield t instanceof LivingEntity ? (Object) (double) ((LivingEntity)t).getMaxHealth() : 0.0; }
            case "item_mainhand" -> itemId(ctx.getMainHandItem());
            case "item_offhand" -> itemId(ctx.getOffhandItem());
            case "item_helmet" -> itemId(ctx.getHelmet());
            case "item_chestplate" -> itemId(ctx.getChestplate());
            case "item_leggings" -> itemId(ctx.getLeggings());
            case "item_boots" -> itemId(ctx.getBoots());
            case "item_capsem" -> itemId(ctx.getCapsemItem());
            case "item_driver" -> itemId(ctx.getDriverItem());
            // Both spellings read the same stored total.
            case "capsem_total", "capsemtotal" -> getCapsemTotal(ctx);
            default -> {
                // Built-in names are matched first, so a script variable named player_x is never
                // read back by name.
                if (ctx.variables.containsKey(name)) yield ctx.variables.get(name);
                // Unknown names: a number if they parse as one, otherwise the name itself as a string
                try {
                    yield Double.parseDouble(name);
                } catch (NumberFormatException e) {
                    yield name;
                }
            }
        };
    }

    /**
     * Reads the "capsemtotal" double from the custom data of the stack stored in the player's
     * attached variables; every missing piece or exception gives 0.0.
     */
    private static double getCapsemTotal(ZeztzScriptContext ctx) {
        try {
            QuavaFenModVariables.PlayerVariables cap = Optional.of(ctx.player.getData(QuavaFenModVariables.PLAYER_VARIABLES)).orElse(null);
            if (cap == null || cap.capsemstatssave == null) return 0.0;

            CompoundTag tag = cap.capsemstatssave.has(DataComponents.CUSTOM_DATA)
                    ? cap.capsemstatssave.get(DataComponents.CUSTOM_DATA).copyTag()
                    : null;
            if (tag == null || !tag.contains("capsemtotal")) return 0.0;
            return tag.getDouble("capsemtotal");
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * Empty or null stacks read as "minecraft:air", so conditions can compare against that id.
     */
    private static String itemId(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return "minecraft:air";
        ResourceLocation key = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return key != null ? key.toString() : "minecraft:air";
    }

    /**
     * Scans left to right, toggling an in-string flag at each double quote, and keeps the last
     * match outside quotes, or -1. Example: for "\"a+b\" + c" only the + after the closing quote
     * counts.
     */
    private static int findOperator(String expr, String op) {
        boolean inString = false;
        int last = -1;
        // The bound stops the scan where op can no longer fit in the remaining characters.
        for (int i = 0; i < expr.length() - op.length() + 1; i++) {
            char c = expr.charAt(i);
            if (c == '"') inString = !inString;
            if (!inString && expr.startsWith(op, i)) last = i;
        }
        return last;
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static void spawnParticleAt(String id, double x, double y, double z, ZeztzScriptContext ctx) {
        // Each point is a separate forced /particle command for one particle, so shapes cost one
        // dispatch per point and need a ServerPlayer context.
        cmdExecute(String.format("particle %s %f %f %f 0 0 0 0 1 force", id, x, y, z), ctx);
    }

    /**
     * Errors go only to a player context, in red with a prefix; any other context drops them.
     */
    static void sendError(ZeztzScriptContext ctx, String message) {
        if (!(ctx.player instanceof Player)) return;
        ((Player) ctx.player).sendSystemMessage(
                Component.literal("§c[Zeztz Error] §f" + message));
    }

    /**
     * Same lookup as resolveEntityArgRaw, narrowed to living entities; anything else is null.
     */
    private static LivingEntity resolveEntityArg(String arg, ZeztzScriptContext ctx) {
        Entity e = resolveEntityArgRaw(arg, ctx);
        return e instanceof LivingEntity ? (LivingEntity) e : null;
    }

    /**
     * Accepts only "player", "target" or the name of a variable holding an Entity; selectors and
     * entity names resolve to null, and most callers then do nothing.
     */
    private static Entity resolveEntityArgRaw(String arg, ZeztzScriptContext ctx) {
        if (arg == null || arg.equals("player")) return ctx.player;
        if (arg.equals("target")) return ctx.getTarget();
        Object val = ctx.variables.get(arg);
        if (val instanceof Entity) return (Entity) val;
        return null;
    }

    private static String unquote(String s) {
        s = s.trim();
        // The length check keeps a lone quote character, which both starts and ends with a quote,
        // from being cut.
        if (s.startsWith("\"") && s.endsWith("\"") && s.length() >= 2) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    /**
     * Parses a literal only and never resolves variables; null or unparsable text returns the
     * fallback.
     */
    private static double parseDouble(String s, double fallback) {
        if (s == null) return fallback;
        try { return Double.parseDouble(s.trim()); }
        catch (NumberFormatException e) { return fallback; }
    }

    /**
     * Replaces each {name} with resolveValue of the text between the braces, so only names work
     * there, not expressions. Example: "HP: {player_health}" becomes "HP: 20.0".
     */
    private static String expandVariables(String text, ZeztzScriptContext ctx) {
        if (text == null || !text.contains("{")) return text;
        StringBuilder sb = new StringBuilder(text);
        int start;
        while ((start = sb.indexOf("{")) != -1) {
            int end = sb.indexOf("}", start);
            // An unclosed brace stops expansion and leaves the rest of the text unchanged.
            if (end == -1) break;
            Object val = resolveValue(sb.substring(start + 1, end), ctx);
            sb.replace(start, end + 1, val != null ? val.toString() : "null");
        }
        return sb.toString();
    }
}
