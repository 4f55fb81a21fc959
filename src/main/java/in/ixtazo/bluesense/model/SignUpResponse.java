/*
 * Holds the message text and integer flag of a sign-up reply.
 */
package in.ixtazo.bluesense.model;

public class SignUpResponse {

	private String msg;

	private int flag;

	public String getMsg(){
		return msg;
	}

	public int getFlag(){
		return flag;
	}
}
