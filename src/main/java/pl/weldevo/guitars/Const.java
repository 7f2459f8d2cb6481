/*
 * Holds one mutable static string, TAG, shared across the package.
 */
package pl.weldevo.guitars;

class Const
{

	public static String TAG="appdev";
}
