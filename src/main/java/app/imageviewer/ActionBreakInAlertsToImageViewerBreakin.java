/*
 * Builds the navigation action that opens the break-in image viewer from the alerts screen. Its
 * two arguments, a selected position and an array of break-in models, live in the public map,
 * which callers fill directly because the class has no setters. getArguments copies the map into a
 * Bundle and uses 0 and null for keys that are missing. equals, hashCode and toString read the
 * same map through the getters.
 */
package app.imageviewer;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import app.folder.args.NoArgs;

import com.valvatec.R;
import com.valvatec.database.models.BreakInModel;

import java.util.Arrays;
import java.util.HashMap;

public class ActionBreakInAlertsToImageViewerBreakin implements NavDirections {
	/**
	 * Raw map keyed by "selectedPosition" and "selectedModel"; values are cast on read, so a value
	 * of the wrong type fails only when a getter or getArguments runs.
	 */
	public final HashMap arguments = new HashMap();
	
	public ActionBreakInAlertsToImageViewerBreakin() {
	}

	/** The list calls this one; the marker carries nothing. */
	public ActionBreakInAlertsToImageViewerBreakin(NoArgs marker) {
	}
	
	@Override
	public int getActionId() {
		return R.id.action_breakInAlerts_to_imageViewerBreakin;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Bundle getArguments() {
		// Both keys are always written, so the receiving screen gets an int and an array entry
		// even when the caller set nothing.
		Bundle __result = new Bundle();
		if(arguments.containsKey("selectedPosition")) {
			int selectedPosition = (int) arguments.get("selectedPosition");
			__result.putInt("selectedPosition", selectedPosition);
		} else {
			__result.putInt("selectedPosition", 0);
		}
		if(arguments.containsKey("selectedModel")) {
			BreakInModel[] selectedModel = (BreakInModel[]) arguments.get("selectedModel");
			__result.putParcelableArray("selectedModel", selectedModel);
		} else {
			// An unset model array is sent as an explicit null entry, not left out of the Bundle.
			__result.putParcelableArray("selectedModel", null);
		}
		return __result;
	}
	
	
	@SuppressWarnings("unchecked")
	public BreakInModel[] getSelectedModel() {
		// HashMap.get gives null when the key was never put.
		return (BreakInModel[]) arguments.get("selectedModel");
	}
	
	
	public int getSelectedPosition() {
		// An unset "selectedPosition" reads as 0, the same default that getArguments sends.
		return arguments.containsKey("selectedPosition") ? (int) arguments.get("selectedPosition") : 0;
	}
	
	
	@Override
	public boolean equals(Object object) {
		if(this == object) {
			return true;
		}
		if(object == null || getClass() != object.getClass()) {
			return false;
		}
		
		ActionBreakInAlertsToImageViewerBreakin that = (ActionBreakInAlertsToImageViewerBreakin) object;
		// Presence is compared before value, so an unset position and an explicit 0 are not equal
		// even though both read as 0.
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
		// Example: position 2 and no model give 1, then 31+2=33, then
		// 33*31+Arrays.hashCode(null)=1023+0, then 1023*31+actionId = 31713+actionId.
		result = 31 * result + getSelectedPosition();
		result = 31 * result + Arrays.hashCode(getSelectedModel());
		result = 31 * result + getActionId();
		return result;
	}
	
	@Override
	public String toString() {
		return "ActionBreakInAlertsToImageViewerBreakin(actionId=" + getActionId() + "){"
				+ "selectedPosition=" + getSelectedPosition()
				+ ", selectedModel=" + getSelectedModel()
				+ "}";
	}
}
