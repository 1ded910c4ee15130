/*
 * One form's effect settings, as parsed by NightmareEffectManager. The stats are boxed Double so
 * that null marks a stat the JSON left out. The flags are false when absent, and the capsem
 * strings are null when absent.
 */
package quavafen.client;

public class NightmareEffectData {
    public final Double hp, attack, speed, armor, followRange, scale;
    public final boolean canFly, canSwim, canRide;
    public final String hitCapsem;
    public final String convertTo;

    public NightmareEffectData(Double hp, Double attack, Double speed, Double armor, Double followRange, Double scale, boolean canFly, boolean canSwim, boolean canRide, String hitCapsem, String convertTo) {

        this.hp = hp;
        this.attack = attack;
        this.speed = speed;
        this.armor = armor;
        this.followRange = followRange;
        this.scale = scale;
        this.canFly = canFly;
        this.canSwim = canSwim;
        this.canRide = canRide;
        this.hitCapsem = hitCapsem;
        this.convertTo = convertTo;
    }
}
