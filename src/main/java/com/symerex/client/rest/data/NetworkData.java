package com.symerex.client.rest.data;

/**
 * A network (a channel brand such as a broadcaster) as the REST API returns it. Network lists are
 * cached by the lowercase id.
 */
public class NetworkData {

    public String id;
    public String name;
}
