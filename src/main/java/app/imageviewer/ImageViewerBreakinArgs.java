/*
 * Holds the arguments the break-in image viewer receives: a selected position and an array of
 * break-in models, stored in a public map under the same keys the navigation action writes.
 * Getters cast the raw values, and equals, hashCode and toString read them through those getters.
 */
package app.imageviewer;

import androidx.navigation.NavArgs;

import com.valvatec.database.models.BreakInModel;

import java.util.Arrays;
import java.util.HashMap;

public class ImageViewerBreakinArgs implements NavArgs {
	public final HashMap arguments = new HashMap();
	
	
	public BreakInModel[] getSelectedModel() {
		return (BreakInModel[]) arguments.get("selectedModel");
	}
	
	
	public int getSelectedPosition() {
		// The cast unboxes the stored Integer, so this key must be present in the map.
		return (int) arguments.get("selectedPosition");
	}
	
	
	@Override
	public boolean equals(Object object) {
		if(this == object) {
			return true;
		}
		if(object == null || getClass() != object.getClass()) {
			return false;
		}
		
		ImageViewerBreakinArgs that = (ImageViewerBreakinArgs) object;
		// Presence is checked before value; after that, getSelectedPosition runs on both sides,
		// which needs the key in each map.
		if(arguments.containsKey("selectedPosition") != that.arguments.containsKey("selectedPosition")) {
			return false;
		}
		if(getSelectedPosition() != that.getSelectedPosition()) {
			return false;
		}
		if(arguments.containsKey("selectedModel") != that.arguments.containsKey("selectedModel")) {
			return false;
		}
		return getSelectedModel() == null ? that.getSelectedModel() == null : getSelectedModel().equals(that.getSelectedModel());
		
	}
	
	@Override
	public int hashCode() {
		int result = 1;
		// Unlike the navigation action's hash, no action id is mixed in; example: position 1 and a
		// null array give (31+1)*31+0 = 992.
		result = 31 * result + getSelectedPosition();
		result = 31 * result + Arrays.hashCode(getSelectedModel());
		return result;
	}
	
	@Override
	public String toString() {
		return "ImageViewerBreakinArgs{"
				+ "selectedPosition=" + getSelectedPosition()
				+ ", selectedModel=" + getSelectedModel()
				+ "}";
	}
}
