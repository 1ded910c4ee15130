/*
 * Empty entry point: calling execute has no effect.
 */
package quavafen.procedures;

public class SetUpDimensionsProcedure {
	public static void execute() {
	}
}
