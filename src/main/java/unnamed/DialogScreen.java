/*
 * Base for dialog screens: full opacity, reports itself transparent, a 0.95 bottom inset, the
 * dialog sound on transition, and a MaxSizeLayout.
 */
package unnamed;

public abstract class DialogScreen extends BaseScreen {

	@Override
	public float getOpacity() {
		return 1;
	}
	
	@Override
	public boolean isTransparent() {
		return true;
	}
	
	@Override
	public float getBottomInset() {
		return 0.95f;
	}
	
	@Override
	public void playTransitionSound() {
		AudioPlayer.play(SoundEvent.UI_DIALOG, 1);
	}
	
	{
		this.setLayout(new MaxSizeLayout());
	}
}
