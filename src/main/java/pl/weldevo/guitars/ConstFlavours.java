/*
 * Collects the tables and identifiers read by the fretboard screen. The sounds table has one row
 * per string and one raw audio resource per fret. Fretboard takes its string and fret counts from
 * whatever table it receives, so that table must match the coordinate resource read with it, such
 * as FRED_LONG_DIM used by FretActivity. FretActivity returns the three identifier strings to its
 * banner base class.
 */
package pl.weldevo.guitars;

public class ConstFlavours {

	public static int[][] gripSound = new int[][]
			{

			};


	/**
	 * Four rows of 21 entries each, and every row ends with the same resource it starts with. Rows
	 * are indexed by the string numbers Fretboard detects and columns by fret number.
	 */
	public static int[][] sounds = new int[][]{
			{R.raw.bass_g2,R.raw.bass_g_2,R.raw.bass_a2,R.raw.bass_a_2,R.raw.bass_b2,R.raw.bass_c3,R.raw.bass_c_3,R.raw.bass_d3,R.raw.bass_d_3,R.raw.bass_e3,R.raw.bass_f3,R.raw.bass_f_3,R.raw.bass_g3,R.raw.bass_g_3,R.raw.bass_a3,R.raw.bass_a_3,R.raw.bass_b3,R.raw.bass_c4,R.raw.bass_c_4,R.raw.bass_d4,R.raw.bass_g2},
			{R.raw.bass_d2,R.raw.bass_d_2,R.raw.bass_e2,R.raw.bass_f2,R.raw.bass_f_2,R.raw.bass_g2,R.raw.bass_g_2,R.raw.bass_a2,R.raw.bass_a_2,R.raw.bass_b2,R.raw.bass_c3,R.raw.bass_c_3,R.raw.bass_d3,R.raw.bass_d_3,R.raw.bass_e3,R.raw.bass_f3,R.raw.bass_f_3,R.raw.bass_g3,R.raw.bass_g_3,R.raw.bass_a3,R.raw.bass_d2},
			{R.raw.bass_a1,R.raw.bass_a_1,R.raw.bass_b1,R.raw.bass_c2,R.raw.bass_c_2,R.raw.bass_d2,R.raw.bass_d_2,R.raw.bass_e2,R.raw.bass_f2,R.raw.bass_f_2,R.raw.bass_g2,R.raw.bass_g_2,R.raw.bass_a2,R.raw.bass_a_2,R.raw.bass_b2,R.raw.bass_c3,R.raw.bass_c_3,R.raw.bass_d3,R.raw.bass_d_3,R.raw.bass_e3,R.raw.bass_a1},
			{R.raw.bass_e1,R.raw.bass_f1,R.raw.bass_f_1,R.raw.bass_g1,R.raw.bass_g_1,R.raw.bass_a1,R.raw.bass_a_1,R.raw.bass_b1,R.raw.bass_c2,R.raw.bass_c_2,R.raw.bass_d2,R.raw.bass_d_2,R.raw.bass_e2,R.raw.bass_f2,R.raw.bass_f_2,R.raw.bass_g2,R.raw.bass_g_2,R.raw.bass_a2,R.raw.bass_a_2,R.raw.bass_b2,R.raw.bass_e1}

	};


	public static int[][] guitarSound = new int[][]{

	};

	public static int FRED_DIM=R.raw.bass_guitar_fret_dim;
	public static int FRED_LONG_DIM=R.raw.bass_guitar_fret_long_dim;

	public static boolean OnlyFretActivity=true;

	public static final String APP_ID="ca-app-pub-0000000000000000~0000000000";
	public static final String BANER="ca-app-pub-0000000000000000/0000000000";
	public static final String FULL="ca-app-pub-0000000000000000/1111111111";

}
