// Stand-in for the host: the ingredients a JEI lookup is focused on (none here), written from the mod's calls.
package mezz.jei.api.recipe;

public interface IFocusGroup {
	boolean isEmpty();
}
