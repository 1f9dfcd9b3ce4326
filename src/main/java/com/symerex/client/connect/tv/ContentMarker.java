/*
 * Declares no members, so implementing it adds a type and no behavior.
 */
package com.symerex.client.connect.tv;

public interface ContentMarker {

}
