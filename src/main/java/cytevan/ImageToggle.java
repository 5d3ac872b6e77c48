package cytevan;

import android.widget.ImageView;

/**
 * Wraps an ImageView with a shown flag. The flag is set by any setVisible call, even one that
 * hides the view, and only reset clears it. hide changes the view but leaves the flag.
 */
public class ImageToggle {
	
	private ImageView view;
	private boolean shown;
	
	public ImageToggle(ImageView view) {
		this.view = view;
		view.setVisibility(ImageView.INVISIBLE);
		shown = false;
	}
	
	public void reset() {
		shown = false;
		hide();
	}

	public void hide() {
		view.setVisibility(ImageView.INVISIBLE);
	}
	
	public boolean isShown() {
		return shown;
	}
	
	public void setVisible(boolean visible) {
		// A call with false still counts as shown.
		shown = true;
		view.setVisibility(visible ? ImageView.VISIBLE : ImageView.INVISIBLE);
	}

}
