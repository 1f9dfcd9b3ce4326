/*
 * Carries the form fields of a token request as public strings named exactly as their keys. Every
 * field is null until a caller sets the ones its grant needs. toString renders all the fields as
 * one line of text.
 */
package com.symerex.client.connect.core.login.mobiidm;

/**
 * Post data of a token request.
 */
public class TokenRequestPostData {
	public String grant_type = null;
	public String oauth_client_id = null;
	public String oauth_client_secret = null;
	public String email = null;
	public String username = null;
	public String password = null;
	public String native_device_id = null;
	public String ext_assertion = null;
	public String ext_assertion_source = null;
	public String ext_credential = null;
	public String scope = null;
	public String refresh_token = null;
	public String ext_credential_source = null;
	public String device_id = null;
	public String device_signature = null;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("TokenRequestPostData{");
		sb.append("grant_type='").append(grant_type).append('\'');
		sb.append(", oauth_client_id='").append(oauth_client_id).append('\'');
		sb.append(", oauth_client_secret='").append(oauth_client_secret).append('\'');
		sb.append(", email='").append(email).append('\'');
		sb.append(", username='").append(username).append('\'');
		sb.append(", password='").append(password).append('\'');
		sb.append(", native_device_id='").append(native_device_id).append('\'');
		sb.append(", ext_assertion='").append(ext_assertion).append('\'');
		sb.append(", ext_assertion_source='").append(ext_assertion_source).append('\'');
		sb.append(", ext_credential='").append(ext_credential).append('\'');
		sb.append(", scope='").append(scope).append('\'');
		sb.append(", refresh_token='").append(refresh_token).append('\'');
		sb.append(", ext_credential_source='").append(ext_credential_source).append('\'');
		sb.append(", device_id='").append(device_id).append('\'');
		sb.append(", device_signature='").append(device_signature).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
