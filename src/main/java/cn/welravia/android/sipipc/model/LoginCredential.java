/*
 * Plain holder for a username and password, set and read through accessors with no checks.
 */
package cn.welravia.android.sipipc.model;

public class LoginCredential {
	private String username;
	private String password;
	
	public String getUsername(){return username;}
	public void setUsername(String username){this.username=username;}
	public String getPassword(){return password;}
	public void setPassword(String password){this.password=password;}
}
