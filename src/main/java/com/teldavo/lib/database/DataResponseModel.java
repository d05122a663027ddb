/*
 * Plain data holder for a response: an untyped list of data objects plus message and success
 * strings, kept in public fields that the getters and setters read and write directly.
 */
package com.teldavo.lib.database;

import java.util.ArrayList;

public class DataResponseModel {

	public ArrayList<Object> data;

	public String message;

	public String success;

	public ArrayList<Object> getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}
	public String getSuccess() {
		return success;
	}

	public void setData(ArrayList<Object> data) {
		this.data = data;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	
	public void setSuccess(String success) {
		this.success = success;
	}


	public void setReturnId(String string) {
	}

}
