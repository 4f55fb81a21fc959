/*
 * Holds the message and integer flag returned after a MAC-settings request.
 */
package in.ixtazo.bluesense.model.macSettings;

import com.google.gson.annotations.SerializedName;

public class MacSettingsResponse {

	@SerializedName("msg")
	private String msg;

	@SerializedName("flag")
	private int flag;

	public String getMsg(){
		return msg;
	}

	public int getFlag(){
		return flag;
	}
}
