/*
 * Writes each pattern entry that is not -1 into the first slot of the matching row of the sound
 * table it was given, changing that table in place.
 */
package pl.weldevo.guitars;

class Grip

{
	public String name =null;
	private int[] gripPattern =null;
	private int[][] guitarSound =null;
	
	public Grip(int[] gripPattern, int[][] guitarSound, String name)
	{
		if(gripPattern.length== guitarSound.length && name!=null)
		{
			this.gripPattern = gripPattern;
			this.guitarSound =guitarSound;
			this.name = name;
		}
	}
	
	public void set()
	{
		for (int i = 0; i< guitarSound.length;i++)
		{
			if(gripPattern[i]!=-1 )guitarSound[i][0]=gripPattern[i];
		}
	}
}
