/*
 * Fixed set of four teams, each holding an RGB colour as floats from 0 to 1 and a display name.
 */
package unnamed;

public enum Team
{
	RED(1.0f, 0.45f, 0.35f, "Red"),
	BLUE(0.4f, 0.6f, 1.0f, "Blue"),
	GREEN(0.3f, 1.0f, 0.3f, "Green"),
	YELLOW(1.0f, 1.0f, 0.5f, "Yellow");
	
	public float red, green, blue;
	public String name;
	
	Team(float red, float green, float blue, String name)
	{
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.name = name;
	}
}
