package unnamed;

/**
 * Modal, fully opaque screen that dims everything behind it and plays the dialog sound on opening.
 */
public abstract class DialogScreen extends BaseScreen {

	@Override
	public float getAlpha() {
		return 1;
	}
	
	@Override
	public boolean isModal() {
		return true;
	}
	
	@Override
	public float getDimming() {
		return 0.95f;
	}
	
	@Override
	public void onOpen() {
		AudioPlayer.play(SoundEvent.UI_DIALOG, 1);
	}
	
	{
		this.setLayout(new MaxSizeLayout());
	}
}
