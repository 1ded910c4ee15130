/*
 * Always returns true, so this spawn condition passes unconditionally.
 */
package quavafen.procedures;

public class ButterflyNaturalEntitySpawningConditionProcedure {
	public static boolean execute() {
		return (true);
	}
}
