/*
 * Holds the two boolean arguments of the password-change screen, "oldPasswordCon" and
 * "showReload", in a public map. Each getter unboxes its value, so both keys must be set before
 * any getter, equals, hashCode or toString runs.
 */
package app.passwordchange;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ChangePasswordArgs implements NavArgs {
	public final HashMap arguments = new HashMap();
	
	
	public boolean isOldPasswordConfirmed() {
		// The stored key is "oldPasswordCon", not the getter's longer name.
		return (boolean) arguments.get("oldPasswordCon");
	}
	
	
	public boolean isShowReload() {
		return (boolean) arguments.get("showReload");
	}
	
	
	@Override
	public boolean equals(Object object) {
		if(this == object) {
			return true;
		}
		if(object == null || getClass() != object.getClass()) {
			return false;
		}
		
		ChangePasswordArgs that = (ChangePasswordArgs) object;
		// Presence is checked before value, so a missing key and a present key never compare
		// equal.
		if(arguments.containsKey("oldPasswordCon") != that.arguments.containsKey("oldPasswordCon")) {
			return false;
		}
		if(isOldPasswordConfirmed() != that.isOldPasswordConfirmed()) {
			return false;
		}
		if(arguments.containsKey("showReload") != that.arguments.containsKey("showReload")) {
			return false;
		}
		return isShowReload() == that.isShowReload();
		
	}
	
	@Override
	public int hashCode() {
		int result = 1;
		// Each flag adds 1 or 0; example: confirmed true and reload false give (31+1)*31+0 = 992.
		result = 31 * result + (isOldPasswordConfirmed() ? 1 : 0);
		result = 31 * result + (isShowReload() ? 1 : 0);
		return result;
	}
	
	@Override
	public String toString() {
		return "ChangePasswordArgs{"
				+ "oldPasswordCon=" + isOldPasswordConfirmed()
				+ ", showReload=" + isShowReload()
				+ "}";
	}
}
