/*
 * Returns the constant string "banish_zeztz" on every call, with no input.
 */
package quavafen.procedures;

public class ZeztzFinishAnimationReturnProcedure {
	public static String execute() {
		return "banish_zeztz";
	}
}
