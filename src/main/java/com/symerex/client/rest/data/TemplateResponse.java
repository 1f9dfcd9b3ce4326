package com.symerex.client.rest.data;

/**
 * The answer to a media URL template request: the template (for thumbnails or thumbnail lists),
 * or null when the server has none for the media class.
 */
public class TemplateResponse {

    public String template;
}
