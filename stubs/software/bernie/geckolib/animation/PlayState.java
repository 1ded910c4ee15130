// Stand-in for the host: result of an animation state handler, written from the mod's calls.
package software.bernie.geckolib.animation;

public enum PlayState {
	CONTINUE, STOP
}
