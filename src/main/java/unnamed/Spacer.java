/*
 * Empty widget whose preferred width and height are set directly; setPosition2 invalidates the
 * parent, if attached, so the layout picks up the new size.
 */
package unnamed;

public final class Spacer extends Widget {

	public Spacer() {
		this(0, 0);
	}

	public Spacer(float margin, float scale) {
		setPosition2(margin, scale);		
	}
	
	public void setPosition2(float margin, float scale) {
		this.preferredWidth = margin;
		this.preferredHeight = scale;
		
		if(this.parent != null) {
			this.parent.invalidate();
		}
	}
}
